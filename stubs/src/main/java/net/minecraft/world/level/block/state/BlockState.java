// Stand-in for the game's BlockState: the single state of a block.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(TagKey<Block> tag) {
        return ForgeRegistries.BLOCKS.isTagged(tag, block);
    }

    public boolean isAir() {
        // True only for Blocks.AIR itself, unlike the game, where cave air and void air also
        // count.
        return block == Blocks.AIR;
    }

    public boolean requiresCorrectToolForDrops() {
        return block.requiresCorrectToolForDrops();
    }

    public int getExpDrop(Level level, RandomSource random, BlockPos pos, int fortuneLevel, int silkTouchLevel) {
        return block.getExpDrop(this, level, random, pos, fortuneLevel, silkTouchLevel);
    }
}
