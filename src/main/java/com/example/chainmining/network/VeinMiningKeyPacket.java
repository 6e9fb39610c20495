/*
 * Carries whether V is down. Its encode and decode pair and its server handler mirror the other
 * packets: one boolean in, one boolean out, written to the sending player.
 */
package com.example.chainmining.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * 连锁采矿按键状态网络包。
 *
 * 连锁采矿按键（V键）按下或松开时发送，服务端保存到玩家持久数据的 "veinMiningKeyPressed"。
 */
public class VeinMiningKeyPacket {
    private final boolean pressed;

    public VeinMiningKeyPacket(boolean pressed) {
        this.pressed = pressed;
    }

    public VeinMiningKeyPacket(FriendlyByteBuf buf) {
        // This reads the single boolean that `encode` writes.
        this(buf.readBoolean());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(pressed);
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        // Every press and every release sends a packet, so the stored flag follows the key's
        // latest state.
        NetworkHandler.handleOnServer(context, player -> player.getPersistentData().putBoolean("veinMiningKeyPressed", pressed));
    }
}
