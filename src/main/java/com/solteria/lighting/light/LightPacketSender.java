package com.solteria.lighting.light;

import org.bukkit.Location;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;

/**
 * Fires per-recipient block-change packets via Bukkit API.
 */
public final class LightPacketSender {

    /**
     * Send a block-change packet for {@code data}
     * to {@code viewer}. Silently ignores offline players
     * or cross-world calls.
     */
    public void send(Player viewer, Location pos, BlockData data) {
        if (viewer == null || !viewer.isOnline()) return;
        if (pos == null || data == null) return;
        // Worlds are compared by reference, and a position in another world is dropped, not sent.
        if (viewer.getWorld() != pos.getWorld()) return;
        viewer.sendBlockChange(pos, data);
    }
}
