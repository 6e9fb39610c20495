/*
 * Checks BlockDetector's static classifiers on blocks that are registered by name and given no
 * tags unless a test binds one. The cases cover tag-based classification, namespace rules that
 * also need a matching path, name patterns for ore, stone and dirt, and similarity that requires
 * the same ore or wood type. The block registry is shared, so every block uses a distinct name.
 */
package com.example.chainmining.block;

import static com.example.chainmining.block.BlockDetector.areSimilarBlocks;
import static com.example.chainmining.block.BlockDetector.isDirtLike;
import static com.example.chainmining.block.BlockDetector.isOreBlock;
import static com.example.chainmining.block.BlockDetector.isStonelike;
import static com.example.chainmining.block.BlockDetector.isWoodBlock;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** The classification rules that vein and pattern mining rest on. */
class BlockDetectorTest {
    private static Block block(String name) {
        // A block made here has no tag, so its classification comes from its registered name
        // alone.
        Block block = new Block(Block.Properties.of());
        ForgeRegistries.BLOCKS.register(name, block);
        return block;
    }

    @Test
    void classifiesByTag() {
        Block tagged = block("mymod:thing");
        // Binding LOGS is enough for a name with no wood pattern to count as wood.
        ForgeRegistries.BLOCKS.bindTag(BlockTags.LOGS, tagged);
        assertTrue(isWoodBlock(tagged));
        assertFalse(isWoodBlock(block("mymod:other")));
    }

    @Test
    void classifiesByNamespaceOnlyWithAMatchingPath() {
        // The same path "rawstuff" is ore under thermal but not under mymod, so the namespace
        // affects the result.
        assertTrue(isOreBlock(block("thermal:rawstuff")));
        assertFalse(isOreBlock(block("mymod:rawstuff")));
        // Under biomesoplenty, a path containing "plank" counts as wood while "pile" alone does
        // not.
        assertTrue(isWoodBlock(block("biomesoplenty:plank_pile")));
        assertFalse(isWoodBlock(block("biomesoplenty:pile")));
    }

    @Test
    void classifiesByNamePattern() {
        assertTrue(isOreBlock(block("mymod:tin_ore")));
        assertTrue(isStonelike(block("mymod:granite_bricks")));
        assertTrue(isDirtLike(block("mymod:red_sand")));
        // A plain stone name matches no ore rule.
        assertFalse(isOreBlock(block("minecraft:stone")));
    }

    @Test
    void similarOresShareTheirOreType() {
        Block ironOre = block("minecraft:iron_ore");
        // Raw iron and deepslate iron ore share the iron type, so they are similar to iron ore.
        assertTrue(areSimilarBlocks(ironOre, block("minecraft:raw_iron")));
        assertTrue(areSimilarBlocks(ironOre, block("minecraft:deepslate_iron_ore")));
        assertFalse(areSimilarBlocks(ironOre, block("minecraft:gold_ore")));
        // Stone is not similar to iron ore.
        assertFalse(areSimilarBlocks(ironOre, block("minecraft:stone")));
    }

    @Test
    void similarWoodSharesItsWoodType() {
        Block oakLog = block("minecraft:oak_log");
        assertTrue(areSimilarBlocks(oakLog, block("minecraft:oak_wood")));
        // Oak log and oak wood share the oak type, but birch does not.
        assertFalse(areSimilarBlocks(oakLog, block("minecraft:birch_log")));
    }
}
