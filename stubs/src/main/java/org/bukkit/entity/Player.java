// Stand-in for Bukkit's Player: records what its client is sent, both messages and block changes.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.persistence.PersistentDataContainer;

public final class Player extends HumanEntity implements CommandSender {

    private final String name;
    private final PersistentDataContainer data = new PersistentDataContainer();
    private final Map<String, MetadataValue> metadata = new HashMap<>();
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final List<String> messages = new ArrayList<>();
    /** What the client was last sent at each position, whether or not it matches the world. */
    private final Map<Block, BlockData> sentBlocks = new HashMap<>();
    private boolean online;
    private boolean op;
    private GameMode gameMode = GameMode.SURVIVAL;

    public Player(String name, Location location) {
        super(location, new PlayerInventory());
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlayerInventory getInventory() {
        return (PlayerInventory) getEquipment();
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    public boolean isOnline() {
        return online;
    }

    /** Going offline, or into another world, gives the client a fresh view of the world. */
    public void setOnline(boolean online) {
        this.online = online;
        sentBlocks.clear();
    }

    @Override
    public boolean teleport(Location to) {
        if (to.getWorld() != getWorld()) {
            sentBlocks.clear();
        }
        return super.teleport(to);
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public List<MetadataValue> getMetadata(String key) {
        return metadata.containsKey(key) ? List.of(metadata.get(key)) : List.of();
    }

    public void setMetadata(String key, MetadataValue value) {
        metadata.put(key, value);
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** Grants or denies one permission to this player, as a permissions plug-in would. */
    public void setPermission(String name, boolean value) {
        permissions.put(name, value);
    }

    /** A permission set on the player wins; otherwise an op has every permission, others plugin.yml's default. */
    @Override
    public boolean hasPermission(String permission) {
        Boolean set = permissions.get(permission);
        if (set != null) {
            return set;
        }
        String def = Bukkit.getPluginManager().getPermissionDefault(permission);
        return op || "true".equals(def) || "not op".equals(def);
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + name + "] " + message);
    }

    public List<String> getMessages() {
        return messages;
    }

    public void sendBlockChange(Location location, BlockData data) {
        sentBlocks.put(location.getBlock(), data);
    }

    /** The blocks that this player's client shows otherwise than the world holds them. */
    public Map<Block, BlockData> getFakeBlocks() {
        Map<Block, BlockData> fake = new HashMap<>();
        sentBlocks.forEach((block, shown) -> {
            if (!shown.equals(block.getBlockData())) {
                fake.put(block, shown);
            }
        });
        return fake;
    }
}
