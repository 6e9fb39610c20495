// Stand-in for the game's Block: one state, its own item, whether it drops only for the correct tool, and the experience it drops (none).
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final boolean requiresCorrectToolForDrops;
    private final BlockState defaultState = new BlockState(this);
    private final Item item = new Item(new Item.Properties());

    public Block(Properties properties) {
        this.requiresCorrectToolForDrops = properties.requiresCorrectToolForDrops;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public Item asItem() {
        return item;
    }

    public boolean requiresCorrectToolForDrops() {
        return requiresCorrectToolForDrops;
    }

    public int getExpDrop(BlockState state, Level level, RandomSource random, BlockPos pos, int fortuneLevel, int silkTouchLevel) {
        return 0;
    }

    /** Spawns the experience as one orb at the centre of the position. */
    public void popExperience(ServerLevel level, BlockPos pos, int amount) {
        if (amount > 0) {
            level.addFreshEntity(new ExperienceOrb(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, amount));
        }
    }

    /** One stack of the block's item; none for air, or when the block needs the correct tool and the tool is not. */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity,
                                           Entity entity, ItemStack tool) {
        if (state.isAir() || (state.requiresCorrectToolForDrops() && !tool.isCorrectToolForDrops(state))) {
            return List.of();
        }
        return List.of(new ItemStack(state.getBlock().asItem()));
    }

    public static class Properties {
        private boolean requiresCorrectToolForDrops;

        public static Properties of() {
            return new Properties();
        }

        public Properties requiresCorrectToolForDrops() {
            requiresCorrectToolForDrops = true;
            return this;
        }
    }
}
