// Stand-in for the game's AxeItem: a tool for the blocks tagged mineable/axe.
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;

public class AxeItem extends DiggerItem {
    public AxeItem(Properties properties) {
        super(BlockTags.MINEABLE_WITH_AXE, properties);
    }
}
