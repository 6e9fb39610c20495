// Stand-in for the game's DropExperienceBlock: a block, such as an ore, that drops experience from a range unless mined with silk touch.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class DropExperienceBlock extends Block {
    private final int minExperience;
    private final int maxExperience;

    public DropExperienceBlock(Properties properties, int minExperience, int maxExperience) {
        super(properties);
        this.minExperience = minExperience;
        this.maxExperience = maxExperience;
    }

    @Override
    public int getExpDrop(BlockState state, Level level, RandomSource random, BlockPos pos, int fortuneLevel, int silkTouchLevel) {
        return silkTouchLevel == 0 ? minExperience + random.nextInt(maxExperience - minExperience + 1) : 0;
    }
}
