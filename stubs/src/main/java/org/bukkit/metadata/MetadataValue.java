// Stand-in for Bukkit's MetadataValue: a value that a plug-in attaches to an entity.
package org.bukkit.metadata;

public class MetadataValue {

    private final Object value;

    public MetadataValue(Object value) {
        this.value = value;
    }

    public boolean asBoolean() {
        return Boolean.TRUE.equals(value);
    }
}
