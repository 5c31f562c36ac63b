package com.solteria.lighting.light;

import com.solteria.lighting.config.ItemLightRegistry;
import com.solteria.lighting.config.PluginConfig;
import com.solteria.lighting.recipient.RecipientResolver;
import com.solteria.lighting.tracking.HeadBlockResolver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * Holds player (and item-entity) light state and computes a Chebyshev
 * falloff cluster of fake light-block changes around each emitter's HEAD.
 *
 * Recipients are delegated to {@link RecipientResolver}.
 */
public final class LightManager {

    private final PluginConfig config;
    private final LightBlockDataCache cache;
    private final ReplaceablePredicate replaceable;
    private final LightPacketSender sender;
    private final RecipientResolver recipients;

    /**
     * Keyed by entity UUID: one entry per emitter, each owning the fake blocks it has sent.
     */
    private final Map<UUID, Tracked> tracked = new HashMap<>();

    public LightManager(PluginConfig config,
                        LightBlockDataCache cache,
                        ReplaceablePredicate replaceable,
                        LightPacketSender sender,
                        RecipientResolver recipients) {
        this.config = config;
        this.cache = cache;
        this.replaceable = replaceable;
        this.sender = sender;
        this.recipients = recipients;
    }

    // ─────────────────────────── ticking ───────────────────────────

    /** Refreshes every tracked emitter, dropping dead or unlit ones. */
    public void tick() {
        // While disabled nothing is refreshed or reverted, so fake blocks already sent stay as
        // they are.
        if (!config.isEnabled()) return;
        Iterator<Map.Entry<UUID, Tracked>> it = tracked.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Tracked> entry = it.next();
            Tracked t = entry.getValue();

            // Revert before removing the entry, otherwise its fake blocks would never be reverted.
            if (!isAlive(t.entity)) {
                revert(t);
                it.remove();
                continue;
            }

            // Only reverts: the entry is kept, so light returns on a later tick once the world is
            // no longer disabled.
            if (config.isWorldDisabled(t.entity.getWorld().getName())) {
                revert(t);
                continue;
            }

            // Refresh wanted level for held-item players, or
            // recheck an item entity's stack (cheap, no event hooks).
            if (t.entity instanceof Player p) {
                int level = bestLevelForPlayer(p);
                // A player with no lit item is dropped and is added back only by
                // onPlayerItemChange or registerOrUpdate.
                if (level <= 0) {
                    revert(t);
                    it.remove();
                    continue;
                }
                t.wantedLevel = level;
            } else if (t.entity instanceof Item item) {
                int level = config.itemLightRegistry().levelFor(item.getItemStack());
                if (level <= 0) {
                    revert(t);
                    it.remove();
                    continue;
                }
                t.wantedLevel = level;
            }

            // Other entity types keep the level last given to registerOrUpdate.
            updateEmitter(t);
        }
    }

    // ─────────────────────────── public API ───────────────────────────

    /**
     * Eagerly recompute a player's emitter entry. Called by player
     * lifecycle listeners (join, world change, teleport, respawn, gamemode
     * change) so light appears at the player immediately,
     * not one tick later.
     */
    public void onPlayerItemChange(Player player) {
        if (!config.isEnabled()) return;

        if (config.isWorldDisabled(player.getWorld().getName())) {
            untrack(player.getUniqueId());
            return;
        }

        int level = bestLevelForPlayer(player);
        if (level <= 0) {
            untrack(player.getUniqueId());
            return;
        }
        if (!recipients.shouldEmit(player)) {
            untrack(player.getUniqueId());
            return;
        }

        // Reusing an existing entry keeps its lit map, so commitDiff sends only the blocks that
        // changed, and unchanged ones only to players new in range.
        Tracked t = tracked.computeIfAbsent(player.getUniqueId(), id -> new Tracked(player));
        // Overwritten so the entry always holds the entity passed in most recently for this UUID.
        t.entity = player;
        t.wantedLevel = level;
        updateEmitter(t);
    }

    /**
     * Register an emitter directly. {@code level} is the already-resolved
     * light level.
     */
    public void registerOrUpdate(Entity entity, int level) {
        if (!config.isEnabled()) return;
        if (entity == null || !entity.isValid()) return;
        if (config.isWorldDisabled(entity.getWorld().getName())) {
            untrack(entity.getUniqueId());
            return;
        }

        if (level <= 0) {
            untrack(entity.getUniqueId());
            return;
        }

        if (entity instanceof Player p && !recipients.shouldEmit(p)) {
            untrack(entity.getUniqueId());
            return;
        }

        Tracked t = tracked.computeIfAbsent(entity.getUniqueId(), id -> new Tracked(entity));
        t.entity = entity;
        t.wantedLevel = level;
        // updateEmitter is called on the next tick — light appears one
        // tick after registration.
    }

    /**
     * Unknown IDs are ignored. The entry is reverted first so clients get their original blocks
     * back.
     */
    public void untrack(UUID entityId) {
        Tracked t = tracked.remove(entityId);
        if (t != null) revert(t);
    }

    public boolean isTracked(UUID entityId) {
        return tracked.containsKey(entityId);
    }

    /** Remove every fake light for every tracked entry. */
    public void revertAll() {
        // Reverts are sent before clearing, because the lit maps are the only record of which
        // blocks were faked.
        for (Tracked t : tracked.values()) revert(t);
        tracked.clear();
    }

    public int trackedCount() { return tracked.size(); }

    public List<String> describeTracked() {
        List<String> out = new ArrayList<>();
        for (Tracked t : tracked.values()) {
            Entity e = t.entity;
            String name = e instanceof Player p ? p.getName()
                    : e instanceof Item item ? "Item(" + item.getItemStack().getType() + ")"
                    : e.getType().name();
            String pos = e.getWorld().getName() + " "
                    + e.getLocation().getBlockX() + ","
                    + e.getLocation().getBlockY() + ","
                    + e.getLocation().getBlockZ();
            out.add(name + " level=" + t.wantedLevel + " entity@" + pos
                    + " litBlocks=" + t.lit.size());
        }
        return out;
    }

    // ─────────────────────────── internals ───────────────────────────

    /** Highest light level among the player's configured equipment-slot items. */
    private int bestLevelForPlayer(Player player) {
        ItemLightRegistry registry = config.itemLightRegistry();
        // Starting at 0 means empty or unconfigured slots give 0, which every caller treats as "no
        // light".
        int best = 0;
        for (EquipmentSlot slot : config.equipmentSlots()) {
            ItemStack stack = stackInSlot(player, slot);
            if (stack == null) continue;
            int level = registry.levelFor(stack);
            if (level > best) best = level;
        }
        return best;
    }

    private ItemStack stackInSlot(Player player, EquipmentSlot slot) {
        return switch (slot) {
            case HAND      -> player.getInventory().getItemInMainHand();
            case OFF_HAND  -> player.getInventory().getItemInOffHand();
            case HEAD      -> player.getInventory().getHelmet();
            case CHEST     -> player.getInventory().getChestplate();
            case LEGS      -> player.getInventory().getLeggings();
            case FEET      -> player.getInventory().getBoots();
            // Any other configured slot yields null and is skipped.
            default        -> null;
        };
    }

    /** Compute the desired cluster, diff it against tracked state, send. */
    private void updateEmitter(Tracked t) {
        Entity entity = t.entity;

        // Safety net: shouldEmit() may have changed since the player was
        // tracked. Revert immediately.
        if (entity instanceof Player p && !recipients.shouldEmit(p)) {
            revert(t);
            return;
        }

        Block centre = HeadBlockResolver.resolve(entity);
        // With no head block the previous cluster is left as it is, neither reverted nor updated.
        if (centre == null) return;

        Map<Block, Integer> wanted = computeCluster(centre, t.wantedLevel);
        commitDiff(t, wanted);
    }

    /**
     * Build the desired (Block → level) map for an emitter at {@code centre}
     * with maximum intensity {@code baseLevel}. Covers the configured height
     * from the HEAD downward; the level falls off with Chebyshev distance.
     */
    private Map<Block, Integer> computeCluster(Block centre, int baseLevel) {
        World world = centre.getWorld();
        int radius = config.clusterRadius();
        int height = config.clusterHeight();
        int falloff = config.clusterFalloffPerBlock();

        int cx = centre.getX();
        int cy = centre.getY();
        int cz = centre.getZ();

        // Insertion order fixes the send order: y ascending, then x, then z.
        Map<Block, Integer> out = new LinkedHashMap<>();

        // Example: height 3 with the head at y=64 covers y 62..64. A height of 1 covers only the
        // head, and 0 or less covers nothing.
        int yStart = cy - (height - 1);
        for (int y = yStart; y <= cy; y++) {
            int yDist = cy - y; // 0 at HEAD
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    int xzDist = Math.max(Math.abs(dx), Math.abs(dz));
                    // Example: base 15, falloff 3, dx=2, dz=1, one block below the head gives
                    // distance 2 and level 15 - 6 = 9.
                    int chebyshev = Math.max(xzDist, yDist);
                    int level = baseLevel - falloff * chebyshev;
                    // A falloff of 0 gives every block in range the base level.
                    if (level <= 0) continue;
                    if (level > 15) level = 15;

                    int bx = cx + dx;
                    int bz = cz + dz;
                    // Skips blocks in unloaded chunks. >> 4 floors for negatives too: x=-1 is in
                    // chunk -1.
                    if (!world.isChunkLoaded(bx >> 4, bz >> 4)) continue;

                    Block b = world.getBlockAt(bx, y, bz);
                    if (!replaceable.canReplace(b)) continue;

                    out.put(b, level);
                }
            }
        }
        return out;
    }

    /**
     * Commit a freshly-computed cluster map onto {@code t}, sending the
     * minimal set of packets to the recipients.
     */
    private void commitDiff(Tracked t, Map<Block, Integer> wanted) {
        // 1. Revert blocks that are no longer in the cluster.
        Iterator<Map.Entry<Block, LitBlock>> it = t.lit.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Block, LitBlock> entry = it.next();
            Block b = entry.getKey();
            if (!wanted.containsKey(b)) {
                sendRevertToRecipients(b.getLocation(), b.getBlockData());
                it.remove();
            }
        }

        // 2. Add or update blocks that are in the new cluster.
        for (Map.Entry<Block, Integer> entry : wanted.entrySet()) {
            Block b = entry.getKey();
            int desired = entry.getValue();
            LitBlock existing = t.lit.get(b);
            BlockData lightData = cache.get(desired, replaceable.isWaterlogged(b));

            if (existing == null) {
                LitBlock lit = new LitBlock(desired);
                sendToRecipients(b.getLocation(), lightData, lit.seenBy);
                t.lit.put(b, lit);
            } else {
                // A changed level goes to every recipient, an unchanged one only to players who
                // came into range since it was sent.
                if (existing.emittedLevel != desired) existing.seenBy.clear();
                sendToRecipients(b.getLocation(), lightData, existing.seenBy);
                existing.emittedLevel = desired;
            }
        }
    }

    private void revert(Tracked t) {
        if (t.lit.isEmpty()) return;
        for (Map.Entry<Block, LitBlock> entry : t.lit.entrySet()) {
            sendRevertToRecipients(entry.getKey().getLocation(), entry.getKey().getBlockData());
        }
        t.lit.clear();
    }

    /**
     * Send a fake-light block change to the recipients not in {@code seenBy}, which then holds
     * every current recipient. The recipient set is resolved on every call, not cached.
     */
    private void sendToRecipients(Location pos, BlockData data, Set<UUID> seenBy) {
        if (pos == null || data == null) return;
        // Recipients are looked up at send time, so a revert goes to the current recipients, not
        // necessarily those that received the light.
        Collection<Player> targets = recipients.recipientsFor(pos);
        for (Player p : targets) {
            if (!seenBy.contains(p.getUniqueId())) sender.send(p, pos, data);
        }
        // A player who leaves range is sent the light again on coming back.
        seenBy.clear();
        for (Player p : targets) seenBy.add(p.getUniqueId());
    }

    /**
     * Send the original-block revert to all recipients. Same recipient
     * resolution path as {@link #sendToRecipients}.
     */
    private void sendRevertToRecipients(Location pos, BlockData data) {
        // Reverts use the same per-call lookup as sendToRecipients.
        if (pos == null || data == null) return;
        for (Player p : recipients.recipientsFor(pos)) {
            sender.send(p, pos, data);
        }
    }

    private static boolean isAlive(Entity entity) {
        if (entity == null) return false;
        if (!entity.isValid()) return false;
        if (entity.isDead()) return false;
        // An offline player counts as not alive even while the entity is still valid.
        if (entity instanceof Player p) return p.isOnline();
        return true;
    }

    // ─────────────────────────── holders ───────────────────────────

    private static final class Tracked {
        /**
         * Not final because it is replaced whenever the same UUID is registered again.
         */
        Entity entity;
        int wantedLevel;
        /**
         * The blocks currently faked for this emitter. A revert sends each block as the world
         * holds it then, since a block may have been placed there meanwhile.
         */
        final Map<Block, LitBlock> lit = new LinkedHashMap<>();

        Tracked(Entity entity) {
            this.entity = entity;
        }
    }

    private static final class LitBlock {
        int emittedLevel;
        /** The players in range when the light was last sent, so they are not sent it again. */
        final Set<UUID> seenBy = new HashSet<>();

        LitBlock(int emittedLevel) {
            this.emittedLevel = emittedLevel;
        }
    }
}
