// Stand-in for Bukkit's JavaPlugin: a loaded plug-in with its meta, data folder, logger, commands and config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import io.papermc.paper.plugin.configuration.PluginMeta;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {

    private PluginMeta meta;
    private File dataFolder;
    private Logger logger;
    private FileConfiguration config;
    private final Map<String, PluginCommand> commands = new HashMap<>();

    /** Called once by the plug-in manager, before onEnable. */
    public final void init(PluginMeta meta, File dataFolder) {
        this.meta = meta;
        this.dataFolder = dataFolder;
        this.logger = Logger.getLogger(meta.getName());
        meta.getCommandUsages().forEach((name, usage) -> commands.put(name, new PluginCommand(usage)));
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public String getName() {
        return meta.getName();
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    public PluginMeta getPluginMeta() {
        return meta;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    /** Copies the plug-in's own config.yml into the data folder unless one is there. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) {
            return;
        }
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            Files.createDirectories(dataFolder.toPath());
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** Reads the data folder's config.yml; a missing or empty file gives an empty config. */
    public void reloadConfig() {
        File file = new File(dataFolder, "config.yml");
        Map<?, ?> values = null;
        if (file.exists()) {
            try (Reader reader = Files.newBufferedReader(file.toPath())) {
                values = new Yaml().load(reader);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        config = new FileConfiguration(values);
    }
}
