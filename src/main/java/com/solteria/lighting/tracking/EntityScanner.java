package com.solteria.lighting.tracking;

import com.solteria.lighting.config.ItemLightRegistry;
import com.solteria.lighting.config.PluginConfig;
import com.solteria.lighting.light.LightManager;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * Periodic scanner that finds mobs + dropped items around online players and
 * registers their inventory light levels with {@link LightManager}.
 *
 * <p>The scan iterates a cuboid box around each online player.
 */
public final class EntityScanner {

    private final PluginConfig config;
    private final LightManager manager;
    /**
     * UUIDs from the previous sweep. They are compared with this sweep to find entities that have
     * disappeared.
     */
    private final Set<UUID> seenLastScan = new HashSet<>();

    public EntityScanner(PluginConfig config, LightManager manager) {
        this.config = config;
        this.manager = manager;
    }

    /** Performs one sweep. */
    public void scan() {
        if (!config.isEnabled()) return;
        // Returning here also skips the stale-entity pass and leaves seenLastScan unchanged.
        if (!config.trackMobs() && !config.trackItems()) return;

        ItemLightRegistry registry = config.itemLightRegistry();
        int radius = config.viewRadius();

        Set<UUID> seenThisScan = new HashSet<>();
        for (Player viewer : Bukkit.getOnlinePlayers()) {
            // The arguments are half-extents, so radius 16 searches a 32-block cube centred on the
            // viewer.
            for (Entity nearby : viewer.getNearbyEntities(radius, radius, radius)) {
                // Skip players themselves.
                if (nearby instanceof Player) continue;

                // An entity near several players is handled only for the first viewer that reaches
                // it in this sweep.
                if (!seenThisScan.add(nearby.getUniqueId())) continue;

                if (config.trackMobs() && nearby instanceof LivingEntity living) {
                    if (!config.mobWhitelist().contains(living.getType())) continue;
                    // The brightest configured slot wins. A level of 0 means no slot holds a
                    // light-emitting item.
                    int level = highestLightLevel(living, registry);
                    if (level > 0) {
                        manager.registerOrUpdate(living, level);
                    } else if (manager.isTracked(living.getUniqueId())) {
                        // Held items dropped/swapped — stop emitting.
                        manager.untrack(living.getUniqueId());
                    }
                } else if (config.trackItems() && nearby instanceof Item itemEnt) {
                    int level = registry.levelFor(itemEnt.getItemStack());
                    if (level > 0) {
                        manager.registerOrUpdate(itemEnt, level);
                    } else if (manager.isTracked(itemEnt.getUniqueId())) {
                        manager.untrack(itemEnt.getUniqueId());
                    }
                }
            }
        }

        // Untrack entities seen last scan but not this scan once they are gone or no longer valid.
        for (UUID prev : seenLastScan) {
            if (seenThisScan.contains(prev)) continue;
            if (!manager.isTracked(prev)) continue;
            Entity entity = Bukkit.getEntity(prev);
            if (entity == null || !entity.isValid()) {
                manager.untrack(prev);
            }
        }
        // The set is refilled in place because the field is final.
        seenLastScan.clear();
        seenLastScan.addAll(seenThisScan);
    }

    private int highestLightLevel(LivingEntity entity, ItemLightRegistry registry) {
        EntityEquipment eq = entity.getEquipment();
        if (eq == null) return 0;
        int best = 0;
        for (EquipmentSlot slot : config.equipmentSlots()) {
            int level = registry.levelFor(stackInSlot(eq, slot));
            if (level > best) best = level;
        }
        return best;
    }

    /** Maps an {@link EquipmentSlot} to the item the entity has in it, or {@code null}. */
    private static ItemStack stackInSlot(EntityEquipment eq, EquipmentSlot slot) {
        // Any slot other than these six yields null.
        return switch (slot) {
            case HAND     -> eq.getItemInMainHand();
            case OFF_HAND -> eq.getItemInOffHand();
            case HEAD     -> eq.getHelmet();
            case CHEST    -> eq.getChestplate();
            case LEGS     -> eq.getLeggings();
            case FEET     -> eq.getBoots();
            default       -> null;
        };
    }

    /** Forgets the entities seen by the previous scan. */
    public void clear() {
        seenLastScan.clear();
    }
}
