// Stand-in for Paper's PluginMeta: what a plug-in's plugin.yml declares.
package io.papermc.paper.plugin.configuration;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PluginMeta {

    private final Map<String, Object> yaml;

    public PluginMeta(Map<String, Object> yaml) {
        this.yaml = yaml;
    }

    public String getName() {
        return String.valueOf(yaml.get("name"));
    }

    public String getVersion() {
        return String.valueOf(yaml.get("version"));
    }

    public String getMainClass() {
        return String.valueOf(yaml.get("main"));
    }

    /** Each command's name with its usage line, or null where it has none. */
    public Map<String, String> getCommandUsages() {
        Map<String, String> usages = new LinkedHashMap<>();
        section("commands").forEach((name, command) -> usages.put(String.valueOf(name),
                command instanceof Map<?, ?> m && m.get("usage") != null ? String.valueOf(m.get("usage")) : null));
        return usages;
    }

    /** The declared default (true, false, op or not op) of a permission, or null if not declared. */
    public String getPermissionDefault(String permission) {
        return section("permissions").get(permission) instanceof Map<?, ?> m && m.get("default") != null
                ? String.valueOf(m.get("default")) : null;
    }

    private Map<?, ?> section(String key) {
        return yaml.get(key) instanceof Map<?, ?> m ? m : Map.of();
    }
}
