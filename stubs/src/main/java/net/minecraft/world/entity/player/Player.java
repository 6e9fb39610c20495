// Stand-in for the game's Player: inventory, abilities, Forge's persistent data, crouching, and messages shown to the player.
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class Player extends Entity {
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    private final CompoundTag persistentData = new CompoundTag();
    private boolean crouching;

    public Player(Level level) {
        super(level);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getMainHandItem() {
        return inventory.getSelected();
    }

    public Abilities getAbilities() {
        return abilities;
    }

    /**
     * Reads instabuild, unlike the game, where a server player is creative by its game mode.
     */
    public boolean isCreative() {
        return abilities.instabuild;
    }

    public boolean hasCorrectToolForDrops(BlockState state) {
        // Posts no harvest-check event, unlike Forge, where listeners can change this answer.
        return !state.requiresCorrectToolForDrops() || getMainHandItem().isCorrectToolForDrops(state);
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public boolean isCrouching() {
        return crouching;
    }

    public void setShiftKeyDown(boolean down) {
        crouching = down;
    }

    /** Shows the text to the player; this stand-in prints it. */
    public void displayClientMessage(Component message, boolean actionBar) {
        System.out.println((actionBar ? "[action bar] " : "[chat] ") + message.getString());
    }
}
