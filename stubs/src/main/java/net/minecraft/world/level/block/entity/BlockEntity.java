// Stand-in for the game's BlockEntity: no block here has one, so it only lets the calls compile.
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
