// Stand-in for the game's HoeItem: a tool for the blocks tagged mineable/hoe.
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;

public class HoeItem extends DiggerItem {
    public HoeItem(Properties properties) {
        super(BlockTags.MINEABLE_WITH_HOE, properties);
    }
}
