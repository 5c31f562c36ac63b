/*
 * Handles the dynamiclights command by routing its first argument to toggle, reload or status, and
 * completes those names for the first argument. Toggle changes the player's entry in the shared
 * PlayerToggleStore. Reload restarts the plugin's services. Status reads the live PluginConfig and
 * LightManager from the plugin, so it always reflects the most recent reload.
 */
package com.solteria.lighting.command;

import com.solteria.lighting.LightingPlugin;
import com.solteria.lighting.toggle.PlayerToggleStore;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public final class DynamicLightsCommand implements CommandExecutor, TabCompleter {

    /**
     * List order is the order tab completion offers matches.
     */
    private static final List<String> SUBCOMMANDS = Arrays.asList("toggle", "reload", "status");

    private final LightingPlugin plugin;
    private final PlayerToggleStore toggleStore;

    public DynamicLightsCommand(LightingPlugin plugin, PlayerToggleStore toggleStore) {
        this.plugin = plugin;
        this.toggleStore = toggleStore;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // With no arguments the command shows status; the match ignores case, so "RELOAD" works,
        // and any arguments after the first are ignored.
        String sub = args.length == 0 ? "status" : args[0].toLowerCase(Locale.ROOT);
        switch (sub) {
            case "toggle" -> handleToggle(sender);
            case "reload" -> handleReload(sender);
            case "status" -> handleStatus(sender);
            default -> sender.sendMessage("Usage: /" + label + " [toggle|reload|status]");
        }
        // Always true, so Bukkit never prints the plugin.yml usage text; unknown subcommands get
        // the usage line above instead.
        return true;
    }

    private void handleToggle(CommandSender sender) {
        // Toggles are stored per player, so the console and command blocks are refused.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Only players can toggle their personal dynamic lights.");
            return;
        }
        if (!player.hasPermission("dynamiclights.toggle")) {
            player.sendMessage("You do not have permission to toggle dynamic lights.");
            return;
        }
        // toggle returns the new state, which the message reports directly.
        boolean now = toggleStore.toggle(player);
        player.sendMessage("Dynamic lights are now " + (now ? "ON" : "OFF") + " for you.");
    }

    private void handleReload(CommandSender sender) {
        if (!sender.hasPermission("dynamiclights.reload")) {
            sender.sendMessage("You do not have permission to reload DynamicLights.");
            return;
        }
        // Runs synchronously: all lights are reverted and services rebuilt before the confirmation
        // is sent.
        plugin.reloadPluginConfig();
        sender.sendMessage("DynamicLights config reloaded.");
    }

    private void handleStatus(CommandSender sender) {
        sender.sendMessage("DynamicLights:");
        sender.sendMessage("  enabled (server): " + plugin.config().isEnabled());
        sender.sendMessage("  track_mobs: " + plugin.config().trackMobs());
        sender.sendMessage("  view_radius: " + plugin.config().viewRadius());
        // Footprint is (2r+1) x height x (2r+1); for example radius 1 and height 2 print "3x2x3".
        sender.sendMessage("  cluster: " + (2 * plugin.config().clusterRadius() + 1) + "x"
                + plugin.config().clusterHeight() + "x" + (2 * plugin.config().clusterRadius() + 1));
        sender.sendMessage("  equipment_slots: " + plugin.config().equipmentSlots());
        sender.sendMessage("  mob_whitelist size: " + plugin.config().mobWhitelist().size());
        // lightManager() is non-null while the plugin is enabled, because startServices builds it
        // even when the config disables the plugin.
        sender.sendMessage("  tracked emitters: " + plugin.lightManager().trackedCount());
        for (String line : plugin.lightManager().describeTracked()) {
            sender.sendMessage("    - " + line);
        }
        if (sender instanceof Player p) {
            sender.sendMessage("  your toggle: " + (toggleStore.isEnabled(p) ? "ON" : "OFF"));
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Only the first argument completes; for example "re" gives [reload], and an empty prefix
        // gives all three names.
        if (args.length == 1) {
            String prefix = args[0].toLowerCase(Locale.ROOT);
            return SUBCOMMANDS.stream().filter(s -> s.startsWith(prefix)).toList();
        }
        return Collections.emptyList();
    }
}
