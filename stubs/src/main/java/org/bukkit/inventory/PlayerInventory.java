// Stand-in for Bukkit's PlayerInventory: a player's equipment slots.
package org.bukkit.inventory;

public class PlayerInventory extends EntityEquipment {
}
