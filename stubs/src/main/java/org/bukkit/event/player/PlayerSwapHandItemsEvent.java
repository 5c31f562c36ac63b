// Stand-in for Bukkit's PlayerSwapHandItemsEvent: a player is about to swap main and off hand.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerSwapHandItemsEvent extends PlayerEvent {

    public PlayerSwapHandItemsEvent(Player player) {
        super(player);
    }
}
