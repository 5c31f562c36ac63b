// Stand-in for the Bukkit API's static entry point: hands each call to the running stand-in server.
package org.bukkit;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

import standin.StandInServer;

public final class Bukkit {

    private static StandInServer server;

    private Bukkit() {}

    public static StandInServer getServer() {
        return server;
    }

    /**
     * This replaces any earlier server without complaint, unlike Bukkit's setServer, which throws
     * once a server has already been set.
     */
    public static void setServer(StandInServer running) {
        server = running;
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static Entity getEntity(UUID id) {
        return server.getEntities().stream().filter(e -> e.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    /** Parses block data such as {@code minecraft:light[level=7,waterlogged=true]}. */
    public static BlockData createBlockData(String data) {
        String name = data.replaceFirst("^minecraft:", "");
        Map<String, String> properties = new LinkedHashMap<>();
        int open = name.indexOf('[');
        if (open >= 0) {
            for (String pair : name.substring(open + 1, name.length() - 1).split(",")) {
                String[] kv = pair.split("=", 2);
                properties.put(kv[0].trim(), kv[1].trim());
            }
            name = name.substring(0, open);
        }
        return BlockData.of(Material.valueOf(name.trim().toUpperCase(Locale.ROOT)), properties);
    }
}
