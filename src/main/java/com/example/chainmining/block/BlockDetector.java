/*
 * Sorts blocks into a fixed set of categories and decides whether two blocks count as the same
 * material. Three static maps hold, for each category, block tags, mod namespaces and regular
 * expressions over the registry path. The static initializer fills these maps once when the class
 * loads, and no method writes to them afterwards. isBlockInCategory tries tags, then namespaces,
 * then patterns, and returns at the first hit. The is* wrappers call it with a fixed category.
 * areSimilarBlocks combines several of those checks with prefix and suffix stripping of registry
 * paths to compare material names.
 */
package com.example.chainmining.block;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * ブロックの種類を検出するユーティリティクラス
 * 対応mod用に拡張され、より正確なブロック分類を提供
 */
public class BlockDetector {
    
    // ブロックカテゴリの定義
    public enum BlockCategory {
        ORE,    // 鉱石ブロック
        WOOD,   // 木材ブロック
        STONE,  // 石系ブロック
        DIRT,   // 土系ブロック
        PLANT,  // 植物系ブロック
        /**
         * METAL has entries only in the tag map, so a block is METAL only through one of its two
         * tags.
         */
        METAL,  // 金属ブロック
        /**
         * OTHER has no entry in any of the three maps, so isBlockInCategory always returns false
         * for it.
         */
        OTHER   // その他
    }
    
    // タグ登録
    private static final Map<BlockCategory, List<TagKey<Block>>> CATEGORY_TAGS = new HashMap<>();
    
    // Modのネームスペース
    private static final Map<BlockCategory, Set<String>> CATEGORY_NAMESPACES = new HashMap<>();
    
    // 正規表現パターン
    private static final Map<BlockCategory, List<Pattern>> CATEGORY_PATTERNS = new HashMap<>();
    
    static {
        // Each initializer writes only to its own map, so the call order does not change any
        // result. This runs once, on first use of the class.
        initializeTags();
        initializeNamespaces();
        initializePatterns();
    }
    
    // タグの初期化
    private static void initializeTags() {
        // 鉱石関連タグ
        CATEGORY_TAGS.put(BlockCategory.ORE, Arrays.asList(
                createBlockTag("forge", "ores"),
                createBlockTag("forge", "raw_materials"),
                createBlockTag("tconstruct", "metals"),
                createBlockTag("thermal", "resources"),
                createBlockTag("mekanism", "resources")
        ));
        
        // 木材関連タグ
        CATEGORY_TAGS.put(BlockCategory.WOOD, Arrays.asList(
                BlockTags.LOGS,
                BlockTags.PLANKS,
                createBlockTag("forge", "wooden_materials"),
                createBlockTag("biomesoplenty", "logs")
        ));
        
        // 石関連タグ
        CATEGORY_TAGS.put(BlockCategory.STONE, Arrays.asList(
                BlockTags.STONE_ORE_REPLACEABLES,
                BlockTags.DEEPSLATE_ORE_REPLACEABLES,
                createBlockTag("minecraft", "stone"),
                createBlockTag("minecraft", "base_stone_overworld"),
                createBlockTag("minecraft", "base_stone_nether")
        ));
        
        // 土関連タグ
        CATEGORY_TAGS.put(BlockCategory.DIRT, Arrays.asList(
                BlockTags.DIRT,
                createBlockTag("minecraft", "sand"),
                createBlockTag("forge", "dirt"),
                createBlockTag("forge", "sand"),
                createBlockTag("biomesoplenty", "natural_blocks")
        ));
        
        // 植物関連タグ
        CATEGORY_TAGS.put(BlockCategory.PLANT, Arrays.asList(
                BlockTags.LEAVES,
                createBlockTag("forge", "crops"),
                createBlockTag("minecraft", "flowers"),
                createBlockTag("minecraft", "saplings"),
                createBlockTag("minecraft", "crops")
        ));
        
        // 金属関連タグ
        CATEGORY_TAGS.put(BlockCategory.METAL, Arrays.asList(
                createBlockTag("forge", "storage_blocks/metal"),
                createBlockTag("forge", "metal_blocks")
        ));
    }
    
    // ネームスペースの初期化
    private static void initializeNamespaces() {
        // Only ORE and WOOD get namespace sets. For every other category, get returns null and
        // isBlockInCategory skips the namespace step.
        CATEGORY_NAMESPACES.put(BlockCategory.ORE, new HashSet<>(Arrays.asList(
                "thermal", "mekanism", "create", "immersiveengineering"
        )));
        
        CATEGORY_NAMESPACES.put(BlockCategory.WOOD, new HashSet<>(Arrays.asList(
                "biomesoplenty", "twilightforest", "forbidden_arcanus", "ecologics" 
        )));
    }
    
    // 正規表現パターンの初期化
    private static void initializePatterns() {
        // 鉱石関連パターン
        CATEGORY_PATTERNS.put(BlockCategory.ORE, Arrays.asList(
                Pattern.compile(".*ore.*"),
                Pattern.compile(".*ancient_debris.*"),
                Pattern.compile(".*raw_.*"),
                Pattern.compile(".*_raw.*"),
                Pattern.compile(".*gem.*"),
                Pattern.compile(".*crystal.*"),
                Pattern.compile(".*mineral.*")
        ));
        
        // 木材関連パターン
        CATEGORY_PATTERNS.put(BlockCategory.WOOD, Arrays.asList(
                Pattern.compile(".*log.*"),
                Pattern.compile(".*wood.*"),
                Pattern.compile(".*stem.*"),
                Pattern.compile(".*hyphae.*"),
                Pattern.compile(".*bamboo.*"),
                Pattern.compile(".*planks.*"),
                // 木の名前で始まるもの（fire、dead_bush、dead_*_coral などは除く）
                Pattern.compile("(mahogany|fir|redwood|palm|willow|dead|magic|umbran|hellbark)_(?!bush|.*coral).*")
        ));
        
        // 石系パターン
        CATEGORY_PATTERNS.put(BlockCategory.STONE, Arrays.asList(
                Pattern.compile(".*stone.*"),
                Pattern.compile(".*deepslate.*"),
                Pattern.compile(".*netherrack.*"),
                Pattern.compile(".*end_stone.*"),
                Pattern.compile(".*obsidian.*"),
                Pattern.compile(".*prismarine.*"),
                Pattern.compile(".*basalt.*"),
                Pattern.compile(".*blackstone.*"),
                Pattern.compile(".*(andesite|diorite|granite|tuff|calcite).*"),
                Pattern.compile(".*(slate|marble|limestone).*"),
                Pattern.compile(".*_block"), // "〜ブロック"と呼ばれるものも含む
                Pattern.compile(".*(concrete|terracotta|brick).*")
        ));
        
        // 土系パターン
        CATEGORY_PATTERNS.put(BlockCategory.DIRT, Arrays.asList(
                Pattern.compile(".*dirt.*"),
                Pattern.compile(".*grass_block.*"),
                Pattern.compile(".*sand.*"),
                Pattern.compile(".*gravel.*"),
                Pattern.compile(".*clay.*"),
                Pattern.compile(".*mud.*"),
                Pattern.compile(".*(mycelium|podzol|farmland).*"),
                Pattern.compile(".*soul_(sand|soil).*"),
                Pattern.compile(".*moss.*"),
                Pattern.compile(".*suspicious.*") // 怪しげなブロック対応
        ));
        
        // 植物系パターン
        CATEGORY_PATTERNS.put(BlockCategory.PLANT, Arrays.asList(
                Pattern.compile(".*leaves.*"),
                Pattern.compile(".*sapling.*"),
                Pattern.compile(".*flower.*"),
                Pattern.compile(".*mushroom.*"),
                Pattern.compile(".*fungus.*"),
                Pattern.compile(".*roots.*"),
                Pattern.compile(".*vine.*"),
                Pattern.compile(".*wart.*"),
                Pattern.compile(".*kelp.*"),
                Pattern.compile(".*grass.*"),
                Pattern.compile(".*fern.*"),
                Pattern.compile(".*bush.*"),
                Pattern.compile(".*azalea.*"),
                Pattern.compile(".*coral.*"),
                Pattern.compile(".*(wheat|potato|carrot|beetroot).*"),
                Pattern.compile(".*cactus.*"),
                Pattern.compile(".*sugar_cane.*"),
                Pattern.compile(".*lily.*"),
                Pattern.compile(".*(melon|pumpkin).*"),
                Pattern.compile(".*cocoa.*"),
                Pattern.compile(".*berry.*"),
                Pattern.compile(".*seagrass.*"),
                Pattern.compile(".*pickle.*") // シーピクルス対応
        ));
    }

    /**
     * 指定したModID/パスからTagKeyを作成
     */
    private static TagKey<Block> createBlockTag(String namespace, String path) {
        // Joins the two parts as "namespace:path" and binds the result to the block registry. A
        // tag that no loaded mod fills matches no block state.
        return TagKey.create(ForgeRegistries.BLOCKS.getRegistryKey(), ResourceLocation.tryParse(namespace + ":" + path));
    }
    
    /**
     * ブロックが特定のカテゴリに属するかを判定
     */
    public static boolean isBlockInCategory(Block block, BlockCategory category) {
        // 1. タグによるチェック
        if (CATEGORY_TAGS.containsKey(category)) {
            // Tags are tested first, and only against the block's default state. Any single tag
            // hit is enough to return true.
            for (TagKey<Block> tag : CATEGORY_TAGS.get(category)) {
                if (block.defaultBlockState().is(tag)) {
                    return true;
                }
            }
        }
        
        // ブロックIDを取得
        ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(block);
        // A block with no registry key skips the namespace and pattern steps, so only its tags can
        // place it in a category.
        if (blockId != null) {
            String namespace = blockId.getNamespace();
            String path = blockId.getPath();
            // Patterns run against the path alone, so the namespace text cannot match. matches()
            // must cover the whole path, which is why most patterns have ".*" at both ends.
            
            // 2. ネームスペースによるチェック
            Set<String> namespaces = CATEGORY_NAMESPACES.get(category);
            // A namespace hit alone never returns true; the path must also contain a category
            // word. For example, "thermal:apatite_ore" passes as ORE because of "ore". A thermal
            // block whose path holds none of "ore", "gem" or "raw" falls through to the patterns.
            if (namespaces != null && namespaces.contains(namespace)) {
                // 鉱石の場合のみパスで鉱石関連か確認
                if (category == BlockCategory.ORE && (path.contains("ore") || path.contains("gem") || path.contains("raw"))) {
                    return true;
                }
                
                // 木材の場合のみパスで木材関連か確認
                if (category == BlockCategory.WOOD && (path.contains("log") || path.contains("wood") || path.contains("plank"))) {
                    return true;
                }
            }
            
            // 3. パターンマッチングによるチェック
            List<Pattern> patterns = CATEGORY_PATTERNS.get(category);
            if (patterns != null) {
                for (Pattern pattern : patterns) {
                    // Patterns are tried in list order, and the first whole-path match returns
                    // true. For ORE, "iron_ore" matches ".*ore.*". For STONE, "diamond_block"
                    // matches ".*_block".
                    if (pattern.matcher(path).matches()) {
                        return true;
                    }
                }
            }
        }
        
        // Reached when no tag, namespace rule or pattern applied, including every block without a
        // registry key.
        return false;
    }
    
    /**
     * ブロックが鉱石かどうかを判定
     */
    public static boolean isOreBlock(Block block) {
        return isBlockInCategory(block, BlockCategory.ORE);
    }
    
    /**
     * ブロックが木材かどうかを判定
     */
    public static boolean isWoodBlock(Block block) {
        return isBlockInCategory(block, BlockCategory.WOOD);
    }
    
    /**
     * ブロックが石系かどうかを判定
     */
    public static boolean isStonelike(Block block) {
        // The STONE patterns include ".*_block", so storage blocks such as "iron_block" count as
        // stone-like even without a stone tag.
        return isBlockInCategory(block, BlockCategory.STONE);
    }
    
    /**
     * ブロックが土系かどうかを判定
     */
    public static boolean isDirtLike(Block block) {
        return isBlockInCategory(block, BlockCategory.DIRT);
    }
    
    /**
     * ブロックが植物系かどうかを判定
     */
    public static boolean isPlantlike(Block block) {
        // ".*grass.*" also matches "grass_block", which the DIRT patterns match as well, so that
        // block is both PLANT and DIRT.
        return isBlockInCategory(block, BlockCategory.PLANT);
    }
    
    /**
     * 2つのブロックが同じカテゴリで、同じ素材かを判定
     */
    public static boolean areSimilarBlocks(Block block1, Block block2) {
        // 同一ブロックタイプなら即true
        if (block1 == block2) return true;
        
        // ブロックIDを取得
        ResourceLocation id1 = ForgeRegistries.BLOCKS.getKey(block1);
        ResourceLocation id2 = ForgeRegistries.BLOCKS.getKey(block2);
        
        // Identical blocks were already accepted above, so this only rejects distinct blocks where
        // one lacks a registry key.
        if (id1 == null || id2 == null) return false;
        
        // ブロックカテゴリでのチェック
        boolean isOre1 = isOreBlock(block1);
        // ORE and WOOD membership must agree for both blocks before any material is compared, and
        // so must STONE membership unless both are ores, since "deepslate_iron_ore" is stone-like
        // and "iron_ore" is not.
        boolean isOre2 = isOreBlock(block2);
        
        // カテゴリが異なる場合は違うブロック
        if (isOre1 != isOre2) return false;
        
        boolean isWood1 = isWoodBlock(block1);
        boolean isWood2 = isWoodBlock(block2);
        
        // Two ores of different woodness are rejected here, before any material name is compared.
        if (isWood1 != isWood2) return false;
        
        boolean isStone1 = isStonelike(block1);
        boolean isStone2 = isStonelike(block2);
        
        if (!isOre1 && isStone1 != isStone2) return false;
        
        // 同一モッド内で同じ素材かの判定
        if (id1.getNamespace().equals(id2.getNamespace())) {
            String path1 = id1.getPath();
            String path2 = id2.getPath();
            
            // 鉱石の場合、同じ種類の鉱石か
            if (isOre1 && isOre2) {
                String oreType1 = extractOreType(path1);
                String oreType2 = extractOreType(path2);
                
                // A null type means the path had no recognised prefix or suffix. Such ores, for
                // example "ancient_debris", can only match through the category loop.
                if (oreType1 != null && oreType2 != null && oreType1.equals(oreType2)) {
                    return true;
                }
            }
            
            // 木材の場合、同じ種類の木材か
            if (isWood1 && isWood2) {
                String woodType1 = extractWoodType(path1);
                String woodType2 = extractWoodType(path2);
                
                // Different wood types fall through. For example, "oak_log" gives "oak" and
                // "birch_log" gives "birch". Neither is DIRT, PLANT or METAL, so the method ends
                // with false.
                if (woodType1 != null && woodType2 != null && woodType1.equals(woodType2)) {
                    return true;
                }
            }
        }
        
        // 他のカテゴリでも同じカテゴリであれば基本的に同じ種類と判定
        for (BlockCategory category : BlockCategory.values()) {
            // Only DIRT, PLANT, METAL and OTHER are tried here, and OTHER never matches. Any two
            // blocks in one of these categories count as similar whatever their material, for
            // example "dirt" and "sand". This is also reached for ores and woods whose names did
            // not match, so they can still pass here through a shared category.
            if (category != BlockCategory.ORE && category != BlockCategory.WOOD && category != BlockCategory.STONE) {
                if (isBlockInCategory(block1, category) && isBlockInCategory(block2, category)) {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    /**
     * 鉱石ブロックから基本素材を抽出
     * 例: "iron_ore" -> "iron", "deepslate_iron_ore" -> "iron"
     */
    private static String extractOreType(String blockPath) {
        // "deepslate_"プレフィックスを削除
        if (blockPath.startsWith("deepslate_")) {
            // Stripping "deepslate_" first lets "deepslate_iron_ore" reduce to "iron_ore" and then
            // to "iron", the same as "iron_ore".
            blockPath = blockPath.substring("deepslate_".length());
        }
        
        // "raw_"プレフィックスを削除
        if (blockPath.startsWith("raw_")) {
            // The remainder is returned without testing for "_ore" or other suffixes. So
            // "raw_iron" gives "iron", but "raw_iron_block" gives "iron_block", which does not
            // equal "iron".
            return blockPath.substring("raw_".length());
        }
        
        // "_ore"サフィックスを削除
        if (blockPath.endsWith("_ore")) {
            // Only the suffix is removed. So "nether_gold_ore" gives "nether_gold" and does not
            // pair with "gold_ore".
            return blockPath.substring(0, blockPath.length() - "_ore".length());
        }
        
        // Any path without these prefixes or suffixes yields null, which areSimilarBlocks treats
        // as no material match.
        return null;
    }
    
    /**
     * 木材ブロックから基本素材を抽出
     * 例: "oak_log" -> "oak", "birch_wood" -> "birch"
     */
    private static String extractWoodType(String blockPath) {
        // "stripped_"プレフィックスを処理
        // The prefix is removed before the suffixes are tested, so "stripped_oak_log" gives "oak".
        if (blockPath.startsWith("stripped_")) {
            String withoutPrefix = blockPath.substring("stripped_".length());
            // Each recursive call works on a shorter string, so repeated "stripped_" prefixes are
            // all removed before the suffix test.
            return extractWoodType(withoutPrefix);
        }
        
        // Suffixes are tried in list order, and the first match decides. For example,
        // "dark_oak_planks" gives "dark_oak". Paths ending in "_stem" or "_hyphae" match none of
        // these suffixes and yield null.
        List<String> suffixes = Arrays.asList("_log", "_wood", "_planks", "_leaves");
        
        for (String suffix : suffixes) {
            if (blockPath.endsWith(suffix)) {
                return blockPath.substring(0, blockPath.length() - suffix.length());
            }
        }
        
        // A null type means areSimilarBlocks cannot match the two woods by name. They then need a
        // shared DIRT, PLANT or METAL category.
        return null;
    }
}
