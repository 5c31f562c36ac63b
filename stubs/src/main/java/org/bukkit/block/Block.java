// Stand-in for Bukkit's Block: a position in a world, equal to any Block at the same world and position.
package org.bukkit.block;

import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public final class Block {

    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public BlockData getBlockData() {
        return world.getBlockData(x, y, z);
    }

    public Material getType() {
        return getBlockData().getMaterial();
    }

    /**
     * This stores the type's default data with no physics update, unlike Bukkit, where
     * setType(Material) applies physics.
     */
    public void setType(Material type) {
        world.setBlockData(x, y, z, type.createBlockData());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Block b && b.world == world && b.x == x && b.y == y && b.z == z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world, x, y, z);
    }
}
