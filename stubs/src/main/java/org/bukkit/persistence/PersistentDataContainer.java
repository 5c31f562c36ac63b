// Stand-in for Bukkit's PersistentDataContainer: values kept on an entity under namespaced keys.
package org.bukkit.persistence;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public final class PersistentDataContainer {

    private final Map<NamespacedKey, Object> values = new HashMap<>();

    public <C> C get(NamespacedKey key, PersistentDataType<C> type) {
        return type.cast(values.get(key));
    }

    public <C> void set(NamespacedKey key, PersistentDataType<C> type, C value) {
        values.put(key, value);
    }
}
