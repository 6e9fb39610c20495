// Stand-in for the game's Abilities: only instabuild, which the creative game mode sets.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean instabuild;
}
