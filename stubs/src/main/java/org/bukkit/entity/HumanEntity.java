// Stand-in for Bukkit's HumanEntity: the living entity that clicks in inventories.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.EntityEquipment;

public abstract class HumanEntity extends LivingEntity {

    protected HumanEntity(Location location, EntityEquipment equipment) {
        super(EntityType.PLAYER, location, equipment);
    }
}
