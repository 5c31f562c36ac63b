package com.solteria.lighting.listener;

import com.solteria.lighting.light.LightManager;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.Plugin;

/**
 * Recomputes a player's light state eagerly on the lifecycle events that
 * matter: join (with a 1-second delay), world change, respawn, gamemode
 * change, teleport.
 *
 * Also untracks on quit.
 */
public final class PlayerLifecycleListener implements Listener {

    private final Plugin plugin;
    private final LightManager manager;

    public PlayerLifecycleListener(Plugin plugin, LightManager manager) {
        this.plugin = plugin;
        this.manager = manager;
    }

    /**
     * If the player quits within the 20-tick delay, the entry this creates is dropped by the next
     * tick(), because offline players fail isAlive.
     */
    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // Delay 1 second (20 ticks) before the first recompute.
        Bukkit.getScheduler().runTaskLater(plugin,
                () -> manager.onPlayerItemChange(event.getPlayer()), 20L);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Reverts to the remaining recipients and forgets the entry.
        manager.untrack(event.getPlayer().getUniqueId());
    }

    @EventHandler
    public void onWorldChange(PlayerChangedWorldEvent event) {
        // Revert blocks that are in the old world immediately.
        manager.untrack(event.getPlayer().getUniqueId());
        // Recompute on the next tick, after the world transition.
        Bukkit.getScheduler().runTask(plugin,
                () -> manager.onPlayerItemChange(event.getPlayer()));
    }

    @EventHandler
    public void onTeleport(PlayerTeleportEvent event) {
        // Same as onWorldChange: revert old blocks, then update on the
        // next tick.
        manager.untrack(event.getPlayer().getUniqueId());
        // A teleport within the same world also drops the whole cluster, so every block is sent
        // again instead of diffed.
        Bukkit.getScheduler().runTask(plugin,
                () -> manager.onPlayerItemChange(event.getPlayer()));
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        // The player has no light during the 5-tick delay before the recompute.
        manager.untrack(event.getPlayer().getUniqueId());
        // Defer so player has valid world/location after respawn.
        Bukkit.getScheduler().runTaskLater(plugin,
                () -> manager.onPlayerItemChange(event.getPlayer()), 5L);
    }

    /**
     * No untrack here: onPlayerItemChange untracks if shouldEmit() is now false, and otherwise
     * only changed blocks are sent.
     */
    @EventHandler
    public void onGameModeChange(PlayerGameModeChangeEvent event) {
        // shouldEmit() may depend on the gamemode — recheck on the next tick.
        Bukkit.getScheduler().runTask(plugin,
                () -> manager.onPlayerItemChange(event.getPlayer()));
    }

}
