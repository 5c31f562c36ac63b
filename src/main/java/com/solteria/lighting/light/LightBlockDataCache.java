package com.solteria.lighting.light;

import org.bukkit.Bukkit;
import org.bukkit.block.data.BlockData;

/**
 * Tiny cache of {@link BlockData} instances for emitted light blocks.
 *
 * {@code minecraft:light[level=N,waterlogged=B]} parsed once on construction
 * (2 × 16 entries) and reused every cluster computation, so the same data
 * string is not re-parsed on every update.
 */
public final class LightBlockDataCache {

    /**
     * Indexed by light level 0..15, with one array per waterlogged state, so a lookup never parses
     * anything.
     */
    private final BlockData[] dry = new BlockData[16];
    private final BlockData[] wet = new BlockData[16];

    public LightBlockDataCache() {
        for (int i = 0; i < 16; i++) {
            dry[i] = Bukkit.createBlockData(
                    "minecraft:light[level=" + i + ",waterlogged=false]");
            wet[i] = Bukkit.createBlockData(
                    "minecraft:light[level=" + i + ",waterlogged=true]");
        }
    }

    public BlockData get(int level, boolean waterlogged) {
        // Out-of-range levels clamp instead of throwing: 20 gives level 15 and -3 gives level 0.
        int clamped = Math.max(0, Math.min(15, level));
        return waterlogged ? wet[clamped] : dry[clamped];
    }
}
