// Stand-in for Bukkit's HandlerList: drops a plug-in's handlers from the stand-in server.
package org.bukkit.event;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public final class HandlerList {

    private HandlerList() {}

    public static void unregisterAll(Plugin plugin) {
        Bukkit.getPluginManager().unregisterEvents(plugin);
    }
}
