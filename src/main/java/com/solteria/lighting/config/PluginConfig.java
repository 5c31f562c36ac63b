/*
 * Holds one parsed snapshot of config.yml and exposes it through accessors. It can only be built
 * by load, because the constructor is private. load reads each key with a default and clamps
 * numeric values into fixed ranges. It turns the string lists into enum sets, logging and skipping
 * any entries it cannot parse, and delegates item brightness to ItemLightRegistry. A reload builds
 * a new instance rather than changing this one, because every field is final.
 */
package com.solteria.lighting.config;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.EquipmentSlot;

public final class PluginConfig {

    private final boolean enabled;
    private final int viewRadius;
    private final int updateIntervalTicks;
    private final int mobScanIntervalTicks;
    private final boolean trackMobs;
    private final boolean trackItems;
    private final boolean suppressVanishedEmitters;
    private final boolean suppressSpectatorEmitters;

    /**
     * Kept within fixed ranges by load: radius 0 to 2, height 1 to 3, falloff 0 to 15.
     */
    private final int clusterRadius;
    private final int clusterHeight;
    private final int clusterFalloffPerBlock;

    /**
     * World names are matched exactly as written in the config, including case.
     */
    private final Set<String> disabledWorlds;
    private final Set<EntityType> mobWhitelist;
    private final Set<EquipmentSlot> equipmentSlots;
    private final Set<Material> replaceableBlocks;
    private final ItemLightRegistry itemLightRegistry;

    private PluginConfig(
            boolean enabled,
            int viewRadius,
            int updateIntervalTicks,
            int mobScanIntervalTicks,
            boolean trackMobs,
            boolean trackItems,
            boolean suppressVanishedEmitters,
            boolean suppressSpectatorEmitters,
            int clusterRadius,
            int clusterHeight,
            int clusterFalloffPerBlock,
            Set<String> disabledWorlds,
            Set<EntityType> mobWhitelist,
            Set<EquipmentSlot> equipmentSlots,
            Set<Material> replaceableBlocks,
            ItemLightRegistry itemLightRegistry) {
        this.enabled = enabled;
        this.viewRadius = viewRadius;
        this.updateIntervalTicks = updateIntervalTicks;
        this.mobScanIntervalTicks = mobScanIntervalTicks;
        this.trackMobs = trackMobs;
        this.trackItems = trackItems;
        this.suppressVanishedEmitters = suppressVanishedEmitters;
        this.suppressSpectatorEmitters = suppressSpectatorEmitters;
        this.clusterRadius = clusterRadius;
        this.clusterHeight = clusterHeight;
        this.clusterFalloffPerBlock = clusterFalloffPerBlock;
        this.disabledWorlds = disabledWorlds;
        this.mobWhitelist = mobWhitelist;
        this.equipmentSlots = equipmentSlots;
        this.replaceableBlocks = replaceableBlocks;
        this.itemLightRegistry = itemLightRegistry;
    }

    public static PluginConfig load(FileConfiguration raw, Logger log) {
        boolean enabled = raw.getBoolean("enabled", true);
        // A zero or negative value in the file is raised to 1, so the radius and both timer
        // periods stay positive.
        int viewRadius = Math.max(1, raw.getInt("view_radius", 32));
        int updateIntervalTicks = Math.max(1, raw.getInt("update_interval_ticks", 1));
        int mobScanIntervalTicks = Math.max(1, raw.getInt("mob_scan_interval_ticks", 4));
        boolean trackMobs = raw.getBoolean("track_mobs", true);
        boolean trackItems = raw.getBoolean("track_items", true);
        boolean suppressVanished = raw.getBoolean("suppress_vanished_emitters", true);
        boolean suppressSpectator = raw.getBoolean("suppress_spectator_emitters", true);

        // Each setting is clamped as max(lo, min(hi, value)); for example cluster_radius 5 gives 2
        // and -1 gives 0, cluster_height 0 gives 1 and 7 gives 3, and falloff 20 gives 15.
        int clusterRadius = Math.max(0, Math.min(2, raw.getInt("cluster_radius", 1)));
        int clusterHeight = Math.max(1, Math.min(3, raw.getInt("cluster_height", 2)));
        int clusterFalloff = Math.max(0, Math.min(15, raw.getInt("cluster_falloff_per_block", 2)));

        // getStringList gives an empty list when the key is absent, so no worlds are disabled by
        // default.
        Set<String> disabledWorlds = new HashSet<>(raw.getStringList("disabled_worlds"));

        Set<EntityType> mobs = EnumSet.noneOf(EntityType.class);
        // Names that are null or do not match an EntityType are logged and left out of the
        // whitelist.
        for (String name : raw.getStringList("mob_whitelist")) {
            EntityType t = parseEnum(EntityType.class, name);
            if (t != null) {
                mobs.add(t);
            } else {
                log.warning("[DynamicLights] Unknown entity type in mob_whitelist: " + name);
            }
        }

        Set<EquipmentSlot> slots = EnumSet.noneOf(EquipmentSlot.class);
        for (String name : raw.getStringList("equipment_slots")) {
            // The normalized name is only used for the alias check; MAIN_HAND and MAINHAND map to
            // HAND, and other names go through parseEnum, so "off_hand" becomes OFF_HAND.
            String normalized = name == null ? null : name.trim().toUpperCase(Locale.ROOT);
            if ("MAIN_HAND".equals(normalized) || "MAINHAND".equals(normalized)) {
                slots.add(EquipmentSlot.HAND);
                continue;
            }
            EquipmentSlot s = parseEnum(EquipmentSlot.class, name);
            if (s != null) {
                slots.add(s);
            } else {
                log.warning("[DynamicLights] Unknown equipment slot: " + name);
            }
        }
        // Falls back to HAND when the list is missing or every entry failed to parse, so at least
        // one slot is always set.
        if (slots.isEmpty()) {
            slots.add(EquipmentSlot.HAND);
        }

        Set<Material> replaceable = EnumSet.noneOf(Material.class);
        for (String name : raw.getStringList("replaceable_blocks")) {
            Material m = parseEnum(Material.class, name);
            if (m != null) {
                replaceable.add(m);
            } else {
                log.warning("[DynamicLights] Unknown material in replaceable_blocks: " + name);
            }
        }

        // Item brightness has its own parser and warnings; the registry reads the same raw
        // configuration.
        ItemLightRegistry registry = ItemLightRegistry.load(raw, log);

        return new PluginConfig(
                enabled,
                viewRadius,
                updateIntervalTicks,
                mobScanIntervalTicks,
                trackMobs,
                trackItems,
                suppressVanished,
                suppressSpectator,
                clusterRadius,
                clusterHeight,
                clusterFalloff,
                disabledWorlds,
                mobs,
                slots,
                replaceable,
                registry);
    }

    /**
     * Trims and uppercases the name, returning null rather than throwing for null or unknown
     * names; each caller logs its own warning.
     */
    private static <E extends Enum<E>> E parseEnum(Class<E> type, String name) {
        if (name == null) {
            return null;
        }
        try {
            return Enum.valueOf(type, name.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int viewRadius() {
        return viewRadius;
    }

    public int updateIntervalTicks() {
        return updateIntervalTicks;
    }

    public int mobScanIntervalTicks() {
        return mobScanIntervalTicks;
    }

    public boolean trackMobs() {
        return trackMobs;
    }

    public boolean trackItems() {
        return trackItems;
    }

    public boolean suppressVanishedEmitters() {
        return suppressVanishedEmitters;
    }

    public boolean suppressSpectatorEmitters() {
        return suppressSpectatorEmitters;
    }

    public int clusterRadius() {
        return clusterRadius;
    }

    public int clusterHeight() {
        return clusterHeight;
    }

    public int clusterFalloffPerBlock() {
        return clusterFalloffPerBlock;
    }

    /**
     * Exact, case-sensitive lookup in the configured set.
     */
    public boolean isWorldDisabled(String worldName) {
        return disabledWorlds.contains(worldName);
    }

    public Set<String> disabledWorlds() {
        return disabledWorlds;
    }

    public Set<EntityType> mobWhitelist() {
        return mobWhitelist;
    }

    public Set<EquipmentSlot> equipmentSlots() {
        return equipmentSlots;
    }

    public Set<Material> replaceableBlocks() {
        return replaceableBlocks;
    }

    public ItemLightRegistry itemLightRegistry() {
        return itemLightRegistry;
    }
}
