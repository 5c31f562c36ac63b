package com.solteria.lighting.light;

import com.solteria.lighting.config.PluginConfig;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.Waterlogged;

/**
 * Decides which blocks a fake light may stand in for, and whether it stands in water.
 */
public final class ReplaceablePredicate {

    private final PluginConfig config;

    public ReplaceablePredicate(PluginConfig config) {
        this.config = config;
    }

    /** True when the block's type is listed in replaceable_blocks. */
    public boolean canReplace(Block block) {
        return config.replaceableBlocks().contains(block.getType());
    }

    /** True for water and waterlogged blocks, so the light sent there is waterlogged too. */
    public boolean isWaterlogged(Block block) {
        return block.getType() == Material.WATER
                || block.getBlockData() instanceof Waterlogged w && w.isWaterlogged();
    }
}
