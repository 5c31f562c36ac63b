package com.solteria.lighting.metrics;

import com.solteria.lighting.LightingPlugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * bStats anonymous usage metrics.
 *
 * <p><strong>Set {@link #PLUGIN_ID} after the project is registered at
 * https://bstats.org/add-project; otherwise the plugin will silently skip
 * metrics startup. Until then this class is a no-op.</strong>
 */
public final class MetricsIntegration {

    /** bStats plugin ID. {@code 0} disables metrics. */
    private static final int PLUGIN_ID = 0;

    private MetricsIntegration() {}

    /**
     * Hooks bStats up to the plugin. No-op when {@link #PLUGIN_ID} is
     * {@code 0} — see class javadoc.
     */
    public static void register(LightingPlugin plugin) {
        // Checking before any reflection means no bStats class is looked up while the ID is unset.
        // A negative ID counts the same as zero.
        if (PLUGIN_ID <= 0) return;
        // Reflection-safe stub: if bStats is absent at runtime the metrics block
        // is silently skipped rather than causing a NoClassDefFoundError crash.
        try {
            Class<?> metricsClass = Class.forName("org.bstats.bukkit.Metrics");
            // The constructor is matched by the exact (JavaPlugin, int) signature. A mismatch
            // throws NoSuchMethodException into the catch, and then no charts are registered.
            Object metrics = metricsClass.getConstructor(
                    JavaPlugin.class, int.class).newInstance(plugin, PLUGIN_ID);
            // Register a custom "is enabled" chart.
            Class<?> chartClass = Class.forName("org.bstats.charts.SimplePie");
            // The method is resolved by its declared CustomChart parameter type, not by SimplePie,
            // because getMethod needs the exact parameter types.
            java.lang.reflect.Method addChart = metricsClass.getMethod(
                    "addCustomChart", Class.forName("org.bstats.charts.CustomChart"));
            // The Callable calls plugin.config() each time bStats collects data, instead of
            // capturing values at registration.
            Object enabledChart = chartClass.getConstructor(String.class, java.util.concurrent.Callable.class)
                    .newInstance("config_enabled",
                            (java.util.concurrent.Callable<String>) () -> enabledText(plugin));
            addChart.invoke(metrics, enabledChart);

            Object clusterHeightChart = chartClass.getConstructor(String.class, java.util.concurrent.Callable.class)
                    .newInstance("cluster_height",
                            (java.util.concurrent.Callable<String>) () -> clusterHeightText(plugin));
            addChart.invoke(metrics, clusterHeightChart);

            Object clusterRadiusChart = chartClass.getConstructor(String.class, java.util.concurrent.Callable.class)
                    .newInstance("cluster_radius",
                            (java.util.concurrent.Callable<String>) () -> clusterRadiusText(plugin));
            addChart.invoke(metrics, clusterRadiusChart);

            Object trackMobsChart = chartClass.getConstructor(String.class, java.util.concurrent.Callable.class)
                    .newInstance("track_mobs",
                            (java.util.concurrent.Callable<String>) () -> trackMobsText(plugin));
            addChart.invoke(metrics, trackMobsChart);
        } catch (ReflectiveOperationException ignored) {
            // bStats not on the classpath — silently skip metrics.
        }
    }

    /**
     * The value becomes a pie slice label, for example "true" or "false".
     */
    private static String enabledText(LightingPlugin plugin) throws Exception {
        return String.valueOf(plugin.config().isEnabled());
    }

    private static String clusterHeightText(LightingPlugin plugin) throws Exception {
        return String.valueOf(plugin.config().clusterHeight());
    }

    private static String clusterRadiusText(LightingPlugin plugin) throws Exception {
        return String.valueOf(plugin.config().clusterRadius());
    }

    private static String trackMobsText(LightingPlugin plugin) throws Exception {
        return String.valueOf(plugin.config().trackMobs());
    }
}
