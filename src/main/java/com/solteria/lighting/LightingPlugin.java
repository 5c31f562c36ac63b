/*
 * Builds the lighting services from config.yml, schedules their timers, and tears them down on
 * disable or reload. onEnable creates the light cache and per-player toggle store once, then
 * startServices loads a PluginConfig. From it, startServices builds a LightManager (fed by a
 * packet sender, a replaceable-block predicate and a recipient resolver) and an EntityScanner that
 * feeds the same manager. It also registers three listeners and starts the tick and scan timers.
 * stopServices undoes each of these steps, and reloadPluginConfig is stopServices, then
 * reloadConfig, then startServices, so the cache and toggle store outlive a reload.
 */
package com.solteria.lighting;

import com.solteria.lighting.command.DynamicLightsCommand;
import com.solteria.lighting.config.PluginConfig;
import com.solteria.lighting.light.LightBlockDataCache;
import com.solteria.lighting.light.LightManager;
import com.solteria.lighting.light.LightPacketSender;
import com.solteria.lighting.light.ReplaceablePredicate;
import com.solteria.lighting.listener.EntityLifecycleListener;
import com.solteria.lighting.listener.PlayerHeldItemListener;
import com.solteria.lighting.listener.PlayerLifecycleListener;
import com.solteria.lighting.metrics.MetricsIntegration;
import com.solteria.lighting.recipient.RecipientResolver;
import com.solteria.lighting.toggle.PlayerToggleStore;
import com.solteria.lighting.tracking.EntityScanner;
import com.solteria.lighting.update.UpdateChecker;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public final class LightingPlugin extends JavaPlugin {

    /**
     * Replaced on every startServices and null after stopServices, so config() returns null once
     * the plugin is disabled.
     */
    private PluginConfig config;
    private LightBlockDataCache cache;
    private LightManager lightManager;
    private EntityScanner entityScanner;
    private PlayerToggleStore toggleStore;
    /**
     * Null whenever no timer is scheduled, which is what the null checks in stopServices rely on.
     */
    private BukkitTask tickTask;
    private BukkitTask scanTask;

    @Override
    public void onEnable() {
        saveDefaultConfig();

        // Created here rather than in startServices so cached data and players' toggles survive
        // reloadPluginConfig.
        this.cache = new LightBlockDataCache();
        this.toggleStore = new PlayerToggleStore(this);

        startServices();

        MetricsIntegration.register(this);
        new UpdateChecker(this, 0).start();

        // getCommand returns null when the command is not declared in plugin.yml, so the plugin
        // still enables without the command.
        PluginCommand command = getCommand("dynamiclights");
        if (command != null) {
            DynamicLightsCommand executor = new DynamicLightsCommand(this, toggleStore);
            command.setExecutor(executor);
            command.setTabCompleter(executor);
        } else {
            getLogger().warning("Command 'dynamiclights' not registered in plugin.yml");
        }
    }

    @Override
    public void onDisable() {
        stopServices();
        this.cache = null;
        this.toggleStore = null;
    }

    public void reloadPluginConfig() {
        // Stopping first lets revertAll run on the old manager before the config is replaced;
        // starting afterwards makes getConfig() return the freshly read file.
        stopServices();
        reloadConfig();
        startServices();
    }

    private void startServices() {
        this.config = PluginConfig.load(getConfig(), getLogger());

        var sender = new LightPacketSender();
        var replaceable = new ReplaceablePredicate(config);
        var recipients = new RecipientResolver(config, toggleStore);

        this.lightManager = new LightManager(config, cache, replaceable, sender, recipients);
        this.entityScanner = new EntityScanner(config, lightManager);

        // Each start registers new listeners bound to the new LightManager; the matching
        // HandlerList.unregisterAll in stopServices keeps a reload from leaving duplicates.
        Bukkit.getPluginManager().registerEvents(new PlayerHeldItemListener(this, lightManager), this);
        Bukkit.getPluginManager().registerEvents(new PlayerLifecycleListener(this, lightManager), this);
        Bukkit.getPluginManager().registerEvents(new EntityLifecycleListener(lightManager), this);

        // With the plugin disabled in config, the manager and listeners still exist, but no timer
        // drives tick or scan.
        if (config.isEnabled()) {
            // Runs lightManager.tick after one tick, then every updateIntervalTicks (clamped to at
            // least 1 by PluginConfig).
            this.tickTask = Bukkit.getScheduler().runTaskTimer(this, lightManager::tick,
                    1L, config.updateIntervalTicks());

            // The scan timer is only needed when mobs or dropped items can emit light; it starts
            // after 5 ticks.
            if (config.trackMobs() || config.trackItems()) {
                this.scanTask = Bukkit.getScheduler().runTaskTimer(this, entityScanner::scan,
                        5L, config.mobScanIntervalTicks());
            }
        } else {
            getLogger().info("DynamicLights is disabled in config.yml.");
        }
    }

    private void stopServices() {
        if (tickTask != null) {
            tickTask.cancel();
            tickTask = null;
        }
        if (scanTask != null) {
            scanTask.cancel();
            scanTask = null;
        }
        // These guards cover a stop when startServices never ran.
        if (lightManager != null) {
            lightManager.revertAll();
        }
        if (entityScanner != null) {
            entityScanner.clear();
        }
        // Removes every listener this plugin registered, including the three added in
        // startServices.
        HandlerList.unregisterAll(this);
        lightManager = null;
        entityScanner = null;
        config = null;
    }

    public PluginConfig config() {
        return config;
    }

    public LightManager lightManager() {
        return lightManager;
    }
}
