package com.example.chainmining.mining;

import net.minecraft.network.chat.Component;

/**
 * 连锁采矿模式枚举。
 *
 * 决定石头、泥土类方块按什么形状被连锁破坏。
 * 服务端以 name() 保存当前模式，并用 valueOf 读回。
 */
public enum MiningMode {
    /** 以破坏的方块为中心的 3x3x3 范围采矿。 */
    MODE_3X3("3x3"),
    /** 组团挖掘：相连的同种方块。 */
    MODE_CLUSTER("cluster"),
    /** 沿玩家朝向向下的阶梯。 */
    MODE_STAIRCASE_DOWN("staircase_down"),
    /** 沿玩家朝向向上的阶梯。 */
    MODE_STAIRCASE_UP("staircase_up");

    /**
     * 模式名称的翻译键后缀。
     */
    private final String id;

    MiningMode(String id) {
        this.id = id;
    }

    /**
     * 获取循环中的下一个模式，最后一个之后回到第一个。
     *
     * @return 下一个挖矿模式
     */
    public MiningMode next() {
        MiningMode[] modes = values();
        return modes[(ordinal() + 1) % modes.length];
    }

    /**
     * 获取模式的本地化显示名称。
     *
     * @return 可翻译的模式名称
     */
    public Component getDisplayName() {
        return Component.translatable("mode.chainmining." + id);
    }
}
