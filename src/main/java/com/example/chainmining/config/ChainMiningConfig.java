package com.example.chainmining.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * 连锁采集模组配置类。
 *
 * 由 ChainMining 的构造函数注册为通用（COMMON）配置。
 */
public class ChainMiningConfig {
    /**
     * 配置构建器，仅在构建配置规范时使用。
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /**
     * 单次连锁操作最多破坏的方块数量。
     * 连锁采矿和组团挖掘的搜索以及实际破坏方块时都会读取此值。
     */
    public static final ForgeConfigSpec.IntValue MAX_BLOCKS_PER_OPERATION = BUILDER
            .comment("Maximum number of blocks broken by one chain operation")
            .defineInRange("maxBlocksPerOperation", 64, 1, 1024);

    /**
     * 配置规范。
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();
}
