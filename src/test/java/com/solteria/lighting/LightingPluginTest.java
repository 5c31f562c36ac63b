package com.solteria.lighting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Each job of the plug-in, run through LightingPlugin as the stand-in server loads it from plugin.yml. */
class LightingPluginTest {

    @TempDir
    Path dataFolder;

    StandInServer server;
    LightingPlugin plugin;

    /** Loads the plug-in; each setting line is appended to the default config.yml, and a later key wins. */
    LightingPlugin start(String... settings) throws IOException {
        server = new StandInServer();
        plugin = (LightingPlugin) server.getPluginManager().loadPlugin(getClass().getClassLoader(), dataFolder.toFile());
        if (settings.length > 0) {
            try (InputStream defaults = getClass().getResourceAsStream("/config.yml")) {
                String text = new String(defaults.readAllBytes(), StandardCharsets.UTF_8);
                Files.writeString(dataFolder.resolve("config.yml"), text + "\n" + String.join("\n", settings) + "\n");
            }
        }
        server.getPluginManager().enablePlugin(plugin);
        return plugin;
    }

    static int levelAt(Player viewer, Block block) {
        var data = viewer.getFakeBlocks().get(block);
        return data == null ? 0 : Integer.parseInt(data.getAsString().replaceAll(".*level=(\\d+).*", "$1"));
    }

    @Test
    void heldTorchLightsTheHeadForNearbyPlayersUntilPutAway() throws IOException {
        start();
        Player alice = server.join("Alice", "world");
        Player bob = server.join("Bob", "world");
        server.hold(alice, Material.TORCH);
        server.tick(1);

        Block head = alice.getEyeLocation().getBlock();
        assertEquals(14, levelAt(bob, head));
        assertEquals(18, bob.getFakeBlocks().size());
        assertTrue(alice.getFakeBlocks().containsKey(head));

        server.hold(alice, Material.DIRT);
        server.tick(1);
        assertTrue(bob.getFakeBlocks().isEmpty());
        assertTrue(alice.getFakeBlocks().isEmpty());
    }
}
