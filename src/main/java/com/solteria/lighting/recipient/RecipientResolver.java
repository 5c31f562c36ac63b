package com.solteria.lighting.recipient;

import com.solteria.lighting.config.PluginConfig;
import com.solteria.lighting.toggle.PlayerToggleStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.metadata.MetadataValue;

/**
 * Decides who sees fake light blocks and which players give off light.
 */
public final class RecipientResolver {

    private final PluginConfig config;
    private final PlayerToggleStore toggleStore;

    public RecipientResolver(PluginConfig config, PlayerToggleStore toggleStore) {
        this.config = config;
        this.toggleStore = toggleStore;
    }

    /** Online players in the location's world within view_radius blocks of it, looked up on every call. */
    public Collection<Player> recipientsFor(Location pos) {
        double maxSquared = (double) config.viewRadius() * config.viewRadius();
        List<Player> out = new ArrayList<>();
        for (Player p : pos.getWorld().getPlayers()) {
            if (p.getLocation().distanceSquared(pos) <= maxSquared) out.add(p);
        }
        return out;
    }

    /**
     * False when the player's toggle is off, or when the player is a spectator or vanished and
     * the matching suppress setting is on.
     */
    public boolean shouldEmit(Player player) {
        if (!toggleStore.isEnabled(player)) return false;
        if (config.suppressSpectatorEmitters() && player.getGameMode() == GameMode.SPECTATOR) return false;
        return !(config.suppressVanishedEmitters() && isVanished(player));
    }

    /** Vanish plug-ins set the "vanished" metadata to true. */
    private static boolean isVanished(Player player) {
        return player.getMetadata("vanished").stream().anyMatch(MetadataValue::asBoolean);
    }
}
