// Stand-in for a Paper server: holds its worlds, players, entities, plug-ins and scheduler, and does what a
// server does when a player or the world acts: the event first, then the change.
package standin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import com.destroystokyo.paper.event.entity.EntityRemoveFromWorldEvent;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public final class StandInServer {

    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ConsoleCommandSender console = new ConsoleCommandSender();

    /** Becomes the server that Bukkit's static calls go to. */
    public StandInServer() {
        Bukkit.setServer(this);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    /** The entities in all worlds, online players among them. */
    public List<Entity> getEntities() {
        return entities;
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values().stream().filter(Player::isOnline).toList();
    }

    /** The player of that name, online or not, or null if it never joined. */
    public Player getPlayer(String name) {
        return players.get(name);
    }

    /** The world of that name, created empty the first time it is named. */
    public World getWorld(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    private static Location spawn(World world) {
        return new Location(world, 0.5, 64, 0.5);
    }

    public Player join(String name, String world) {
        Location at = spawn(getWorld(world));
        Player player = players.computeIfAbsent(name, n -> new Player(n, at));
        if (player.isOnline()) {
            throw new IllegalArgumentException(name + " is already online");
        }
        player.teleport(at);
        player.setDead(false);
        player.setOnline(true);
        entities.add(player);
        callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) {
        callEvent(new PlayerQuitEvent(player));
        player.setOnline(false);
        entities.remove(player);
    }

    public void hold(Player player, Material material) {
        callEvent(new PlayerItemHeldEvent(player));
        player.getInventory().setItem(EquipmentSlot.HAND, new ItemStack(material));
    }

    public void swap(Player player) {
        callEvent(new PlayerSwapHandItemsEvent(player));
        PlayerInventory inventory = player.getInventory();
        ItemStack main = inventory.getItemInMainHand();
        inventory.setItem(EquipmentSlot.HAND, inventory.getItemInOffHand());
        inventory.setItem(EquipmentSlot.OFF_HAND, main);
    }

    public void equip(Player player, EquipmentSlot slot, Material material) {
        callEvent(new InventoryClickEvent(player));
        player.getInventory().setItem(slot, new ItemStack(material));
    }

    public void pickup(Player player, Item item) {
        callEvent(new EntityPickupItemEvent(player));
        player.getInventory().setItem(EquipmentSlot.HAND, item.getItemStack());
        remove(item);
    }

    public void teleport(Player player, Location to) {
        World from = player.getWorld();
        callEvent(new PlayerTeleportEvent(player));
        player.teleport(to);
        if (to.getWorld() != from) {
            callEvent(new PlayerChangedWorldEvent(player));
        }
    }

    public void setGameMode(Player player, GameMode mode) {
        callEvent(new PlayerGameModeChangeEvent(player));
        player.setGameMode(mode);
    }

    /** Turns the player's "vanished" metadata on or off, as vanish plug-ins set it. */
    public boolean vanish(Player player) {
        boolean vanished = player.getMetadata("vanished").stream().noneMatch(MetadataValue::asBoolean);
        player.setMetadata("vanished", new MetadataValue(vanished));
        return vanished;
    }

    /** A player stays dead until it respawns; a mob, or a dropped item, is removed from its world. */
    public void kill(Entity entity) {
        if (entity instanceof LivingEntity) {
            callEvent(new EntityDeathEvent(entity));
            entity.setDead(true);
        }
        if (!(entity instanceof Player)) {
            remove(entity);
        }
    }

    public void respawn(Player player) {
        callEvent(new PlayerRespawnEvent(player));
        player.setDead(false);
        player.teleport(spawn(player.getWorld()));
    }

    /** Spawns a mob holding the item in its main hand, or, for ITEM, a dropped item of that material. */
    public Entity summon(EntityType type, Location at, Material item) {
        Entity entity;
        if (type == EntityType.ITEM) {
            entity = new Item(at, new ItemStack(item));
        } else {
            LivingEntity mob = new LivingEntity(type, at);
            mob.getEquipment().setItem(EquipmentSlot.HAND, new ItemStack(item));
            entity = mob;
        }
        entities.add(entity);
        return entity;
    }

    public Entity getEntity(int id) {
        return entities.stream().filter(e -> e.getEntityId() == id).findFirst().orElse(null);
    }

    public void remove(Entity entity) {
        callEvent(new EntityRemoveFromWorldEvent(entity));
        entity.remove();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
        }
    }

    public void callEvent(Event event) {
        pluginManager.callEvent(event);
    }

    /** Runs a command line as the sender; false when no enabled plug-in has that command. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split(" +");
        PluginCommand command = findCommand(words[0]);
        if (command == null) {
            return false;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
    }

    /** The completions of the last word of a command line; a trailing space starts a new, empty word. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.stripLeading().split(" ", -1);
        PluginCommand command = findCommand(words[0]);
        return command == null || words.length < 2 ? List.of()
                : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private PluginCommand findCommand(String label) {
        return pluginManager.getPlugins().stream().map(p -> p.getCommand(label.toLowerCase(Locale.ROOT)))
                .filter(Objects::nonNull).findFirst().orElse(null);
    }

    /** Loads and enables a plug-in jar. */
    public JavaPlugin load(File jar) throws IOException {
        JavaPlugin plugin = pluginManager.loadPlugin(jar);
        pluginManager.enablePlugin(plugin);
        return plugin;
    }

    /** Disables every plug-in, the last enabled first. */
    public void stop() {
        List<JavaPlugin> enabled = new ArrayList<>(pluginManager.getPlugins());
        Collections.reverse(enabled);
        enabled.forEach(pluginManager::disablePlugin);
    }
}
