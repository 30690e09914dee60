// Stand-in for Minecraft's SoundEvents: the sound events F34 names, registered in BuiltInRegistries.SOUND_EVENT.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Declares only these events, while Minecraft's SoundEvents declares every vanilla sound, so this
 * class registers no other ids.
 */
public final class SoundEvents {
    public static final SoundEvent ANVIL_DESTROY = register("block.anvil.destroy").value();
    public static final SoundEvent BEACON_ACTIVATE = register("block.beacon.activate").value();
    public static final SoundEvent BLAZE_DEATH = register("entity.blaze.death").value();
    public static final SoundEvent CHEST_CLOSE = register("block.chest.close").value();
    public static final SoundEvent CHEST_OPEN = register("block.chest.open").value();
    public static final SoundEvent COPPER_DOOR_OPEN = register("block.copper_door.open").value();
    public static final SoundEvent COPPER_TRAPDOOR_OPEN = register("block.copper_trapdoor.open").value();
    public static final SoundEvent CREEPER_PRIMED = register("entity.creeper.primed").value();
    public static final SoundEvent DRIED_GHAST_PLACE_IN_WATER = register("block.dried_ghast.place_in_water").value();
    public static final SoundEvent ENCHANTMENT_TABLE_USE = register("block.enchantment_table.use").value();
    public static final SoundEvent ENDER_CHEST_CLOSE = register("block.ender_chest.close").value();
    public static final SoundEvent ENDER_CHEST_OPEN = register("block.ender_chest.open").value();
    public static final SoundEvent ENDER_DRAGON_GROWL = register("entity.ender_dragon.growl").value();
    public static final SoundEvent END_PORTAL_FRAME_FILL = register("block.end_portal_frame.fill").value();
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = register("entity.experience_orb.pickup").value();
    public static final SoundEvent FIRE_EXTINGUISH = register("block.fire.extinguish").value();
    public static final SoundEvent FLINTANDSTEEL_USE = register("item.flintandsteel.use").value();
    public static final SoundEvent FOX_AMBIENT = register("entity.fox.ambient").value();
    public static final Holder.Reference<SoundEvent> GENERIC_EAT = register("entity.generic.eat");
    public static final SoundEvent GENERIC_EXPLODE = register("entity.generic.explode").value();
    public static final SoundEvent HONEYCOMB_WAX_ON = register("item.honeycomb.wax_on").value();
    public static final SoundEvent IRON_DOOR_OPEN = register("block.iron_door.open").value();
    public static final SoundEvent IRON_TRAPDOOR_OPEN = register("block.iron_trapdoor.open").value();
    public static final SoundEvent MACE_SMASH_GROUND = register("item.mace.smash_ground").value();
    public static final Holder.Reference<SoundEvent> MUSIC_DISC_11 = register("music_disc.11");
    public static final Holder.Reference<SoundEvent> MUSIC_DISC_13 = register("music_disc.13");
    public static final Holder.Reference<SoundEvent> MUSIC_DISC_5 = register("music_disc.5");
    public static final Holder.Reference<SoundEvent> MUSIC_DISC_BLOCKS = register("music_disc.blocks");
    public static final Holder.Reference<SoundEvent> MUSIC_DISC_CAT = register("music_disc.cat");
    public static final Holder.Reference<SoundEvent> MUSIC_DISC_CHIRP = register("music_disc.chirp");
    public static final Holder.Reference<SoundEvent> MUSIC_DISC_CREATOR = register("music_disc.creator");
    public static final Holder.Reference<SoundEvent> MUSIC_DISC_CREATOR_MUSIC_BOX = register("music_disc.creator_music_box");
    public static final Holder.Reference<SoundEvent> MUSIC_DISC_FAR = register("music_disc.far");
    public static final Holder.Reference<SoundEvent> MUSIC_DISC_MALL = register("music_disc.mall");
    public static final Holder.Reference<SoundEvent> MUSIC_DISC_MELLOHI = register("music_disc.mellohi");
    public static final Holder.Reference<SoundEvent> MUSIC_DISC_OTHERSIDE = register("music_disc.otherside");
    public static final Holder.Reference<SoundEvent> MUSIC_DISC_PIGSTEP = register("music_disc.pigstep");
    public static final Holder.Reference<SoundEvent> MUSIC_DISC_PRECIPICE = register("music_disc.precipice");
    public static final Holder.Reference<SoundEvent> MUSIC_DISC_RELIC = register("music_disc.relic");
    public static final Holder.Reference<SoundEvent> MUSIC_DISC_STAL = register("music_disc.stal");
    public static final Holder.Reference<SoundEvent> MUSIC_DISC_STRAD = register("music_disc.strad");
    public static final Holder.Reference<SoundEvent> MUSIC_DISC_TEARS = register("music_disc.tears");
    public static final Holder.Reference<SoundEvent> MUSIC_DISC_WAIT = register("music_disc.wait");
    public static final Holder.Reference<SoundEvent> MUSIC_DISC_WARD = register("music_disc.ward");
    public static final SoundEvent PIGLIN_AMBIENT = register("entity.piglin.ambient").value();
    public static final SoundEvent PLAYER_ATTACK_SWEEP = register("entity.player.attack.sweep").value();
    public static final SoundEvent PLAYER_HURT = register("entity.player.hurt").value();
    public static final SoundEvent SCULK_SHRIEKER_SHRIEK = register("block.sculk_shrieker.shriek").value();
    public static final SoundEvent SHIELD_BLOCK = register("item.shield.block").value();
    public static final SoundEvent SKELETON_AMBIENT = register("entity.skeleton.ambient").value();
    public static final SoundEvent STONE_BUTTON_CLICK_ON = register("block.stone_button_click.on").value();
    public static final SoundEvent TURTLE_EGG_CRACK = register("block.turtle_egg.crack").value();
    public static final Holder.Reference<SoundEvent> UI_BUTTON_CLICK = register("ui.button.click");
    public static final SoundEvent WITHER_SHOOT = register("entity.wither.shoot").value();
    public static final SoundEvent WOODEN_BUTTON_CLICK_ON = register("block.wooden_button_click.on").value();
    public static final SoundEvent WOODEN_DOOR_OPEN = register("block.wooden_door.open").value();
    public static final SoundEvent WOODEN_TRAPDOOR_OPEN = register("block.wooden_trapdoor.open").value();
    public static final SoundEvent ZOMBIE_AMBIENT = register("entity.zombie.ambient").value();

    private SoundEvents() {}

    private static Holder.Reference<SoundEvent> register(String id) {
        Identifier location = Identifier.withDefaultNamespace(id);
        return BuiltInRegistries.SOUND_EVENT.register(location, new SoundEvent(location));
    }

    /** Called once by BuiltInRegistries. */
    public static void bootstrap() {}
}
