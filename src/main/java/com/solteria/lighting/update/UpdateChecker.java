/*
 * Fetches the latest release version as plain text on a background thread, compares it with the
 * running version and logs when the two differ. Join events read that shared result afterwards. A
 * player with the reload permission is told only once the check has finished and found a mismatch.
 * A resource id of zero or less skips both the request and the listener registration.
 */
package com.solteria.lighting.update;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Compares the running plugin version against the latest release on
 * SpigotMC. Logs the result and notifies joining players who have the
 * {@code dynamiclights.reload} permission.
 *
 * <p>A resource id of {@code 0} or less disables the check entirely.
 */
public final class UpdateChecker implements Listener {

    private static final String API_URL_TEMPLATE =
            "https://api.spigotmc.org/legacy/update.php?resource=%d";

    private final JavaPlugin plugin;
    private final int resourceId;
    private final String currentVersion;
    /**
     * These two fields are written by the async check thread and read on the main thread in
     * onJoin, and volatile makes the writes visible there without locking.
     */
    private volatile String latestVersion;
    private volatile boolean updateAvailable;

    public UpdateChecker(JavaPlugin plugin, int resourceId) {
        this.plugin = plugin;
        this.resourceId = resourceId;
        this.currentVersion = plugin.getPluginMeta().getVersion();
    }

    public void start() {
        if (resourceId <= 0) return; // no resource configured
        Bukkit.getScheduler().runTaskAsynchronously(plugin, this::check);
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    private void check() {
        try {
            HttpURLConnection conn = (HttpURLConnection) URI.create(
                            String.format(API_URL_TEMPLATE, resourceId))
                    .toURL().openConnection();
            conn.setConnectTimeout(5_000);
            conn.setReadTimeout(5_000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("User-Agent", "DynamicLights/" + currentVersion);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    conn.getInputStream(), StandardCharsets.UTF_8))) {
                String response = reader.readLine();
                // An empty response body leaves both fields unchanged, so updateAvailable stays
                // false and no notice is shown.
                if (response == null) return;
                latestVersion = response.trim();
                // Any difference other than letter case counts as an update, with no ordering
                // comparison, so for example "1.2" against "1.2.0" is reported as available.
                updateAvailable = !latestVersion.equalsIgnoreCase(currentVersion);
                if (updateAvailable) {
                    plugin.getLogger().info("DynamicLights update available: " + latestVersion
                            + " (running " + currentVersion + ").");
                }
            }
        } catch (Exception ex) {
            // Network, timeout and HTTP errors are logged only at FINE level and leave
            // updateAvailable false, so joining players see nothing.
            plugin.getLogger().log(Level.FINE, "Update check failed: " + ex.getMessage());
        }
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        if (!updateAvailable) return;
        if (!event.getPlayer().hasPermission("dynamiclights.reload")) return;
        event.getPlayer().sendMessage("[DynamicLights] Update available: " + latestVersion
                + " (you are running " + currentVersion + ").");
    }
}
