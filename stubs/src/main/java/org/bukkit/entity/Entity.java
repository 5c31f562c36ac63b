// Stand-in for Bukkit's Entity: an entity of the stand-in server, with its id, type, position and state.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

public class Entity {

    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final int id = NEXT_ID.incrementAndGet();
    private final UUID uniqueId = UUID.randomUUID();
    private final EntityType type;
    private Location location;
    private boolean valid = true;
    private boolean dead;

    public Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location.clone();
    }

    public int getEntityId() {
        return id;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public EntityType getType() {
        return type;
    }

    /** A copy: changing it does not move the entity. */
    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public double getHeight() {
        return 1.8;
    }

    public boolean teleport(Location to) {
        location = to.clone();
        return true;
    }

    public boolean isValid() {
        return valid && !dead;
    }

    public boolean isDead() {
        return dead;
    }

    public void setDead(boolean dead) {
        this.dead = dead;
    }

    /** Removes the entity from its world; the server forgets it. */
    public void remove() {
        valid = false;
        Bukkit.getServer().getEntities().remove(this);
    }

    /** Entities in this world, other than this one, within the given half-extents of it. */
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        return Bukkit.getServer().getEntities().stream()
                .filter(e -> e != this && e.getWorld() == getWorld()
                        && Math.abs(e.location.getX() - location.getX()) <= x
                        && Math.abs(e.location.getY() - location.getY()) <= y
                        && Math.abs(e.location.getZ() - location.getZ()) <= z)
                .toList();
    }
}
