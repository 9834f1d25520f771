// Stand-in for an online player (not part of either plug-in).
package standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class StandinPlayer extends StandinEntity implements Player {
    // The uses a tool lasts.
    private static final Map<Material, Integer> DURABILITY = Map.of(Material.GOLDEN_PICKAXE, 32, Material.DIAMOND_PICKAXE, 1561);
    private final StandinServer server;
    private final String name;
    private final StandinInventory inventory;
    private final Map<PotionEffectType, Long> effects = new LinkedHashMap<>();
    private InventoryView view;
    private boolean opened;
    private boolean op;
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean allowFlight;
    private boolean flying;
    private int foodLevel = 20;
    private int level;
    private Long playerTime;

    public StandinPlayer(StandinServer server, String name, UUID id, Location location) {
        super(id, location);
        this.server = server;
        this.name = name;
        this.inventory = new StandinInventory(this, 41, "Inventory");
        this.view = craftingView();
    }

    private final class View implements InventoryView {
        private final Inventory top;
        private final String title;

        View(Inventory top, String title) {
            this.top = top;
            this.title = title;
        }

        @Override public Inventory getTopInventory() { return top; }
        @Override public Inventory getBottomInventory() { return inventory; }
        @Override public HumanEntity getPlayer() { return StandinPlayer.this; }
        @Override public String getTitle() { return title; }
    }

    private InventoryView craftingView() { return new View(new StandinInventory(this, 5, "Crafting"), "Crafting"); }

    // True once after the player opened an inventory.
    public boolean takeOpened() {
        boolean o = opened;
        opened = false;
        return o;
    }

    public boolean hasMenuOpen() { return view.getTopInventory().getSize() != 5; }

    @Override public String getName() { return name; }
    @Override public void sendMessage(String message) { server.print("[" + name + "] " + message); }
    /**
     * Non-ops hold only explicitly granted nodes here, whereas Bukkit also gives them every
     * permission whose default is true, and gives ops only those not defaulting to false.
     */
    @Override public boolean hasPermission(String node) { return server.hasPermission(getUniqueId(), op, node); }
    @Override public boolean isOp() { return op; }
    @Override public void setOp(boolean op) { this.op = op; }
    @Override public boolean performCommand(String command) { return server.dispatchCommand(this, command); }
    @Override public org.bukkit.inventory.PlayerInventory getInventory() { return inventory; }
    @Override public InventoryView getOpenInventory() { return view; }

    @Override
    public InventoryView openInventory(Inventory inv) {
        // Neither this nor closeInventory fires InventoryOpenEvent or InventoryCloseEvent, whereas
        // Bukkit fires both and lets a listener cancel the open.
        view = new View(inv, inv instanceof StandinInventory s ? s.getTitle() : "Chest");
        opened = true;
        return view;
    }

    @Override
    public void closeInventory() {
        if (hasMenuOpen()) server.print("== " + name + " closes ==");
        view = craftingView();
    }

    @Override public GameMode getGameMode() { return gameMode; }

    // Creative and spectator allow flight; the other modes take it away, as on a real server.
    @Override
    public void setGameMode(GameMode mode) {
        gameMode = mode;
        allowFlight = mode == GameMode.CREATIVE || mode == GameMode.SPECTATOR;
        if (!allowFlight) flying = false;
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        // A duration of -1, which Bukkit treats as infinite, gives an end before the current tick
        // here, so the effect counts as already over.
        effects.put(effect.getType(), server.getCurrentTick() + effect.getDuration());
        return true;
    }

    @Override public void removePotionEffect(PotionEffectType type) { effects.remove(type); }

    public Map<PotionEffectType, Long> getActiveEffects() {
        effects.values().removeIf(end -> end <= server.getCurrentTick());
        return effects;
    }

    @Override public void setAllowFlight(boolean flight) { allowFlight = flight; if (!flight) flying = false; }
    @Override public boolean getAllowFlight() { return allowFlight; }
    @Override public void setFlying(boolean value) { flying = value && allowFlight; }
    public boolean isFlying() { return flying; }
    @Override public void setFoodLevel(int value) { foodLevel = value; }
    public int getFoodLevel() { return foodLevel; }
    // The stand-in's hunger is the food level alone.
    @Override public void setSaturation(float value) { }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    @Override public void setPlayerTime(long time, boolean relative) { playerTime = time; }
    @Override public void resetPlayerTime() { playerTime = null; }
    public Long getPlayerTime() { return playerTime; }
    @Override public void updateInventory() {}

    // Wears the tool in the main hand, except in creative mode; a worn-out tool breaks.
    @Override
    public void damageItemStack(EquipmentSlot slot, int amount) {
        ItemStack tool = inventory.getItemInMainHand();
        // The slot argument is ignored and the main hand always takes the wear, whereas Paper
        // damages the item in the given slot.
        if (gameMode == GameMode.CREATIVE || !DURABILITY.containsKey(tool.getType())) return;
        StandinItemMeta meta = (StandinItemMeta) tool.getItemMeta();
        meta.damage += amount;
        if (meta.damage >= DURABILITY.get(tool.getType())) tool.setAmount(0);
        else tool.setItemMeta(meta);
    }

    // A teleport gets the player off its mount; a change of world is announced.
    @Override
    public boolean teleport(Location to) {
        World from = getWorld();
        dismount();
        location = to.clone();
        // No PlayerTeleportEvent is fired here, whereas Bukkit fires one that a listener can
        // cancel or redirect.
        if (from != to.getWorld()) server.callEvent(new PlayerChangedWorldEvent(this, from));
        return true;
    }
}
