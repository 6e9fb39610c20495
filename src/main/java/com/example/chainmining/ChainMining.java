/*
 * Adds chain breaking to Forge: key presses on the client become packets, and a break listener on
 * the server turns one broken block into many. On the client, onKeyInput cycles the mining mode,
 * reports the vein key's held state only when it changes, and toggles inventory collection. On a
 * break, onBlockBreak reads the held flag, the saved mode and the collection flag from the
 * player's persistent data. It then runs a vein search for ore or wood blocks, or a mode-shaped
 * search for stone or dirt blocks, and trims the result to the tool's remaining durability.
 * mineBlocks posts a fresh break event for each position, guarded by postingChainBreakEvent so the
 * listener does not re-enter itself, then spawns drops and experience and wears the tool.
 */
package com.example.chainmining;

import com.example.chainmining.block.BlockDetector;
import com.example.chainmining.config.ChainMiningConfig;
import com.example.chainmining.mining.MiningMode;
import com.example.chainmining.network.InventoryCollectPacket;
import com.example.chainmining.network.MiningModePacket;
import com.example.chainmining.network.NetworkHandler;
import com.example.chainmining.network.VeinMiningKeyPacket;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 连锁采集模组主类。
 *
 * 这个类负责：
 * 1. 注册模组和事件监听器
 * 2. 处理玩家挖掘方块的事件
 * 3. 实现连锁采矿和连锁伐木的核心逻辑
 * 4. 管理工具耐久度消耗
 *
 * @see MiningMode 连锁采矿模式枚举
 * @see ChainMiningConfig 模组配置类
 */
@Mod("chainmining")
public class ChainMining {
    /**
     * 模组 ID，用于注册和资源定位。
     */
    public static final String MODID = "chainmining";

    /**
     * 当前的连锁采矿模式。
     * 默认为 3x3 范围采矿模式。
     */
    private static MiningMode currentMode = MiningMode.MODE_3X3;

    /**
     * 按键绑定对象。
     * veinMineKey: V键（86）- 单独的连锁采矿/伐木模式按键，按住时激活连锁功能
     * modeSwitchKey: M键（77）- 切换挖矿模式
     * inventoryCollectKey: I键（73）- 切换直接收集到背包的功能
     */
    private static KeyMapping veinMineKey;
    /**
     * These stay null unless registerKeyBindings has run, and the constructor wires that listener
     * only on the client; onKeyInput reads all three.
     */
    private static KeyMapping modeSwitchKey;
    private static KeyMapping inventoryCollectKey;

    /**
     * 连锁采矿模式按键状态缓存。
     * 用于检测按键状态变化，避免重复发送网络包。
     */
    private static boolean wasVeinMineKeyDown = false;  // 上一次连锁采矿按键状态

    /**
     * 直接收集到背包功能的当前开关状态。
     */
    private static boolean inventoryCollectEnabled = false;

    /**
     * 是否正在为连锁破坏的方块派发破坏事件。
     * 用于避免在派发事件时再次触发连锁逻辑。
     */
    private boolean postingChainBreakEvent = false;

    // =========================================================================
    // 方块标签
    // =========================================================================

    /**
     * 矿石方块标签。
     */
    private static final TagKey<Block> ORES_TAG = createBlockTag("forge", "ores");

    /**
     * 木头方块标签。
     */
    private static final TagKey<Block> WOOD_LOGS_TAG = createBlockTag("minecraft", "logs");

    /**
     * 石头方块标签。
     */
    private static final TagKey<Block> STONE_TAG = createBlockTag("minecraft", "stone");

    /**
     * 泥土方块标签。
     */
    private static final TagKey<Block> DIRT_TAG = createBlockTag("minecraft", "dirt");

    /**
     * 沙子方块标签。
     */
    private static final TagKey<Block> SAND_TAG = createBlockTag("minecraft", "sand");

    /**
     * 农作物方块标签。
     */
    private static final TagKey<Block> CROPS_TAG = createBlockTag("forge", "crops");

    /**
     * 树叶方块标签。
     */
    private static final TagKey<Block> LEAVES_TAG = createBlockTag("minecraft", "leaves");

    // =========================================================================
    // 模组兼容性标签 - 其他模组的方块
    // =========================================================================

    /**
     * Tinkers' Construct 金属方块标签。
     */
    private static final TagKey<Block> TINKERS_METALS_TAG = createBlockTag("tconstruct", "metals");

    /**
     * Thermal 系列资源。
     */
    private static final TagKey<Block> THERMAL_RESOURCES_TAG = createBlockTag("thermal", "resources");

    /**
     * Mekanism 资源。
     */
    private static final TagKey<Block> MEKANISM_RESOURCES_TAG = createBlockTag("mekanism", "resources");

    /**
     * Biomes O' Plenty 自然方块。
     */
    private static final TagKey<Block> BOP_NATURALS_TAG = createBlockTag("biomesoplenty", "natural_blocks");

    /**
     * 构造函数 - 模组入口点。
     *
     * 在游戏启动时由 Forge 调用，负责注册模组。
     * 包括注册配置、监听器和网络包处理器。
     */
    public ChainMining() {
        // 注册通用配置，用于模组配置
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, ChainMiningConfig.SPEC);

        // 注册通用设置事件
        FMLJavaModLoadingContext.get().getModEventBus().addListener(this::setup);

        // 注册到 Forge 事件总线，用于监听游戏事件
        MinecraftForge.EVENT_BUS.register(this);

        // 初始化网络处理器，用于发送和接收网络包
        NetworkHandler.init();

        // 仅在客户端注册按键绑定
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
            FMLJavaModLoadingContext.get().getModEventBus().addListener(this::registerKeyBindings));
    }

    /**
     * 创建方块标签。
     *
     * 辅助方法，根据命名空间和路径创建方块标签键。
     *
     * @param namespace 命名空间
     * @param path 标签路径
     * @return 标签键
     */
    private static TagKey<Block> createBlockTag(String namespace, String path) {
        // Builds the key from "namespace:path"; tryParse yields null for a malformed string, and
        // every input shown here uses only lowercase letters and underscores.
        return TagKey.create(ForgeRegistries.BLOCKS.getRegistryKey(), ResourceLocation.tryParse(namespace + ":" + path));
    }

    /**
     * 通用设置处理（无操作）。
     *
     * @param event 通用设置事件
     */
    private void setup(final FMLCommonSetupEvent event) {
        // 网络频道初始化已通过 NetworkHandler 完成
        // 在构造函数中完成，不需要在这里重复初始化
    }

    /**
     * 注册按键绑定。
     *
     * 注册 V 键（连锁采矿）、M 键（模式切换）和 I 键（收集到背包）的按键绑定。
     *
     * @param event 键位注册事件
     */
    @OnlyIn(Dist.CLIENT)
    private void registerKeyBindings(RegisterKeyMappingsEvent event) {
        // 注册单独的连锁采矿按键 (V)
        veinMineKey = new KeyMapping(
                "key.chainmining.veinmine",           // 按键描述的翻译键
                InputConstants.KEY_V,                 // 默认按键是 V
                "key.categories.chainmining"          // 按键分类
        );

        // 模式切换按键 (M)
        modeSwitchKey = new KeyMapping(
                "key.chainmining.modeswitch",         // 按键描述的翻译键
                InputConstants.KEY_M,                 // 默认按键是 M
                "key.categories.chainmining"          // 按键分类
        );

        // 收集物品到玩家物品栏的功能按键 (I)
        inventoryCollectKey = new KeyMapping(
                "key.chainmining.inventorycollect",   // 按键描述的翻译键
                InputConstants.KEY_I,                 // 默认按键是 I
                "key.categories.chainmining"          // 按键分类
        );

        // 注册按键绑定
        event.register(veinMineKey);
        // Registering puts each mapping on the controls screen under the shared category, and the
        // fields must be set before the first key event reaches onKeyInput.
        event.register(modeSwitchKey);
        event.register(inventoryCollectKey);
    }

    // =========================================================================
    // 事件处理
    // =========================================================================

    /**
     * 处理按键输入事件。
     *
     * 每次按键输入时检查按键状态，当按键状态变化时发送网络包到服务端。
     * 这个方法只在客户端运行，因为只有客户端能检测按键输入。
     * 包括单独的连锁采矿/伐木按键（V键）的按住检测。
     *
     * @param event 按键事件
     */
    @SubscribeEvent
    @OnlyIn(Dist.CLIENT)
    public void onKeyInput(InputEvent.Key event) {
        // 检测模式切换按键是否被按下
        if (modeSwitchKey.consumeClick()) {
            // 循环切换到下一个挖掘模式
            currentMode = currentMode.next();

            // 发送模式更改到服务端
            NetworkHandler.sendToServer(new MiningModePacket(currentMode));

            // 获取玩家并显示模式切换消息
            Player player = Minecraft.getInstance().player;
            // The player is null when no world is loaded; the mode has still changed and its
            // packet has still been sent, and only the action-bar message is skipped.
            if (player != null) {
                // 处理本地化模式名称
                Component modeComponent = currentMode.getDisplayName();

                // 显示消息通知玩家模式更改
                player.displayClientMessage(
                    Component.translatable("message.chainmining.mode_switch", modeComponent),
                    true
                );
            }
        }

        // 检测单独的连锁采矿按键是否被按住
        boolean isKeyDown = veinMineKey.isDown();

        // 只有当状态改变时才发送网络包，避免不必要的网络流量
        if (isKeyDown != wasVeinMineKeyDown) {
            // The held state is polled on every key event, not just on V events, and only a change
            // is sent: pressing V sends true once, releasing it sends false once, and other keys
            // pressed in between send nothing.
            wasVeinMineKeyDown = isKeyDown;
            NetworkHandler.sendToServer(new VeinMiningKeyPacket(isKeyDown));
        }

        // consumeClick hands out one queued press per call, so each call flips the toggle once,
        // and the packet carries the resulting value rather than a request to flip.
        if (inventoryCollectKey.consumeClick()) {
            inventoryCollectEnabled = !inventoryCollectEnabled;
            NetworkHandler.sendToServer(new InventoryCollectPacket(inventoryCollectEnabled));

            // 在状态栏显示提示信息
            Player player = Minecraft.getInstance().player;
            if (player != null) {
                // The suffix completes the translation key; for example, enabled gives
                // message.chainmining.inventory_collect_enabled.
                String status = inventoryCollectEnabled ? "enabled" : "disabled";
                player.displayClientMessage(
                    Component.translatable("message.chainmining.inventory_collect_" + status),
                    true
                );
            }
        }
    }

    /**
     * 处理方块破坏事件。
     *
     * 当玩家破坏方块时触发，决定是否执行连锁采矿或连锁伐木。
     *
     * 触发条件：
     * 1. 玩家必须按住连锁采矿按键（V键）来触发
     * 2. 玩家不能处于潜行状态
     * 3. 工具必须符合要求
     * 4. 方块类型必须符合要求
     *
     * @param event 方块破坏事件
     */
    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        // isChainBreakAllowed posts a BreakEvent on the same bus this instance listens to, so
        // without this early return each chained position would start another chain of its own.
        if (postingChainBreakEvent) {
            return;
        }

        Player player = event.getPlayer();
        // The event's level is cast to Level for the searches; mineBlocks casts it further to
        // ServerLevel to compute drops and experience.
        Level level = (Level) event.getLevel();
        BlockPos pos = event.getPos();
        BlockState state = event.getState();
        Block block = state.getBlock();


        // 检查连锁采矿按键是否被按住（从玩家数据中读取）
        // 连锁采矿按键（V键）必须在按住时才会触发连锁功能
        boolean isVeinMiningActive = player.getPersistentData().getBoolean("veinMiningKeyPressed");

        // 从服务器端读取当前模式，不受客户端模式切换影响
        String savedMode = player.getPersistentData().getString("currentMiningMode");
        // An empty string means no mode has been saved and falls back to MODE_3X3; any other value
        // must be the exact name of a MiningMode constant, because valueOf throws otherwise. The
        // client's own currentMode field is not consulted here.
        MiningMode serverMode = savedMode.isEmpty() ? MiningMode.MODE_3X3 : MiningMode.valueOf(savedMode);

        // 只有当连锁采矿按键被按住时才触发连锁功能
        if (isVeinMiningActive && !player.isCrouching()) {

            // 检查玩家工具是否有效
            ItemStack tool = player.getMainHandItem();
            if (!checkToolValid(tool, player)) {
                return;
            }

            // If the held tool does not suit the block that was broken, nothing is chained; the
            // event is left uncanceled, so that single break goes ahead as usual.
            if (!canPlayerBreakBlockWithTool(player, state, tool)) {
                return;
            }

            Set<BlockPos> toMine;


            // The vein test runs first, so a block that counts both as ore and as stonelike takes
            // the vein search rather than the mode shape.
            if (isVeinMineable(block)) {
                toMine = getVeinMineBlocks(level, pos, block, tool, player);
            } else if (isPatternMineable(block)) {
                // The shape comes from the mode stored on the server, so a client switch matters
                // only once its packet has been handled there.
                toMine = getPatternMineBlocks(level, pos, block, player, tool, serverMode);
            } else {
                return;
            }

            // The set can include the broken position itself, since each search starts there, and
            // mineBlocks then destroys it along with the rest.
            if (!toMine.isEmpty()) {
                // Three limits act in turn: this trim to remaining durability, the configured
                // block cap inside mineBlocks, and the stop in mineBlocks once the tool reaches
                // full damage.
                limitBlocksByDurability(toMine, tool);
                mineBlocks(level, toMine, player, state);
            }
        }
    }

    /**
     * 检查方块是否需要连锁采集（矿石或木头）。
     *
     * @param block 要检查的方块
     * @return 如果是矿石或木头则返回 true
     */
    private boolean isVeinMineable(Block block) {
        // 检查是否是矿石或木头
        return BlockDetector.isOreBlock(block) || BlockDetector.isWoodBlock(block);
    }

    /**
     * 检查方块是否需要按模式采集（石头、泥土类）。
     *
     * @param block 要检查的方块
     * @return 如果是石头或泥土则返回 true
     */
    private boolean isPatternMineable(Block block) {
        // 检查是否是石头类或泥土类
        return BlockDetector.isStonelike(block) || BlockDetector.isDirtLike(block);
    }

    /**
     * 根据工具耐久度限制要挖掘的方块数量。
     *
     * 如果要挖的方块数量超过工具剩余耐久度，则只会挖掘剩余耐久度数量的方块。
     *
     * @param toMine 要挖掘的方块集合
     * @param tool 玩家使用的工具
     */
    private void limitBlocksByDurability(Set<BlockPos> toMine, ItemStack tool) {
        // Items with no durability, including an empty hand, report a max damage of 0; they break
        // blocks without wear, so nothing is trimmed.
        if (tool.getMaxDamage() == 0) {
            // 无耐久度限制，无需限制方块数量
            return;
        }
        // Example: max damage 250 and current damage 240 leave 10, so a set of 15 positions is cut
        // down to 10.
        int remainingDurability = tool.getMaxDamage() - tool.getDamageValue();
        if (toMine.size() > remainingDurability) {
            // 将 Set 转换为 List 以方便切片
            List<BlockPos> blocksList = new ArrayList<>(toMine);
            // Positions are kept in the set's iteration order, which for a HashSet follows hashing
            // rather than distance, so the kept ones may be scattered and may not include the
            // starting position.
            blocksList = blocksList.subList(0, remainingDurability);
            // blocksList is a separate ArrayList, so clearing the original set leaves the slice
            // intact for copying back.
            toMine.clear();
            toMine.addAll(blocksList);
        }
    }

    /**
     * 获取连锁采矿的方块列表（BFS 算法）。
     *
     * 使用广度优先搜索算法，从起始位置向所有相邻方向扩展，
     * 查找所有相同类型的方块。
     * 达到配置的最大方块数量后不再向外扩展。
     *
     * @param level 世界对象
     * @param startPos 起始方块位置
     * @param targetBlock 目标方块类型
     * @param tool 玩家使用的工具
     * @param player 玩家
     * @return 需要被破坏的方块位置集合
     */
    private Set<BlockPos> getVeinMineBlocks(Level level, BlockPos startPos, Block targetBlock, ItemStack tool, Player player) {
        // toMine serves both as the result and as the visited set; positions that fail the match
        // are never stored, so other neighbors can queue them and they are checked again.
        Set<BlockPos> toMine = new HashSet<>();
        Queue<BlockPos> toCheck = new LinkedList<>();
        toCheck.add(startPos);

        // BFS 遍历
        while (!toCheck.isEmpty()) {
            BlockPos pos = toCheck.poll();

            if (toMine.contains(pos)) {
                // 已经处理过，跳过
                continue;
            }

            BlockState state = level.getBlockState(pos);

            // 检查是否为同类方块（使用特殊的匹配方法）
            if (isSameTypeForVeinMining(state.getBlock(), targetBlock) &&
                    canPlayerBreakBlockWithTool(player, state, tool)) {
                toMine.add(pos);

                // Once the set reaches the configured maximum, newly accepted positions stop
                // queuing neighbors, but entries already queued are still checked and can be
                // added, so the result may end above the maximum; mineBlocks counts its breaks
                // against the same maximum.
                if (toMine.size() < ChainMiningConfig.MAX_BLOCKS_PER_OPERATION.get()) {
                    // 检查六个方向的相邻方块
                    for (Direction dir : Direction.values()) {
                        // Direction.values() gives the six face neighbors, so blocks that touch
                        // only at an edge or a corner are not reached.
                        BlockPos neighborPos = pos.relative(dir);
                        // This skips only positions already accepted; a position can still be
                        // queued more than once before it is polled, and the contains check at the
                        // top of the loop drops the repeats.
                        if (!toMine.contains(neighborPos)) {
                            toCheck.add(neighborPos);
                        }
                    }
                }
            }

        }

        return toMine;
    }

    /**
     * 检查两个方块是否属于连锁采矿的同类方块。
     *
     * 矿石只与矿石匹配，非矿石只与非矿石匹配，
     * 再由 BlockDetector 判断是否为同类方块。
     *
     * @param block1 方块1
     * @param block2 方块2
     * @return 如果是同类方块则返回 true
     */
    private boolean isSameTypeForVeinMining(Block block1, Block block2) {
        // 如果两个方块的矿石状态不同，则不匹配
        boolean isOre1 = BlockDetector.isOreBlock(block1);
        boolean isOre2 = BlockDetector.isOreBlock(block2);

        // Ores and non-ores are kept apart before the similarity test, so an ore never chains into
        // an adjacent non-ore block even if areSimilarBlocks would pair them.
        if (isOre1 != isOre2) {
            return false;
        }

        // 使用 BlockDetector 的 areSimilarBlocks 方法来识别同类方块
        return BlockDetector.areSimilarBlocks(block1, block2);
    }

    /**
     * 根据挖矿模式获取需要被破坏的方块列表。
     *
     * @param level 世界对象
     * @param startPos 中心方块位置
     * @param targetBlock 目标方块类型
     * @param player 玩家对象，用于获取朝向
     * @param tool 玩家使用的工具
     * @param mode 挖矿模式
     * @return 需要被破坏的方块位置集合
     */
    private Set<BlockPos> getPatternMineBlocks(Level level, BlockPos startPos, Block targetBlock, Player player, ItemStack tool, MiningMode mode) {
        // Each mode maps to one shape; a mode with no case here yields only the broken position.
        switch (mode) {
            case MODE_3X3:
                return getAreaBlocks(level, startPos, targetBlock, player, tool);

            case MODE_CLUSTER:
                return getClusterMineBlocks(level, startPos, targetBlock, tool, player);

            case MODE_STAIRCASE_DOWN:
            case MODE_STAIRCASE_UP:
                return getStaircaseBlocks(level, startPos, targetBlock, player, tool, mode);

            default:
                return Collections.singleton(startPos);
        }
    }


    /**
     * 获取阶梯式挖矿的方块列表。
     *
     * @param level 世界对象
     * @param startPos 起始位置
     * @param targetBlock 目标方块
     * @param player 玩家对象
     * @param tool 玩家使用的工具
     * @param mode 挖矿模式（阶梯式向下或向上）
     * @return 方块位置集合
     */

    private Set<BlockPos> getStaircaseBlocks(Level level, BlockPos startPos, Block targetBlock, Player player, ItemStack tool, MiningMode mode) {
        Set<BlockPos> toMine = new HashSet<>();

        // 获取玩家朝向
        Direction facing = player.getDirection();
        // goingDown is false for MODE_STAIRCASE_UP, the only other mode routed to this method.
        boolean goingDown = (mode == MiningMode.MODE_STAIRCASE_DOWN);

        // Sixteen steps, each clearing a column three blocks high, means at most 48 positions are
        // tested.
        int stairLength = 16;
        int height = 3;

        for (int step = 0; step < stairLength; step++) {
            // Each step moves one block horizontally along the player's facing and one block down
            // or up; step 0 is the broken block's own column.
            int yOffset = goingDown ? -step : step;
            // player.getDirection gives a horizontal facing, so getStepX and getStepZ are each -1,
            // 0 or 1 and one of them is 0. Example: facing north while going down, step 2 has its
            // base at the start plus (0, -2, -2), and its column covers y-2 to y.
            BlockPos stepBase = startPos.offset(
                    facing.getStepX() * step,
                    yOffset,
                    facing.getStepZ() * step
            );

            for (int h = 0; h < height; h++) {
                BlockPos pos = stepBase.above(h);
                // Block type is not filtered here; mineBlocks later skips anything that does not
                // match the broken block, so only that kind is removed along the stairs.
                BlockState state = level.getBlockState(pos);

                // 检查玩家能否用当前工具挖掘该方块
                if (canPlayerBreakBlockWithTool(player, state, tool)) {
                    toMine.add(pos);
                }
            }
        }

        return toMine;
    }

    /**
     * 获取 3x3 区域的方块。
     *
     * @param level 世界对象
     * @param startPos 中心位置
     * @param targetBlock 目标方块类型
     * @param player 玩家对象
     * @param tool 玩家使用的工具
     * @return 方块位置集合
     */
    private Set<BlockPos> getAreaBlocks(Level level, BlockPos startPos, Block targetBlock, Player player, ItemStack tool) {
        Set<BlockPos> toMine = new HashSet<>();
        // Radius 1 on all three axes gives a 3×3×3 cube of 27 positions centred on the broken
        // block, whatever way the player faces; the player is used only for the tool check.
        int radius = 1; // 3x3 = radius 1

        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    BlockPos pos = startPos.offset(x, y, z);
                    BlockState state = level.getBlockState(pos);

                    // 检查玩家能否用当前工具挖掘该方块
                    if (canPlayerBreakBlockWithTool(player, state, tool)) {
                        toMine.add(pos);
                    }
                }
            }
        }

        return toMine;
    }

    /**
     * 组团挖掘（类似矿石连锁）
     *
     * @param level 世界对象
     * @param startPos 起始位置
     * @param targetBlock 目标方块类型
     * @param tool 玩家使用的工具
     * @param player 玩家对象
     * @return 方块位置集合
     */
    private Set<BlockPos> getClusterMineBlocks(Level level, BlockPos startPos, Block targetBlock, ItemStack tool, Player player) {
        // Unlike the vein search, a neighbor must be exactly the same Block as the one broken, not
        // merely a similar one.
        Set<BlockPos> toMine = new HashSet<>();
        Queue<BlockPos> toCheck = new LinkedList<>();
        toCheck.add(startPos);

        // 单次操作的最大方块数量
        int max = ChainMiningConfig.MAX_BLOCKS_PER_OPERATION.get();

        // The size check in the loop condition stops at the configured maximum exactly, whereas
        // the vein search can end above it.
        while (!toCheck.isEmpty() && toMine.size() < max) {
            BlockPos pos = toCheck.poll();

            if (toMine.contains(pos)) continue;

            BlockState state = level.getBlockState(pos);
            if (state.getBlock() == targetBlock && canPlayerBreakBlockWithTool(player, state, tool)) {
                toMine.add(pos);

                // 检查相邻方块
                for (Direction dir : Direction.values()) {
                    // These are the same six face neighbors as in the vein search, and positions
                    // that fail the match are not stored, so they can be checked again.
                    BlockPos neighbor = pos.relative(dir);
                    if (!toMine.contains(neighbor)) {
                        toCheck.add(neighbor);
                    }
                }
            }
        }

        return toMine;
    }

    /**
     * 执行连锁采矿的方块破坏。
     *
     * 破坏方块集合中的所有方块，并为玩家的工具消耗耐久度。
     * 确保每个方块都正确掉落物品和经验，然后破坏。
     * 创造模式与原版一致，不掉落物品和经验，也不消耗耐久。
     *
     * @param level 世界对象
     * @param toMine 要破坏的方块位置集合
     * @param player 玩家对象
     * @param originalState 原始方块状态
     */
    private void mineBlocks(Level level, Set<BlockPos> toMine, Player player, BlockState originalState) {
        // The stack is read from the main hand again; it is the stack onBlockBreak checked, and
        // the damage set below changes that stack directly.
        ItemStack tool = player.getMainHandItem();
        // The cap is applied again here because the vein search can return more positions than the
        // cap allows.
        int maxBlocks = ChainMiningConfig.MAX_BLOCKS_PER_OPERATION.get();
        // mined counts only positions actually destroyed, so skipped positions do not use up the
        // cap.
        int mined = 0;

        // 从服务器端读取直接收集到背包功能状态
        boolean collectToInventory = player.getPersistentData().getBoolean("inventoryCollectEnabled");

        // 遍历所有待挖掘的方块
        for (BlockPos pos : toMine) {
            // This is checked before each position, so at most maxBlocks blocks are destroyed
            // however many positions were found.
            if (mined >= maxBlocks) break;

            // The state is captured before destruction because drops need the block and its block
            // entity, and both are gone once destroyBlock leaves air.
            BlockState state = level.getBlockState(pos);

            // 跳过空气方块
            if (level.isEmptyBlock(pos)) continue;

            // 使用更灵活的同类方块检测
            if (state.getBlock() != originalState.getBlock() &&
                !isSameTypeForVeinMining(state.getBlock(), originalState.getBlock())) {
                // 如果不是同类连锁方块则直接跳过
                continue;
            }

            // 为每个方块派发破坏事件，其他模组取消时跳过该方块
            if (!isChainBreakAllowed(level, pos, state, player)) {
                // A listener that cancels the event skips only this position, and the loop moves
                // on to the rest.
                continue;
            }

            // 获取方块掉落物品（创造模式不掉落）
            List<ItemStack> drops = player.isCreative() ? List.of() : Block.getDrops(state, (ServerLevel) level, pos,
                    level.getBlockEntity(pos), player, tool);

            // 如果启用了直接收集到背包，则将掉落物品直接添加到玩家背包
            if (collectToInventory) {
                // 将掉落物品添加到玩家背包中
                for (ItemStack drop : drops) {
                    // Inventory.add shrinks the stack by whatever fits, so when it returns false
                    // the entity spawned at the player carries only the remainder.
                    if (!player.getInventory().add(drop)) {
                        // 如果玩家背包已满，则让物品掉落在玩家位置
                        ItemEntity itemEntity = new ItemEntity(level,
                                player.getX(), player.getY(), player.getZ(), drop);
                        level.addFreshEntity(itemEntity);
                    }
                }
            } else {
                // 直接在方块位置生成掉落物品并添加到世界中
                for (ItemStack drop : drops) {
                    // Drops spawn at the centre of the block, offset by 0.5 on each axis.
                    ItemEntity itemEntity = new ItemEntity(level,
                            pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, drop);
                    level.addFreshEntity(itemEntity);
                }
            }

            // 破坏方块
            level.destroyBlock(pos, false, player);

            // 与原版破坏一致：非创造模式且工具正确时掉落方块的经验（时运、精准采集会影响经验）
            if (!player.isCreative() && player.hasCorrectToolForDrops(state)) {
                // The drops were spawned above, which is why destroyBlock runs with dropping off;
                // experience likewise has to be released by hand, using the fortune and silk touch
                // levels of the tool that produced the drops.
                state.getBlock().popExperience((ServerLevel) level, pos, state.getExpDrop(level, level.random, pos,
                        tool.getEnchantmentLevel(Enchantments.BLOCK_FORTUNE), tool.getEnchantmentLevel(Enchantments.SILK_TOUCH)));
            }

            // 工具耐久度消耗（创造模式不消耗）
            if (tool.getMaxDamage() > 0 && !player.isCreative()) {
                int damage = 1; // 每次破坏消耗 1 点耐久

                // Damage is written directly, one point per destroyed block. Example: at max 250
                // and damage 248, the first block raises damage to 249 and counts; the second
                // raises it to 250 and ends the loop before mined is incremented.
                tool.setDamageValue(tool.getDamageValue() + damage);
                if (tool.getDamageValue() >= tool.getMaxDamage()) {
                    // 工具已损坏，停止破坏
                    break;
                }
            }

            mined++;
        }
    }

    /**
     * 派发方块破坏事件，返回该方块是否允许被破坏。
     */
    private boolean isChainBreakAllowed(Level level, BlockPos pos, BlockState state, Player player) {
        // A fresh event for each position lets other listeners cancel individual chained blocks.
        BlockEvent.BreakEvent breakEvent = new BlockEvent.BreakEvent(level, pos, state, player);
        // The flag is raised only for the duration of post and cleared in finally, so a listener
        // that throws cannot leave onBlockBreak ignoring every later break.
        postingChainBreakEvent = true;
        try {
            MinecraftForge.EVENT_BUS.post(breakEvent);
        } finally {
            postingChainBreakEvent = false;
        }
        return !breakEvent.isCanceled();
    }

    /**
     * 将方块掉落物品直接收集到玩家背包
     */
    private void collectBlockDropsToInventory(Level level, BlockPos pos, Player player, ItemStack tool) {
        // 获取方块的掉落物品
        BlockState state = level.getBlockState(pos);
        // The drops are computed while the block is still present; destroyBlock below runs with
        // dropping off, so the items are spawned only through this list.
        List<ItemStack> drops = Block.getDrops(state, (ServerLevel) level, pos,
                level.getBlockEntity(pos), player, tool);
        
        // 将掉落物品添加到玩家背包中
        for (ItemStack drop : drops) {
            // As in mineBlocks, the part that did not fit stays in drop, and that remainder is
            // spawned at the player's position.
            if (!player.getInventory().add(drop)) {
                // 如果玩家背包已满，则让物品掉落在玩家位置
                ItemEntity itemEntity = new ItemEntity(level, 
                    player.getX(), player.getY(), player.getZ(), drop);
                level.addFreshEntity(itemEntity);
            }
        }
        
        // 破坏方块（不生成掉落物，因为已经直接添加到背包）
        level.destroyBlock(pos, false, player);
    }

    /**
     * 检查玩家的工具是否有效用于连锁采集。
     * 目前任何工具都视为有效。
     *
     * @param tool 玩家使用的工具
     * @param player 玩家对象
     * @return 始终返回 true
     */
    private boolean checkToolValid(ItemStack tool, Player player) {
        return true;
    }

    /**
     * 检查玩家是否可以用工具挖掘方块
     */
    private boolean canPlayerBreakBlockWithTool(Player player, BlockState state, ItemStack tool) {
        // Air never qualifies, so empty positions inside the area and staircase shapes are left
        // out.
        if (state.isAir()) {
            return false;
        }

        Block block = state.getBlock();

        // 如果方块不需要正确工具就能获得物品，则可以随意挖
        if (!state.requiresCorrectToolForDrops()) {
            // A block that gives its drops without a proper tool passes for any stack, including
            // an empty hand.
            return true;
        }

        Item item = tool.getItem();

        // 对于需要工具的方块，检查工具类型
        if (BlockDetector.isOreBlock(block) || BlockDetector.isStonelike(block)) {
            // Only the item class is tested in this branch, and the order of the groups matters: a
            // block that counts both as ore and as wood takes this branch.
            return item instanceof PickaxeItem;
        } else if (BlockDetector.isWoodBlock(block)) {
            return item instanceof AxeItem;
        } else if (BlockDetector.isDirtLike(block)) {
            // 泥土类允许空手或铲子挖
            return item instanceof ShovelItem || tool.isEmpty();
        } else if (BlockDetector.isPlantlike(block)) {
            // 植物类允许用锄头收成或者空手
            return (item instanceof HoeItem) || tool.isEmpty();
        } else {
            // 对于其他需要工具的方块，检查是否是正确的工具
            return tool.isCorrectToolForDrops(state) ||
                   (!state.requiresCorrectToolForDrops());
        }
    }

    /**
     * 判断方块是否可以用手挖掘（目前所有情况均返回 true）
     */
    private boolean canMineWithHand(Block block) {
        // 对于泥土类方块，我们认为可以用手挖掘
        if (BlockDetector.isDirtLike(block)) {
            return true;
        }

        // 对于植物类方块，可以用手采摘
        if (BlockDetector.isPlantlike(block)) {
            return true;
        }

        // 检查方块的挖掘工具需求
        if (!block.defaultBlockState().requiresCorrectToolForDrops()) {
            return true;
        }
        return true;
    }

    /**
     * 获取方块对应的推荐工具类型
     */
    private ToolAction getToolActionForBlock(Block block) {
        // The groups are tested in the same order as in canPlayerBreakBlockWithTool, so ore and
        // stone map to the pickaxe action first; a block in no group gives null.
        if (BlockDetector.isOreBlock(block) || BlockDetector.isStonelike(block)) {
            return ToolActions.PICKAXE_DIG;
        } else if (BlockDetector.isWoodBlock(block)) {
            return ToolActions.AXE_DIG;
        } else if (BlockDetector.isDirtLike(block)) {
            return ToolActions.SHOVEL_DIG;
        } else if (BlockDetector.isPlantlike(block)) {
            return ToolActions.HOE_DIG;
        }
        return null; // 对于不适用的方块
    }

    /**
     * 检查工具是否适合挖掘特定方块（目前始终返回 true）
     */
    private boolean isCorrectToolForBlock(ItemStack tool, Block block, BlockState state) {
        return true;
    }
}
