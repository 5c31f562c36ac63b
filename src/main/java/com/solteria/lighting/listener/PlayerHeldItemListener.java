/*
 * Listens for held-slot changes, hand swaps, item pickups by players and inventory clicks by
 * players. Each of these schedules LightManager.onPlayerItemChange for that player on the next
 * server tick. The handlers read nothing from the event but its player, and share only the plugin
 * and manager passed to the constructor.
 */
package com.solteria.lighting.listener;

import com.solteria.lighting.LightingPlugin;
import com.solteria.lighting.light.LightManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

/**
 * Recomputes a player's light when the held item may have changed. These events fire before the
 * inventory changes, so the recompute runs on the next tick.
 */
public final class PlayerHeldItemListener implements Listener {

    private final LightingPlugin plugin;
    private final LightManager manager;

    public PlayerHeldItemListener(LightingPlugin plugin, LightManager manager) {
        this.plugin = plugin;
        this.manager = manager;
    }

    @EventHandler
    public void onHeldSlotChange(PlayerItemHeldEvent event) {
        recheckNextTick(event.getPlayer());
    }

    @EventHandler
    public void onSwapHands(PlayerSwapHandItemsEvent event) {
        recheckNextTick(event.getPlayer());
    }

    @EventHandler
    public void onPickup(EntityPickupItemEvent event) {
        // Pickups by entities that are not players, such as mobs, are ignored here.
        if (event.getEntity() instanceof Player player) {
            recheckNextTick(player);
        }
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (event.getWhoClicked() instanceof Player player) {
            recheckNextTick(player);
        }
    }

    /**
     * Bukkit's runTask queues the lambda on the main thread for the next tick, owned by plugin, so
     * Bukkit cancels it if the plug-in is disabled first. The captured Player object is used as is
     * and is not looked up again.
     */
    private void recheckNextTick(Player player) {
        Bukkit.getScheduler().runTask(plugin, () -> manager.onPlayerItemChange(player));
    }
}
