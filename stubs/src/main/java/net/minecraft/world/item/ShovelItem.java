// Stand-in for the game's ShovelItem: a tool for the blocks tagged mineable/shovel.
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;

public class ShovelItem extends DiggerItem {
    public ShovelItem(Properties properties) {
        super(BlockTags.MINEABLE_WITH_SHOVEL, properties);
    }
}
