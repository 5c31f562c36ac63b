// Stand-in for Bukkit's PluginManager: loads plug-ins from plugin.yml, enables and disables them, and calls events.
package org.bukkit.plugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import io.papermc.paper.plugin.configuration.PluginMeta;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class PluginManager {

    private record Handler(Plugin plugin, Listener listener, Method method) {}

    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();

    /** Loads a plug-in jar; its data folder is named after the plug-in, beside the jar. */
    public JavaPlugin loadPlugin(File jar) throws IOException {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        URL descriptor = loader.findResource("plugin.yml");
        if (descriptor == null) {
            throw new IOException(jar + " holds no plugin.yml");
        }
        return loadPlugin(loader, descriptor, null, jar.getAbsoluteFile().getParentFile());
    }

    /** Loads the plug-in whose plugin.yml is on the given class loader's path, with the given data folder. */
    public JavaPlugin loadPlugin(ClassLoader loader, File dataFolder) {
        return loadPlugin(loader, Objects.requireNonNull(loader.getResource("plugin.yml")), dataFolder, null);
    }

    private JavaPlugin loadPlugin(ClassLoader loader, URL descriptor, File dataFolder, File pluginsFolder) {
        try (InputStream in = descriptor.openStream()) {
            PluginMeta meta = new PluginMeta(new Yaml().<Map<String, Object>>load(in));
            JavaPlugin plugin = Class.forName(meta.getMainClass(), true, loader)
                    .asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
            plugin.init(meta, dataFolder != null ? dataFolder : new File(pluginsFolder, meta.getName()));
            return plugin;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load plug-in from " + descriptor, e);
        }
    }

    public void enablePlugin(JavaPlugin plugin) {
        plugins.add(plugin);
        plugin.onEnable();
    }

    /** Calls onDisable, then cancels the plug-in's tasks and drops its listeners. */
    public void disablePlugin(JavaPlugin plugin) {
        plugin.onDisable();
        Bukkit.getScheduler().cancelTasks(plugin);
        unregisterEvents(plugin);
        plugins.remove(plugin);
    }

    public List<JavaPlugin> getPlugins() {
        return List.copyOf(plugins);
    }

    /** The default that an enabled plug-in's plugin.yml declares for a permission, or null. */
    public String getPermissionDefault(String permission) {
        return plugins.stream().map(p -> p.getPluginMeta().getPermissionDefault(permission))
                .filter(Objects::nonNull).findFirst().orElse(null);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Handler(plugin, listener, method));
            }
        }
    }

    public void unregisterEvents(Plugin plugin) {
        handlers.removeIf(h -> h.plugin == plugin);
    }

    /** The listeners that a plug-in has registered, once each. */
    public List<Listener> getListeners(Plugin plugin) {
        return handlers.stream().filter(h -> h.plugin == plugin).map(Handler::listener).distinct().toList();
    }

    /** Hands the event to every registered handler whose parameter type fits it. */
    public void callEvent(Event event) {
        for (Handler h : List.copyOf(handlers)) {
            if (h.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    h.method.invoke(h.listener, event);
                } catch (InvocationTargetException e) {
                    throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName(), e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
