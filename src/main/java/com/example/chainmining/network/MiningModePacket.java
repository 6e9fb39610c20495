/*
 * Carries one MiningMode from the client to the server. On the wire the mode travels as an enum;
 * on the server it is stored on the sending player as the constant's name.
 */
package com.example.chainmining.network;

import com.example.chainmining.mining.MiningMode;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * 挖矿模式网络包。
 *
 * 客户端切换模式后发送，服务端将模式名称保存到玩家持久数据的 "currentMiningMode"。
 */
public class MiningModePacket {
    private final MiningMode mode;

    public MiningModePacket(MiningMode mode) {
        this.mode = mode;
    }

    public MiningModePacket(FriendlyByteBuf buf) {
        // `readEnum` decodes the enum by its ordinal, so both sides need MiningMode constants in
        // the same order.
        this(buf.readEnum(MiningMode.class));
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeEnum(mode);
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        // Storing `name()` rather than the ordinal keeps saved data valid if the constants are
        // reordered.
        NetworkHandler.handleOnServer(context, player -> player.getPersistentData().putString("currentMiningMode", mode.name()));
    }
}
