/*
 * Builds a fresh StandInServer and LightingPlugin for each test, optionally overriding config.yml,
 * then drives joins, held items, ticks and commands, and reads back the fake light blocks each
 * player was sent. start loads the plug-in, writes any overrides and then enables it, and
 * joinHolding, head and levelAt turn a player and an item into the level seen at a block. The
 * first group checks one job per test. The second checks the rules behind them: cluster size and
 * falloff, replaceable blocks, movement, unloaded chunks, the enabled switch, suppression and mob
 * scanning.
 */
package com.solteria.lighting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solteria.lighting.config.PluginConfig;
import com.solteria.lighting.listener.EntityLifecycleListener;
import com.solteria.lighting.listener.PlayerHeldItemListener;
import com.solteria.lighting.listener.PlayerLifecycleListener;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitTask;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

import standin.StandInServer;

/** The plug-in's jobs and the rules they rest on, run through LightingPlugin as the stand-in server loads it. */
class LightingPluginTest {

    /**
     * JUnit gives each test a new empty directory, used as the plug-in's data folder, so no
     * config.yml carries over between tests.
     */
    @TempDir
    Path dataFolder;

    StandInServer server;
    LightingPlugin plugin;
    World world;

    /** Loads and enables the plug-in; each setting, a line of YAML, overrides the default config.yml. */
    void start(String... settings) throws IOException {
        server = new StandInServer();
        world = server.getWorld("world");
        plugin = (LightingPlugin) server.getPluginManager().loadPlugin(getClass().getClassLoader(), dataFolder.toFile());
        // The overriding config.yml has to be on disk before enablePlugin reads it. With no
        // settings nothing is written, and the first test shows the plug-in then writes its own.
        if (settings.length > 0) {
            writeConfig(settings);
        }
        server.getPluginManager().enablePlugin(plugin);
    }

    void writeConfig(String... settings) throws IOException {
        try (InputStream defaults = getClass().getResourceAsStream("/config.yml")) {
            Map<String, Object> values = new Yaml().load(defaults);
            // Each setting is parsed as its own YAML map and merged only at the top level, so a
            // later line wins over an earlier one. A nested value such as item_brightness replaces
            // the whole default map instead of adding to it.
            for (String setting : settings) {
                values.putAll(new Yaml().<Map<String, Object>>load(setting));
            }
            Files.writeString(dataFolder.resolve("config.yml"), new Yaml().dump(values));
        }
    }

    /** Joins a player and puts the item into the main hand, lit by the next tick. */
    Player joinHolding(String name, Material item) {
        Player player = server.join(name, "world");
        server.hold(player, item);
        // One tick lets the held-item listener's next-tick recompute run, so the light has already
        // been sent when this returns.
        server.tick(1);
        return player;
    }

    static int levelAt(Player viewer, Block block) {
        var data = viewer.getFakeBlocks().get(block);
        // A block with no fake data reads as 0. Otherwise the level is cut out of the block-data
        // string: minecraft:light[level=12,waterlogged=true] gives 12. A string without level=
        // would reach parseInt whole and throw NumberFormatException.
        return data == null ? 0 : Integer.parseInt(data.getAsString().replaceAll(".*level=(\\d+).*", "$1"));
    }

    static Block head(LivingEntity entity) {
        // This is the eye block: a player standing at y 64 has it at y 65 in these tests, and it
        // is the block given the full level.
        return entity.getEyeLocation().getBlock();
    }

    String reply(CommandSender sender, String line) {
        server.dispatchCommand(sender, line);
        // Console replies are read from the console sender. Only the last message is returned, so
        // the command must have sent at least one.
        List<String> messages = sender instanceof Player p ? p.getMessages() : server.getConsoleSender().getMessages();
        return messages.get(messages.size() - 1);
    }

    // ─────────────────────────── one test a job ───────────────────────────

    @Test
    void startWritesConfigSchedulesBothTasksAndDisableRevertsTheLights() throws IOException {
        start();
        assertTrue(Files.exists(dataFolder.resolve("config.yml")));
        // The periods of the two repeating tasks, in order, are 1 tick and 4 ticks. They match the
        // settings test, where update_interval_ticks -5 ends as 1 and an unreadable
        // mob_scan_interval_ticks ends as 4.
        assertEquals(List.of(1L, 4L), server.getScheduler().getPendingTasks().stream().map(BukkitTask::getPeriod).toList());
        assertTrue(server.dispatchCommand(server.getConsoleSender(), "dynamiclights status"));
        Player bob = server.join("Bob", "world");
        joinHolding("Alice", Material.TORCH);
        assertFalse(bob.getFakeBlocks().isEmpty());

        // Disabling alone, with no tick, reverts every fake block Bob was sent.
        server.getPluginManager().disablePlugin(plugin);
        assertTrue(bob.getFakeBlocks().isEmpty());
    }

    @Test
    void heldTorchLightsTheHeadForPlayersInRangeUntilPutAway() throws IOException {
        start();
        Player bob = server.join("Bob", "world");
        Player carol = server.join("Carol", "world");
        // Forty blocks away on x, Carol is outside view_radius and receives nothing until she
        // moves to x 2.5.
        carol.teleport(new Location(world, 40.5, 64, 0.5));
        Player alice = joinHolding("Alice", Material.TORCH);

        assertEquals(14, levelAt(bob, head(alice)));
        // The 18 blocks are the default 3x2x3 cluster that status reports: radius 1 around the
        // head on x and z, covering the head block and the one below it.
        assertEquals(18, bob.getFakeBlocks().size());
        assertTrue(carol.getFakeBlocks().isEmpty());
        assertEquals(14, levelAt(alice, head(alice)));
        carol.teleport(new Location(world, 2.5, 64, 0.5));
        // Receivers are looked up again on each update, so Carol gets the light one tick after she
        // comes into range.
        server.tick(1);
        assertEquals(14, levelAt(carol, head(alice)));

        server.hold(alice, Material.DIRT);
        server.tick(1);
        assertTrue(bob.getFakeBlocks().isEmpty());
        assertTrue(alice.getFakeBlocks().isEmpty());

        alice.getInventory().setItem(EquipmentSlot.OFF_HAND, new ItemStack(Material.LANTERN));
        server.tick(1);
        // With default settings, a lantern in a player's off hand lights nothing. Only after the
        // swap moves it to the main hand does it show, at 15.
        assertTrue(bob.getFakeBlocks().isEmpty());
        server.swap(alice);
        server.tick(1);
        assertEquals(15, levelAt(bob, head(alice)));
    }

    @Test
    void lifecycleEventsRevertAndRecomputeTheLight() throws IOException {
        start();
        Player bob = server.join("Bob", "world");
        Player alice = joinHolding("Alice", Material.TORCH);
        server.tick(20);

        server.quit(alice);
        assertTrue(bob.getFakeBlocks().isEmpty());
        server.join("Alice", "world");
        // After rejoining, the light stays off through tick 19 and appears on tick 20.
        server.tick(19);
        assertTrue(bob.getFakeBlocks().isEmpty());
        server.tick(1);
        assertEquals(14, levelAt(bob, head(alice)));

        server.teleport(alice, new Location(server.getWorld("nether"), 0.5, 64, 0.5));
        // Changing worlds reverts the old light for Bob at once, without a tick. Alice is lit
        // again in the nether one tick later.
        assertTrue(bob.getFakeBlocks().isEmpty());
        server.tick(1);
        assertEquals(14, levelAt(alice, head(alice)));

        server.kill(alice);
        assertTrue(alice.getFakeBlocks().isEmpty());
        server.respawn(alice);
        // After respawn the light returns on the fifth tick, not before.
        server.tick(4);
        assertTrue(alice.getFakeBlocks().isEmpty());
        server.tick(1);
        assertEquals(14, levelAt(alice, head(alice)));

        server.setGameMode(alice, GameMode.SPECTATOR);
        server.tick(1);
        // Under the default suppress setting, going spectator clears her light on the next tick.
        assertTrue(alice.getFakeBlocks().isEmpty());
    }

    @Test
    void whitelistedMobWithALightItemGlowsUntilTheItemOrTheMobGoes() throws IOException {
        start();
        Player alice = server.join("Alice", "world");
        LivingEntity zombie = (LivingEntity) server.summon(EntityType.ZOMBIE, new Location(world, 3.5, 64, 0.5), Material.TORCH);
        // The zombie is only picked up by the periodic scan, so several ticks pass before its
        // light shows. Six ticks are enough here, and later four ticks suffice to clear the light.
        server.tick(6);
        assertEquals(14, levelAt(alice, head(zombie)));

        zombie.getEquipment().setItem(EquipmentSlot.HAND, new ItemStack(Material.AIR));
        server.tick(4);
        assertTrue(alice.getFakeBlocks().isEmpty());

        zombie.getEquipment().setItem(EquipmentSlot.OFF_HAND, new ItemStack(Material.LANTERN));
        server.tick(5);
        // A mob's off hand counts even though a player's does not by default, and the lantern
        // gives 15.
        assertEquals(15, levelAt(alice, head(zombie)));
        // Killing the mob reverts its light at once, with no tick.
        server.kill(zombie);
        assertTrue(alice.getFakeBlocks().isEmpty());
    }

    @Test
    void droppedTorchGlowsUntilPickedUpEvenWithoutMobTracking() throws IOException {
        // Even with track_mobs off, a dropped torch glows, and its light sits at the block the
        // item lies in rather than at a head.
        start("track_mobs: false");
        Player alice = server.join("Alice", "world");
        Item torch = (Item) server.summon(EntityType.ITEM, new Location(world, 3.5, 64, 0.5), Material.TORCH);
        Block ground = torch.getLocation().getBlock();
        server.tick(6);
        assertEquals(14, levelAt(alice, ground));

        server.pickup(alice, torch);
        server.tick(1);
        // After the pickup the ground block is reverted, and the pickup listener relights Alice's
        // head with the torch one tick later.
        assertEquals(0, levelAt(alice, ground));
        assertEquals(14, levelAt(alice, head(alice)));
    }

    @Test
    void toggleTurnsAPlayersOwnLightOffAndOnAndRefusesOthers() throws IOException {
        start();
        Player bob = server.join("Bob", "world");
        Player alice = joinHolding("Alice", Material.TORCH);

        // The reply reports the new state. Turning the toggle off clears her light from Bob's view
        // on the next tick.
        assertEquals("Dynamic lights are now OFF for you.", reply(alice, "dynamiclights toggle"));
        server.tick(1);
        assertTrue(bob.getFakeBlocks().isEmpty());
        assertEquals("Dynamic lights are now ON for you.", reply(alice, "dynamiclights toggle"));
        server.tick(1);
        assertEquals(14, levelAt(bob, head(alice)));

        assertEquals("Only players can toggle their personal dynamic lights.",
                reply(server.getConsoleSender(), "dynamiclights toggle"));
        // Only players may toggle, and only while they hold dynamiclights.toggle.
        bob.setPermission("dynamiclights.toggle", false);
        assertEquals("You do not have permission to toggle dynamic lights.", reply(bob, "dynamiclights toggle"));
    }

    @Test
    void reloadNeedsPermissionRevertsAndStartsWithTheNewSettings() throws IOException {
        start();
        Player bob = server.join("Bob", "world");
        Player alice = joinHolding("Alice", Material.TORCH);
        // Bob switches off only his own emitting and still receives Alice's light. His OFF state
        // outlives the reload, as the last status line shows.
        reply(bob, "dynamiclights toggle");
        assertEquals("You do not have permission to reload DynamicLights.", reply(bob, "dynamiclights reload"));

        // cluster_radius 0 shrinks the cluster to the head column, 1x2x1, so the lantern later
        // lights 2 blocks.
        writeConfig("cluster_radius: 0");
        alice.setOp(true);
        assertEquals("DynamicLights config reloaded.", reply(alice, "dynamiclights reload"));
        // Reloading reverts all sent light at once, before any tick.
        assertTrue(bob.getFakeBlocks().isEmpty());
        server.hold(alice, Material.LANTERN);
        server.tick(1);
        assertEquals(2, bob.getFakeBlocks().size());
        assertEquals("  your toggle: OFF", reply(bob, "dynamiclights status"));
    }

    @Test
    void statusListsSettingsAndEmittersAndUnknownSubcommandsGetUsage() throws IOException {
        start();
        joinHolding("Alice", Material.TORCH);
        server.dispatchCommand(server.getConsoleSender(), "dynamiclights");
        List<String> lines = server.getConsoleSender().getMessages();
        // Status is the default subcommand. With default settings it reports a 3x2x3 cluster and
        // one emitter, Alice.
        assertTrue(lines.containsAll(List.of("  cluster: 3x2x3", "  tracked emitters: 1")));
        // The emitter line comes last. It gives name, level, kind, world, block position and the
        // 18 lit blocks.
        assertTrue(lines.get(lines.size() - 1).startsWith("    - Alice level=14 entity@world 0,64,0 litBlocks=18"));
        assertEquals("Usage: /dynamiclights [toggle|reload|status]", reply(server.getConsoleSender(), "dynamiclights foo"));
    }

    @Test
    void tabCompletesTheFirstArgumentByCaseInsensitivePrefix() throws IOException {
        start();
        // Matching ignores case, so RE gives reload. An empty first argument lists all three in
        // this order, and a second argument gets no suggestions.
        assertEquals(List.of("reload"), server.tabComplete(server.getConsoleSender(), "dynamiclights RE"));
        assertEquals(List.of("toggle", "reload", "status"), server.tabComplete(server.getConsoleSender(), "dynamiclights "));
        assertEquals(List.of(), server.tabComplete(server.getConsoleSender(), "dynamiclights status "));
    }

    @Test
    void settingsAreClampedAliasedCappedAndUnknownNamesLoggedAndSkipped() throws IOException {
        List<String> warnings = new ArrayList<>();
        Handler capture = new Handler() {
            @Override public void publish(LogRecord record) { warnings.add(record.getMessage()); }
            @Override public void flush() {}
            @Override public void close() {}
        };
        // The handler is attached before start because settings are read and warned about while
        // the plug-in enables. It is removed in finally so a failed start does not leave it on the
        // shared logger.
        Logger.getLogger("DynamicLights").addHandler(capture);
        try {
            start("cluster_radius: 9", "cluster_height: 0", "cluster_falloff_per_block: 99", "update_interval_ticks: -5",
                    "mob_scan_interval_ticks: nope", "equipment_slots: [mainhand, Main_Hand, BOGUS]",
                    "item_brightness: {torch: 20, LANTERN: 0, NOPE: 5}", "mob_whitelist: [zombie, DRAGONX]");
        } finally {
            Logger.getLogger("DynamicLights").removeHandler(capture);
        }
        PluginConfig config = plugin.config();
        // The values read back: cluster_radius 9 becomes 2, cluster_height 0 becomes 1, falloff 99
        // becomes 15, update_interval_ticks -5 becomes 1, and the non-number
        // mob_scan_interval_ticks becomes 4.
        assertEquals(List.of(2, 1, 15, 1, 4), List.of(config.clusterRadius(), config.clusterHeight(),
                config.clusterFalloffPerBlock(), config.updateIntervalTicks(), config.mobScanIntervalTicks()));
        // mainhand and Main_Hand both name HAND and collapse into one set entry. BOGUS is logged
        // and skipped.
        assertEquals(Set.of(EquipmentSlot.HAND), config.equipmentSlots());
        assertEquals(Set.of(EntityType.ZOMBIE), config.mobWhitelist());
        // Lowercase torch is accepted and its 20 is capped at 15. LANTERN at 0 stops being a light
        // item at all, and NOPE is only logged.
        assertEquals(15, config.itemLightRegistry().levelFor(new ItemStack(Material.TORCH)));
        assertFalse(config.itemLightRegistry().isLightItem(new ItemStack(Material.LANTERN)));
        assertTrue(warnings.containsAll(List.of("[DynamicLights] Unknown material in item_brightness: NOPE",
                "[DynamicLights] Unknown equipment slot: BOGUS", "[DynamicLights] Unknown entity type in mob_whitelist: DRAGONX")));

        // An empty slot list, or one holding only unknown names, falls back to HAND instead of
        // leaving no slot.
        for (List<String> slots : List.<List<String>>of(List.of(), List.of("BOGUS"))) {
            FileConfiguration raw = new FileConfiguration(Map.of("equipment_slots", slots));
            assertEquals(Set.of(EquipmentSlot.HAND), PluginConfig.load(raw, Logger.getAnonymousLogger()).equipmentSlots());
        }
    }

    @Test
    void spectatorsAndVanishedPlayersEmitNoLight() throws IOException {
        start();
        Player alice = joinHolding("Alice", Material.TORCH);
        server.setGameMode(alice, GameMode.SPECTATOR);
        server.tick(1);
        assertTrue(alice.getFakeBlocks().isEmpty());
        server.setGameMode(alice, GameMode.SURVIVAL);
        server.tick(1);
        assertEquals(14, levelAt(alice, head(alice)));

        // Under the default suppress_vanished_emitters setting, a vanished player stops emitting
        // on the next tick.
        server.vanish(alice);
        server.tick(1);
        assertTrue(alice.getFakeBlocks().isEmpty());
    }

    @Test
    void noLightInADisabledWorldUntilThePlayerLeavesIt() throws IOException {
        start("disabled_worlds: [nether]");
        Player alice = server.join("Alice", "nether");
        server.hold(alice, Material.TORCH);
        server.tick(1);
        // Holding a torch in a disabled world sends nothing, not even to herself.
        assertTrue(alice.getFakeBlocks().isEmpty());

        server.teleport(alice, new Location(world, 0.5, 64, 0.5));
        server.tick(1);
        // Leaving the disabled world is enough for her light to appear one tick later.
        assertEquals(14, levelAt(alice, head(alice)));
    }

    @Test
    void updateCheckAndMetricsStayOff() throws IOException {
        start();
        // Exactly these three listeners are registered, in this order, and any further listener
        // would fail the test.
        assertEquals(List.of(PlayerHeldItemListener.class, PlayerLifecycleListener.class, EntityLifecycleListener.class),
                server.getPluginManager().getListeners(plugin).stream().map(Object::getClass).toList());
    }

    // ─────────────────────────── rules the jobs rest on ───────────────────────────

    @Test
    void clusterFallsOffByChebyshevDistanceBelowTheHeadAndTheBrightestSlotWins() throws IOException {
        start("cluster_radius: 2", "cluster_height: 3", "cluster_falloff_per_block: 3");
        Player alice = server.join("Alice", "world");
        server.equip(alice, EquipmentSlot.OFF_HAND, Material.TORCH);
        server.hold(alice, Material.LANTERN);
        server.tick(1);

        // 75 blocks is 5x3x5, for radius 2 and height 3.
        assertEquals(75, alice.getFakeBlocks().size());
        // The head gets the lantern's 15, not the off-hand torch's lower level.
        assertEquals(15, levelAt(alice, world.getBlockAt(0, 65, 0)));
        // (2,64,1) lies 2 from the head by Chebyshev distance, the largest of the axis offsets 2,
        // 1 and 1, so the level is 15 - 2*3 = 9.
        assertEquals(9, levelAt(alice, world.getBlockAt(2, 64, 1)));
        assertEquals(9, levelAt(alice, world.getBlockAt(0, 63, 0)));
        // Three blocks below the head falls outside the 3-block height of y 65, 64 and 63, so
        // nothing is sent there.
        assertEquals(0, levelAt(alice, world.getBlockAt(0, 62, 0)));
    }

    @Test
    void onlyReplaceableBlocksAreFakedWaterloggedInWaterAndRevertedToTheWorldsBlock() throws IOException {
        start();
        Player bob = server.join("Bob", "world");
        world.getBlockAt(1, 65, 0).setType(Material.STONE);
        world.getBlockAt(0, 64, 0).setType(Material.WATER);
        Player alice = joinHolding("Alice", Material.TORCH);

        // Stone at (1,65,0) is not replaceable, so 18 - 1 = 17 blocks are faked.
        assertEquals(17, bob.getFakeBlocks().size());
        assertFalse(bob.getFakeBlocks().containsKey(world.getBlockAt(1, 65, 0)));
        // The water block is one below the head, so under the default falloff it gets 14 - 2 = 12
        // and is sent as a waterlogged light.
        assertEquals("minecraft:light[level=12,waterlogged=true]",
                bob.getFakeBlocks().get(world.getBlockAt(0, 64, 0)).getAsString());
        world.getBlockAt(1, 64, 0).setType(Material.STONE);
        server.tick(1);
        // A block that turns solid after being lit is left out of the next update.
        assertFalse(bob.getFakeBlocks().containsKey(world.getBlockAt(1, 64, 0)));
        world.getBlockAt(-1, 64, 0).setType(Material.STONE);
        server.hold(alice, Material.AIR);
        server.tick(1);
        // Putting the item away clears every fake entry, including (-1,64,0), which turned to
        // stone after it was lit.
        assertTrue(bob.getFakeBlocks().isEmpty());
    }

    @Test
    void movingRevertsOnlyTheBlocksThatLeftTheCluster() throws IOException {
        start();
        Player alice = joinHolding("Alice", Material.TORCH);
        alice.teleport(new Location(world, 1.5, 64, 0.5));
        server.tick(1);
        // Moving one block along x keeps 18 blocks. The column at x -1 leaves the cluster and is
        // reverted, while (1,65,0) becomes the new head block at 14.
        assertEquals(18, alice.getFakeBlocks().size());
        assertEquals(0, levelAt(alice, world.getBlockAt(-1, 65, 0)));
        assertEquals(14, levelAt(alice, world.getBlockAt(1, 65, 0)));
    }

    @Test
    void noLightIsSentIntoAnUnloadedChunk() throws IOException {
        start("view_radius: 200");
        Player alice = server.join("Alice", "world");
        // Chunk 10 is loaded around Alice in chunk 0; x 176 lies in chunk 11.
        server.summon(EntityType.ZOMBIE, new Location(world, 175.5, 64, 0.5), Material.TORCH);
        server.tick(6);
        // 18 minus the 6-block slice at x 176, 2 high by 3 deep, leaves 12.
        assertEquals(12, alice.getFakeBlocks().size());
        assertEquals(0, levelAt(alice, world.getBlockAt(176, 65, 0)));
    }

    @Test
    void nothingRunsWhileDisabled() throws IOException {
        start("enabled: false");
        // With enabled false no task is scheduled, and even after 30 ticks no light is sent.
        assertTrue(server.getScheduler().getPendingTasks().isEmpty());
        Player alice = joinHolding("Alice", Material.TORCH);
        server.tick(30);
        assertTrue(alice.getFakeBlocks().isEmpty());
    }

    @Test
    void suppressionCanBeSwitchedOff() throws IOException {
        start("suppress_spectator_emitters: false", "suppress_vanished_emitters: false");
        Player alice = joinHolding("Alice", Material.TORCH);
        server.setGameMode(alice, GameMode.SPECTATOR);
        server.vanish(alice);
        server.tick(1);
        // With both suppress settings off, a spectator who is also vanished still lights her head.
        assertEquals(14, levelAt(alice, head(alice)));
    }

    @Test
    void scannerIgnoresMobsOffTheWhitelistAndUntracksEntitiesThatAreGone() throws IOException {
        start("update_interval_ticks: 1000");
        server.join("Alice", "world");
        Entity cow = server.summon(EntityType.COW, new Location(world, 3.5, 64, 0.5), Material.TORCH);
        Entity zombie = server.summon(EntityType.ZOMBIE, new Location(world, -3.5, 64, 0.5), Material.TORCH);
        server.tick(5);
        // The cow holds a torch too, but it is not on mob_whitelist, so it is never tracked.
        assertFalse(plugin.lightManager().isTracked(cow.getUniqueId()));
        assertTrue(plugin.lightManager().isTracked(zombie.getUniqueId()));

        zombie.remove();
        server.tick(4);
        // Once the zombie is removed, it drops out of tracking within the next four ticks.
        assertFalse(plugin.lightManager().isTracked(zombie.getUniqueId()));
    }
}
