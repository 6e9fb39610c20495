/*
 * Runs the mod end to end from a `main` method. It constructs the mod and posts the setup and
 * key-registration events on the mod bus. It then builds a small level holding an iron vein inside
 * a stone sheet and a separate oak column, presses M and I, and holds V while one ore is broken.
 * The break follows the game's order: a BreakEvent is posted on the Forge bus and the block is
 * destroyed only if no listener cancelled it. Afterwards it prints the remaining blocks, the
 * inventory, the dropped items and the pickaxe's damage.
 */
import com.example.chainmining.ChainMining;
import com.mojang.blaze3d.platform.InputConstants;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 示例：通过 stubs/ 中的 Minecraft 与 Forge 替身完成游戏的那一部分，加载模组并连锁采掘一条矿脉。
 */
public class ChainMiningExample {
    /** 方块的物品与方块同名。 */
    private static final Map<Item, String> ITEM_NAMES = new HashMap<>();

    public static void main(String[] args) {
        // 游戏加载模组：构造 @Mod 类，然后在模组总线上派发设置与按键注册事件
        new ChainMining();
        // Events posted on the mod event bus reach only handlers registered there, so the mod must
        // be constructed first.
        FMLJavaModLoadingContext.get().getModEventBus().post(new FMLCommonSetupEvent());
        FMLJavaModLoadingContext.get().getModEventBus().post(new RegisterKeyMappingsEvent());
        Minecraft minecraft = Minecraft.getInstance();
        for (KeyMapping mapping : minecraft.keyMappings) {
            // Names and categories are translation keys, so each one is printed through
            // `Component.translatable`.
            System.out.println("Key mapping: " + Component.translatable(mapping.getName()).getString()
                    + " [" + Component.translatable(mapping.getCategory()).getString() + "]");
        }

        // 一个小世界：铁矿脉挨着石头，旁边是几根相连的橡木
        Block stone = register("minecraft:stone", Block.Properties.of().requiresCorrectToolForDrops(), BlockTags.MINEABLE_WITH_PICKAXE);
        // `requiresCorrectToolForDrops` makes ore and stone drop only when broken with a suitable
        // tool, and the pickaxe tag marks the pickaxe as that tool.
        Block ironOre = register("minecraft:iron_ore", Block.Properties.of().requiresCorrectToolForDrops(), BlockTags.MINEABLE_WITH_PICKAXE);
        // The log needs no tool and is tagged LOGS, so it classifies as wood rather than ore.
        Block oakLog = register("minecraft:oak_log", Block.Properties.of(), BlockTags.LOGS);
        ServerLevel level = new ServerLevel();
        // Fills x and y from -2 to 2 at z = 0, which places 25 stone blocks.
        for (int x = -2; x <= 2; x++) {
            for (int y = -2; y <= 2; y++) {
                level.setBlockAndUpdate(new BlockPos(x, y, 0), stone.defaultBlockState());
            }
        }
        // Each position touches the previous one by a face, so the four ores form one connected
        // vein; the last one at z = 1 sits outside the stone sheet.
        for (BlockPos pos : new BlockPos[]{new BlockPos(0, 0, 0), new BlockPos(1, 0, 0), new BlockPos(1, 1, 0), new BlockPos(1, 1, 1)}) {
            level.setBlockAndUpdate(pos, ironOre.defaultBlockState());
        }
        // Three logs at (5, 0..2, 5) touch no ore, so mining the vein should leave them standing.
        for (int y = 0; y < 3; y++) {
            level.setBlockAndUpdate(new BlockPos(5, y, 5), oakLog.defaultBlockState());
        }
        ServerPlayer player = new ServerPlayer(level);
        // The player stands south of the vein, at z = 3.5.
        player.setPos(0.5, 1, 3.5);
        ItemStack pickaxe = new ItemStack(new PickaxeItem(new Item.Properties().durability(250)));
        // Slot 0 is the slot the player holds, which is how the tests equip tools too.
        player.getInventory().items.set(0, pickaxe);
        // Key presses act for this player, so it must be set before any key is pressed.
        minecraft.player = player;

        // M 切换模式，I 打开收集到背包，按住 V 破坏一个铁矿
        press(InputConstants.KEY_M);
        press(InputConstants.KEY_I);
        // V is pressed and not released, so it stays held through the break below.
        minecraft.keyPress(InputConstants.KEY_V, true);
        BlockPos target = new BlockPos(0, 0, 0);
        // The event captures the block state before anything is removed.
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, target, level.getBlockState(target), player);
        // `post` returns true when a listener cancelled the event; only an uncancelled break
        // removes the block.
        if (!MinecraftForge.EVENT_BUS.post(event)) {
            level.destroyBlock(target, true, player);
        }
        // Releasing V stops the held state from outlasting this one break.
        minecraft.keyPress(InputConstants.KEY_V, false);

        // 打印变化
        Map<String, Integer> blocks = new TreeMap<>();
        // The scan covers x -2..5, y -2..2 and z 0..5, which includes the stone sheet, the vein
        // and the log column.
        for (int x = -2; x <= 5; x++) {
            for (int y = -2; y <= 2; y++) {
                for (int z = 0; z <= 5; z++) {
                    BlockState state = level.getBlockState(new BlockPos(x, y, z));
                    if (!state.isAir()) {
                        // The TreeMap sorts by registry name, and `merge` adds one for each
                        // non-air block.
                        blocks.merge(String.valueOf(ForgeRegistries.BLOCKS.getKey(state.getBlock())), 1, Integer::sum);
                    }
                }
            }
        }
        System.out.println("Blocks left: " + blocks);
        for (ItemStack stack : player.getInventory().items) {
            // The pickaxe is skipped by identity, so only collected items are listed.
            if (!stack.isEmpty() && stack != pickaxe) {
                System.out.println("Inventory: " + stack.getCount() + " x " + name(stack.getItem()));
            }
        }
        // Items that were not collected remain in the level as ItemEntity instances.
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof ItemEntity item) {
                System.out.println("Dropped: " + item.getItem().getCount() + " x " + name(item.getItem().getItem()));
            }
        }
        System.out.println("Pickaxe damage: " + pickaxe.getDamageValue() + " / " + pickaxe.getMaxDamage());
    }

    /**
     * Registers the block under its name and binds the one tag that decides how it is classified.
     */
    private static Block register(String name, Block.Properties properties, TagKey<Block> tag) {
        Block block = new Block(properties);
        ForgeRegistries.BLOCKS.register(name, block);
        ForgeRegistries.BLOCKS.bindTag(tag, block);
        // The block's item is the key, so `name` can label both inventory stacks and dropped
        // stacks.
        ITEM_NAMES.put(block.asItem(), name);
        return block;
    }

    private static void press(int key) {
        Minecraft.getInstance().keyPress(key, true);
        Minecraft.getInstance().keyPress(key, false);
    }

    private static String name(Item item) {
        // An item that was never registered here yields null, which prints as "null".
        return ITEM_NAMES.get(item);
    }
}
