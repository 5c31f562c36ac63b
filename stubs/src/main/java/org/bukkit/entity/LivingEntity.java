// Stand-in for Bukkit's LivingEntity: a mob or player with equipment and eyes.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.EntityEquipment;

public class LivingEntity extends Entity {

    /**
     * Every type gets a fixed 1.62 eye height, while Bukkit's varies by entity.
     */
    private static final double EYE_HEIGHT = 1.62;

    private final EntityEquipment equipment;

    public LivingEntity(EntityType type, Location location) {
        this(type, location, new EntityEquipment());
    }

    protected LivingEntity(EntityType type, Location location, EntityEquipment equipment) {
        super(type, location);
        this.equipment = equipment;
    }

    public Location getEyeLocation() {
        return getLocation().add(0, EYE_HEIGHT, 0);
    }

    public EntityEquipment getEquipment() {
        return equipment;
    }
}
