// Stand-in for Minecraft's Items: the items F34 names and some common ones, registered in order.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
    public static final Item AIR = new Item();
    public static final Item APPLE = new Item();
    public static final Item BLAZE_POWDER = new Item();
    public static final Item CHAIN_COMMAND_BLOCK = new BlockItem();
    public static final Item CHEST = new BlockItem();
    public static final Item CHIPPED_ANVIL = new BlockItem();
    public static final Item COAL = new Item();
    public static final Item COMMAND_BLOCK = new BlockItem();
    public static final Item COMPASS = new Item();
    public static final Item COPPER_INGOT = new Item();
    public static final Item DAMAGED_ANVIL = new BlockItem();
    public static final Item DIAMOND = new Item();
    public static final Item DIAMOND_PICKAXE = new Item();
    public static final Item DIAMOND_SWORD = new Item();
    public static final Item EMERALD = new Item();
    public static final Item ENCHANTED_BOOK = new Item();
    public static final Item ENDER_CHEST = new BlockItem();
    public static final Item ENDER_EYE = new Item();
    public static final Item GOLD_INGOT = new Item();
    public static final Item GRASS_BLOCK = new BlockItem();
    public static final Item GUNPOWDER = new Item();
    public static final Item IRON_INGOT = new Item();
    public static final Item IRON_SWORD = new Item();
    public static final Item LAPIS_LAZULI = new Item();
    public static final Item LIGHT = new BlockItem();
    public static final Item MAP = new Item();
    public static final Item NETHERITE_SCRAP = new Item();
    public static final Item PLAYER_HEAD = new BlockItem();
    public static final Item QUARTZ = new Item();
    public static final Item REDSTONE = new Item();
    public static final Item REPEATING_COMMAND_BLOCK = new BlockItem();
    public static final Item SHIELD = new Item();
    public static final Item STONE = new BlockItem();
    public static final Item SUSPICIOUS_STEW = new Item();
    public static final Item TNT = new BlockItem();
    public static final Item FLINT_AND_STEEL = new Item();
    public static final Item IRON_ORE = new BlockItem();
    public static final Item GOLD_ORE = new BlockItem();
    public static final Item COPPER_ORE = new BlockItem();
    public static final Item COAL_ORE = new BlockItem();
    public static final Item DIAMOND_ORE = new BlockItem();
    public static final Item EMERALD_ORE = new BlockItem();
    public static final Item LAPIS_ORE = new BlockItem();
    public static final Item REDSTONE_ORE = new BlockItem();
    public static final Item NETHER_QUARTZ_ORE = new BlockItem();
    public static final Item WAXED_COPPER_BLOCK = new BlockItem();
    public static final Item MUSIC_DISC_CAT = new Item();
    public static final Item MUSIC_DISC_13 = new Item();
    public static final Item BREAD = new Item();
    public static final Item GOLDEN_APPLE = new Item();
    public static final Item IRON_HELMET = new Item();
    public static final Item DIAMOND_CHESTPLATE = new Item();
    public static final Item BOW = new Item();
    public static final Item WOODEN_AXE = new Item();
    public static final Item OAK_PLANKS = new BlockItem();
    public static final Item DIRT = new BlockItem();
    public static final Item SAND = new BlockItem();
    public static final Item GLASS = new BlockItem();
    public static final Item TORCH = new BlockItem();
    public static final Item BOOK = new Item();

    private Items() {}

    /**
     * Components here are plain true flags, not the food, tool, weapon and equippable values that
     * Minecraft's items carry.
     */
    private static void register(String id, Item item, String component) {
        BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(id), item).bindComponents(item.components());
        switch (component) {
            case "food" -> item.components().set(DataComponents.FOOD, true);
            case "tool" -> item.components().set(DataComponents.TOOL, true);
            case "weapon" -> item.components().set(DataComponents.WEAPON, true);
            case "equip" -> item.components().set(DataComponents.EQUIPPABLE, true);
            // Any other kind, such as "block" or the empty string, sets no component.
            default -> { }
        }
    }

    /** Called once by BuiltInRegistries. */
    public static void bootstrap() {
        // Items are registered only when this runs, after their fields exist, while Minecraft
        // registers each item in its field initializer.
        register("air", AIR, "");
        register("apple", APPLE, "food");
        register("blaze_powder", BLAZE_POWDER, "");
        register("chain_command_block", CHAIN_COMMAND_BLOCK, "block");
        register("chest", CHEST, "block");
        register("chipped_anvil", CHIPPED_ANVIL, "block");
        register("coal", COAL, "");
        register("command_block", COMMAND_BLOCK, "block");
        register("compass", COMPASS, "");
        register("copper_ingot", COPPER_INGOT, "");
        register("damaged_anvil", DAMAGED_ANVIL, "block");
        register("diamond", DIAMOND, "");
        register("diamond_pickaxe", DIAMOND_PICKAXE, "tool");
        register("diamond_sword", DIAMOND_SWORD, "weapon");
        register("emerald", EMERALD, "");
        register("enchanted_book", ENCHANTED_BOOK, "");
        register("ender_chest", ENDER_CHEST, "block");
        register("ender_eye", ENDER_EYE, "");
        register("gold_ingot", GOLD_INGOT, "");
        register("grass_block", GRASS_BLOCK, "block");
        register("gunpowder", GUNPOWDER, "");
        register("iron_ingot", IRON_INGOT, "");
        register("iron_sword", IRON_SWORD, "weapon");
        register("lapis_lazuli", LAPIS_LAZULI, "");
        register("light", LIGHT, "block");
        register("map", MAP, "");
        register("netherite_scrap", NETHERITE_SCRAP, "");
        register("player_head", PLAYER_HEAD, "block");
        register("quartz", QUARTZ, "");
        register("redstone", REDSTONE, "");
        register("repeating_command_block", REPEATING_COMMAND_BLOCK, "block");
        register("shield", SHIELD, "weapon");
        register("stone", STONE, "block");
        register("suspicious_stew", SUSPICIOUS_STEW, "food");
        register("tnt", TNT, "block");
        register("flint_and_steel", FLINT_AND_STEEL, "tool");
        register("iron_ore", IRON_ORE, "block");
        register("gold_ore", GOLD_ORE, "block");
        register("copper_ore", COPPER_ORE, "block");
        register("coal_ore", COAL_ORE, "block");
        register("diamond_ore", DIAMOND_ORE, "block");
        register("emerald_ore", EMERALD_ORE, "block");
        register("lapis_ore", LAPIS_ORE, "block");
        register("redstone_ore", REDSTONE_ORE, "block");
        register("nether_quartz_ore", NETHER_QUARTZ_ORE, "block");
        register("waxed_copper_block", WAXED_COPPER_BLOCK, "block");
        register("music_disc_cat", MUSIC_DISC_CAT, "");
        register("music_disc_13", MUSIC_DISC_13, "");
        register("bread", BREAD, "food");
        register("golden_apple", GOLDEN_APPLE, "food");
        register("iron_helmet", IRON_HELMET, "equip");
        register("diamond_chestplate", DIAMOND_CHESTPLATE, "equip");
        register("bow", BOW, "weapon");
        register("wooden_axe", WOODEN_AXE, "tool");
        register("oak_planks", OAK_PLANKS, "block");
        register("dirt", DIRT, "block");
        register("sand", SAND, "block");
        register("glass", GLASS, "block");
        register("torch", TORCH, "block");
        register("book", BOOK, "");
    }
}
