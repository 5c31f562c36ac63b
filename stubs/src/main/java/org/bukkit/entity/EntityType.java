// Stand-in for Bukkit's EntityType: the types that config.yml, the code and the tests name.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ITEM, ZOMBIE, SKELETON, HUSK, DROWNED, PIGLIN, COW
}
