// Stand-in for Bukkit's PersistentDataType: the type of a value kept in persistent data.
package org.bukkit.persistence;

public final class PersistentDataType<C> {

    public static final PersistentDataType<Byte> BYTE = new PersistentDataType<>(Byte.class);

    private final Class<C> type;

    private PersistentDataType(Class<C> type) {
        this.type = type;
    }

    C cast(Object value) {
        return type.cast(value);
    }
}
