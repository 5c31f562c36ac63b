// Stand-in for Bukkit's InventoryClickEvent: a player clicks in an inventory, before it changes.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;

public class InventoryClickEvent extends Event {

    private final HumanEntity whoClicked;

    public InventoryClickEvent(HumanEntity whoClicked) {
        this.whoClicked = whoClicked;
    }

    public HumanEntity getWhoClicked() {
        return whoClicked;
    }
}
