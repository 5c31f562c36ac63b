/*
 * Forwards entity death and world-removal events to the light manager's untrack, which reverts any
 * fake light blocks sent for that entity and drops its entry.
 */
package com.solteria.lighting.listener;

import com.solteria.lighting.light.LightManager;
import com.destroystokyo.paper.event.entity.EntityRemoveFromWorldEvent;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;

/**
 * Untracks living entities when they die or are removed from the world.
 */
public final class EntityLifecycleListener implements Listener {

    private final LightManager manager;

    public EntityLifecycleListener(LightManager manager) {
        this.manager = manager;
    }

    @EventHandler
    public void onDeath(EntityDeathEvent event) {
        // Untracking an entity that was never tracked does nothing beyond a map lookup.
        manager.untrack(event.getEntity().getUniqueId());
    }

    @EventHandler
    public void onRemove(EntityRemoveFromWorldEvent event) {
        // Only living entities are untracked here; dropped item entities are left to the manager's
        // tick, which reverts and drops any entry whose entity is no longer valid.
        if (event.getEntity() instanceof LivingEntity living) {
            manager.untrack(living.getUniqueId());
        }
    }
}
