/*
 * Maps materials to light levels from the item_brightness section of the config and answers what
 * level an item stack emits. Names that do not parse are logged and skipped. Levels are capped at
 * 15, and zero or negative levels are left out, so any stored value is 1 to 15. A lookup returns 0
 * for null, air or unlisted materials.
 */
package com.solteria.lighting.config;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;

public final class ItemLightRegistry {

    private final Map<Material, Integer> byMaterial;

    private ItemLightRegistry(Map<Material, Integer> byMaterial) {
        this.byMaterial = byMaterial;
    }

    public static ItemLightRegistry load(FileConfiguration raw, Logger log) {
        Map<Material, Integer> map = new EnumMap<>(Material.class);
        ConfigurationSection section = raw.getConfigurationSection("item_brightness");
        if (section != null) {
            for (String key : section.getKeys(false)) {
                Material m;
                try {
                    // Trimmed and uppercased, so " torch" matches TORCH.
                    m = Material.valueOf(key.trim().toUpperCase(Locale.ROOT));
                } catch (IllegalArgumentException ex) {
                    log.warning("[DynamicLights] Unknown material in item_brightness: " + key);
                    continue;
                }
                // A missing or non-numeric value reads as 0 and is skipped below, leaving the
                // material absent rather than stored as 0.
                int level = section.getInt(key, 0);
                if (level <= 0) {
                    continue;
                }
                // Values above the maximum light level are capped; for example 20 becomes 15.
                if (level > 15) {
                    level = 15;
                }
                map.put(m, level);
            }
        }
        return new ItemLightRegistry(map);
    }

    public int levelFor(ItemStack stack) {
        // Null and air stacks return 0 before the map is consulted.
        if (stack == null || stack.getType().isAir()) {
            return 0;
        }
        Integer level = byMaterial.get(stack.getType());
        return level == null ? 0 : level;
    }

    public boolean isLightItem(ItemStack stack) {
        return levelFor(stack) > 0;
    }
}
