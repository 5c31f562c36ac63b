package com.solteria.lighting.tracking;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;

/**
 * Resolves where on the grid an entity's "light source" should be drawn from.
 *
 * <p>Living entities use their eye location; other entities use their location
 * raised by half their height.
 */
public final class HeadBlockResolver {

    private HeadBlockResolver() {}

    /**
     * Returns null when the world is missing or the chunk is not loaded, so callers must handle
     * null.
     */
    public static Block resolve(Entity entity) {
        Location pos;
        if (entity instanceof LivingEntity le) {
            pos = le.getEyeLocation();
        } else {
            // This is the vertical centre. For example, height 0.25 puts the point 0.125 above the
            // entity's feet.
            pos = entity.getLocation().add(0, entity.getHeight() * 0.5, 0);
        }
        if (pos == null || pos.getWorld() == null) return null;
        // Avoid forcing chunk loads.
        if (!pos.getWorld().isChunkLoaded(pos.getBlockX() >> 4, pos.getBlockZ() >> 4)) {
            return null;
        }
        return pos.getBlock();
    }
}
