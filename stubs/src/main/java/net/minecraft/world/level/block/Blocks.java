// Stand-in for the game's Blocks: only air, which fills every position where nothing is set.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block(Block.Properties.of());
}
