// Stand-in for the game's Enchantment: an enchantment that an item can carry.
package net.minecraft.world.item.enchantment;

public class Enchantment {
}
