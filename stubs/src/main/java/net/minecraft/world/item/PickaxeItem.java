// Stand-in for the game's PickaxeItem: a tool for the blocks tagged mineable/pickaxe.
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;

public class PickaxeItem extends DiggerItem {
    public PickaxeItem(Properties properties) {
        super(BlockTags.MINEABLE_WITH_PICKAXE, properties);
    }
}
