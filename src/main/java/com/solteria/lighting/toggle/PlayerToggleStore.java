/*
 * Keeps one on/off flag per player in the player's persistent data container, under a key
 * namespaced to the plugin and stored as a byte of 1 or 0. A missing flag reads as on, and toggle
 * flips the current value and writes it back.
 */
package com.solteria.lighting.toggle;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;

/** Reads/writes the per-player "lights on" flag stored in the player's PDC. */
public final class PlayerToggleStore {

    private final NamespacedKey key;

    public PlayerToggleStore(Plugin plugin) {
        this.key = new NamespacedKey(plugin, "enabled");
    }

    /** Defaults to {@code true} when the player has never toggled. */
    public boolean isEnabled(Player player) {
        PersistentDataContainer pdc = player.getPersistentDataContainer();
        // A missing key gives null, which counts as enabled, and any nonzero byte, not just 1,
        // also reads as enabled.
        Byte value = pdc.get(key, PersistentDataType.BYTE);
        return value == null || value != 0;
    }

    public void setEnabled(Player player, boolean enabled) {
        PersistentDataContainer pdc = player.getPersistentDataContainer();
        pdc.set(key, PersistentDataType.BYTE, (byte) (enabled ? 1 : 0));
    }

    public boolean toggle(Player player) {
        boolean now = !isEnabled(player);
        setEnabled(player, now);
        return now;
    }
}
