// Stand-in for the game's Enchantments: only the two that change what a broken block gives.
package net.minecraft.world.item.enchantment;

public final class Enchantments {
    public static final Enchantment BLOCK_FORTUNE = new Enchantment();
    public static final Enchantment SILK_TOUCH = new Enchantment();
}
