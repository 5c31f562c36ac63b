// Stand-in for Bukkit's BlockData: a material with its block-state properties.
package org.bukkit.block.data;

import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Material;

public class BlockData {

    private final Material material;
    private final Map<String, String> properties;

    private BlockData(Material material, Map<String, String> properties) {
        this.material = material;
        this.properties = properties;
    }

    /** Data with a waterlogged property is {@link Waterlogged}, as in the game. */
    public static BlockData of(Material material, Map<String, String> properties) {
        return properties.containsKey("waterlogged") ? new WaterloggedData(material, properties)
                : new BlockData(material, properties);
    }

    public Material getMaterial() {
        return material;
    }

    public String getAsString() {
        String state = properties.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue())
                .collect(Collectors.joining(",", "[", "]"));
        return "minecraft:" + material.name().toLowerCase(Locale.ROOT) + (properties.isEmpty() ? "" : state);
    }

    @Override
    public boolean equals(Object o) {
        // Equality compares getAsString, whose property order follows the map's, so the same state
        // in another order is unequal here, unlike Bukkit.
        return o instanceof BlockData d && d.getAsString().equals(getAsString());
    }

    @Override
    public int hashCode() {
        return getAsString().hashCode();
    }

    private static final class WaterloggedData extends BlockData implements Waterlogged {

        WaterloggedData(Material material, Map<String, String> properties) {
            super(material, properties);
        }

        @Override
        public boolean isWaterlogged() {
            return "true".equals(super.properties.get("waterlogged"));
        }
    }
}
