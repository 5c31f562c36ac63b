// Stand-in for Bukkit's EntityPickupItemEvent: an entity picks up a dropped item, before the item leaves the world.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityPickupItemEvent extends EntityEvent {

    public EntityPickupItemEvent(Entity entity) {
        super(entity);
    }
}
