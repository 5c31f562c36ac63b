// Stand-in for Bukkit's Material: the block and item types that config.yml, the code and the tests name.
package org.bukkit;

import java.util.Map;

import org.bukkit.block.data.BlockData;

public enum Material {
    AIR, CAVE_AIR, VOID_AIR, WATER, LIGHT, STONE, DIRT,
    TORCH, SOUL_TORCH, LANTERN, SOUL_LANTERN, GLOWSTONE, SEA_LANTERN, SHROOMLIGHT, JACK_O_LANTERN, LAVA_BUCKET;

    public boolean isAir() {
        return this == AIR || this == CAVE_AIR || this == VOID_AIR;
    }

    public BlockData createBlockData() {
        return BlockData.of(this, Map.of());
    }
}
