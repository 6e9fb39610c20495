/*
 * Creates one SimpleChannel and registers the mod's three client-to-server packets with their
 * encoder, decoder and handler. A connection is accepted only when both sides report protocol
 * version "1". Every packet's `handle` method delegates to `handleOnServer`, which moves the work
 * onto the server thread and applies it to the sending player.
 */
package com.example.chainmining.network;

import com.example.chainmining.ChainMining;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * 网络处理器。
 *
 * 注册客户端发往服务端的网络包：挖矿模式、连锁采矿按键状态和收集到背包开关。
 */
public class NetworkHandler {
    /**
     * 网络协议版本，客户端与服务端必须一致。
     */
    private static final String PROTOCOL_VERSION = "1";

    /**
     * 模组的网络频道。
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(ChainMining.MODID, "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    /**
     * 注册所有网络包，由模组构造函数调用。
     */
    public static void init() {
        // Discriminators are assigned in order as 0, 1 and 2. Both sides must register the packets
        // in this same order, and a new packet belongs at the end.
        int id = 0;
        CHANNEL.registerMessage(id++, MiningModePacket.class, MiningModePacket::encode, MiningModePacket::new, MiningModePacket::handle);
        CHANNEL.registerMessage(id++, VeinMiningKeyPacket.class, VeinMiningKeyPacket::encode, VeinMiningKeyPacket::new, VeinMiningKeyPacket::handle);
        // The last registration uses `id` without incrementing it, because no further id is
        // needed.
        CHANNEL.registerMessage(id, InventoryCollectPacket.class, InventoryCollectPacket::encode, InventoryCollectPacket::new, InventoryCollectPacket::handle);
    }

    /**
     * 从客户端发送网络包到服务端。
     *
     * @param message 网络包
     */
    public static <MSG> void sendToServer(MSG message) {
        // Must be called on the client, since the packet goes to the server of the current
        // connection.
        CHANNEL.sendToServer(message);
    }

    /**
     * 在服务端线程上对发送者执行操作，并标记网络包已处理。
     *
     * @param context 网络上下文
     * @param action 对发送该包的玩家执行的操作
     */
    static void handleOnServer(Supplier<NetworkEvent.Context> context, Consumer<ServerPlayer> action) {
        // The work runs later on the main server thread rather than on the thread that received
        // the packet.
        context.get().enqueueWork(() -> {
            // The sender is read inside the queued task; a null sender skips the action entirely.
            ServerPlayer player = context.get().getSender();
            if (player != null) {
                action.accept(player);
            }
        });
        // The packet is marked handled right away, before the queued work has run.
        context.get().setPacketHandled(true);
    }
}
