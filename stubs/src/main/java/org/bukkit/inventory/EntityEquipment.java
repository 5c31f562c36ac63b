// Stand-in for Bukkit's EntityEquipment: the item in each equipment slot, AIR where none is.
package org.bukkit.inventory;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.Material;

public class EntityEquipment {

    private final Map<EquipmentSlot, ItemStack> items = new EnumMap<>(EquipmentSlot.class);

    public ItemStack getItem(EquipmentSlot slot) {
        return items.getOrDefault(slot, new ItemStack(Material.AIR));
    }

    /**
     * A null item stays null on later reads, unlike Bukkit, which treats null as air.
     */
    public void setItem(EquipmentSlot slot, ItemStack item) {
        items.put(slot, item);
    }

    public ItemStack getItemInMainHand() {
        return getItem(EquipmentSlot.HAND);
    }

    public ItemStack getItemInOffHand() {
        return getItem(EquipmentSlot.OFF_HAND);
    }

    public ItemStack getHelmet() {
        return getItem(EquipmentSlot.HEAD);
    }

    public ItemStack getChestplate() {
        return getItem(EquipmentSlot.CHEST);
    }

    public ItemStack getLeggings() {
        return getItem(EquipmentSlot.LEGS);
    }

    public ItemStack getBoots() {
        return getItem(EquipmentSlot.FEET);
    }
}
