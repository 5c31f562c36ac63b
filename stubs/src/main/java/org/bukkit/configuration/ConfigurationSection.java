// Stand-in for Bukkit's ConfigurationSection: typed reads of a YAML mapping.
package org.bukkit.configuration;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class ConfigurationSection {

    private final Map<?, ?> values;

    public ConfigurationSection(Map<?, ?> values) {
        this.values = values == null ? Map.of() : values;
    }

    /**
     * The deep flag is ignored and only top-level keys come back, unlike Bukkit, where true adds
     * nested paths.
     */
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        values.keySet().forEach(k -> keys.add(String.valueOf(k)));
        return keys;
    }

    public boolean getBoolean(String path, boolean def) {
        return values.get(path) instanceof Boolean b ? b : def;
    }

    /** Missing and non-numeric values give the default. */
    public int getInt(String path, int def) {
        return values.get(path) instanceof Number n ? n.intValue() : def;
    }

    public List<String> getStringList(String path) {
        return values.get(path) instanceof List<?> list
                ? list.stream().filter(Objects::nonNull).map(String::valueOf).toList() : List.of();
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return values.get(path) instanceof Map<?, ?> map ? new ConfigurationSection(map) : null;
    }
}
