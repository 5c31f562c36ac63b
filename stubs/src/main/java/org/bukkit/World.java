// Stand-in for Bukkit's World: blocks kept sparsely (AIR where none was set); chunks are loaded near players.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;

public final class World {

    /** Chunks within this many chunks of a player in the world are loaded. */
    private static final int VIEW_DISTANCE = 10;

    private final String name;
    private final Map<Block, BlockData> blocks = new HashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public BlockData getBlockData(int x, int y, int z) {
        return blocks.getOrDefault(getBlockAt(x, y, z), Material.AIR.createBlockData());
    }

    public void setBlockData(int x, int y, int z, BlockData data) {
        blocks.put(getBlockAt(x, y, z), data);
    }

    public List<Player> getPlayers() {
        return Bukkit.getOnlinePlayers().stream().filter(p -> p.getWorld() == this).toList();
    }

    public boolean isChunkLoaded(int chunkX, int chunkZ) {
        return getPlayers().stream().anyMatch(p -> Math.abs((p.getLocation().getBlockX() >> 4) - chunkX) <= VIEW_DISTANCE
                && Math.abs((p.getLocation().getBlockZ() >> 4) - chunkZ) <= VIEW_DISTANCE);
    }
}
