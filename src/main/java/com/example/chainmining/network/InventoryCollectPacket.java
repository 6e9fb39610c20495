/*
 * Holds a single boolean. `encode` writes it, the buffer constructor reads it back, and `handle`
 * stores it on the sending player by way of `handleOnServer`.
 */
package com.example.chainmining.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * 收集到背包开关网络包。
 *
 * 切换直接收集到背包功能时发送，服务端保存到玩家持久数据的 "inventoryCollectEnabled"。
 */
public class InventoryCollectPacket {
    private final boolean enabled;

    public InventoryCollectPacket(boolean enabled) {
        this.enabled = enabled;
    }

    public InventoryCollectPacket(FriendlyByteBuf buf) {
        // This must read exactly what `encode` writes: one boolean and nothing else.
        this(buf.readBoolean());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(enabled);
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        // The stored flag replaces any previous value; it is not toggled here.
        NetworkHandler.handleOnServer(context, player -> player.getPersistentData().putBoolean("inventoryCollectEnabled", enabled));
    }
}
