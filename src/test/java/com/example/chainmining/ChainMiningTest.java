/*
 * Loads the mod once for the whole class, then gives each test a new level and player holding a
 * pickaxe with 250 durability. Tests act only through key presses and posted BreakEvents. They
 * check the level, the player's persistent data, the inventory, the dropped entities and the
 * tool's damage. `placed` records every position a test sets, so `assertMined` judges only those
 * positions. Key mappings, event listeners and the config are static and shared between tests, so
 * tests that change them restore them in `finally` blocks.
 */
package com.example.chainmining;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.chainmining.config.ChainMiningConfig;
import com.example.chainmining.mining.MiningMode;
import com.mojang.blaze3d.platform.InputConstants;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DropExperienceBlock;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each job of the mod, through the stand-in game: keys pressed on its keyboard, breaks posted as BreakEvent. */
class ChainMiningTest {
    /**
     * `requiresTool` is true for stone and the ores, so only a suitable tool makes them drop.
     */
    private static final Block STONE = block("minecraft:stone", true, BlockTags.MINEABLE_WITH_PICKAXE);
    private static final Block DIRT = block("minecraft:dirt", false, BlockTags.MINEABLE_WITH_SHOVEL);
    private static final Block IRON_ORE = block("minecraft:iron_ore", true, BlockTags.MINEABLE_WITH_PICKAXE);
    private static final Block GOLD_ORE = block("minecraft:gold_ore", true, BlockTags.MINEABLE_WITH_PICKAXE);
    private static final Block COAL_ORE = tagged("minecraft:coal_ore",
            new DropExperienceBlock(Block.Properties.of().requiresCorrectToolForDrops(), 2, 2), BlockTags.MINEABLE_WITH_PICKAXE);
    private static final Block OAK_LOG = block("minecraft:oak_log", false, BlockTags.LOGS);
    private static final Block BIRCH_LOG = block("minecraft:birch_log", false, BlockTags.LOGS);
    private static final BlockPos ORIGIN = new BlockPos(0, 0, 0);

    private ServerLevel level;
    private ServerPlayer player;
    /**
     * Holds the positions the current test set, whatever block each one later became.
     */
    private Set<BlockPos> placed;

    @BeforeAll
    static void loadMod() {
        // This runs once, because the key mappings and listeners it registers persist across
        // tests.
        new ChainMining();
        FMLJavaModLoadingContext.get().getModEventBus().post(new FMLCommonSetupEvent());
        FMLJavaModLoadingContext.get().getModEventBus().post(new RegisterKeyMappingsEvent());
    }

    @BeforeEach
    void newWorld() {
        level = new ServerLevel();
        placed = new HashSet<>();
        player = new ServerPlayer(level);
        // The player stands well away from the origin, at y = 5 and z = 8.5.
        player.setPos(0.5, 5, 8.5);
        Minecraft.getInstance().player = player;
        // Overwrites slot 0, the held slot.
        hold(new ItemStack(new PickaxeItem(new Item.Properties().durability(250))));
    }

    @AfterEach
    void releaseV() {
        // Some tests press V directly, so releasing it here keeps a failed test from leaving V
        // down for the next one.
        Minecraft.getInstance().keyPress(InputConstants.KEY_V, false);
    }

    @Test
    void modLoadRegistersKeysAndConfig() {
        List<String> names = new ArrayList<>();
        for (KeyMapping mapping : Minecraft.getInstance().keyMappings) {
            names.add(mapping.getName());
            assertEquals("key.categories.chainmining", mapping.getCategory());
        }
        // Mappings appear in registration order: vein mine, mode switch, inventory collect.
        assertEquals(List.of("key.chainmining.veinmine", "key.chainmining.modeswitch", "key.chainmining.inventorycollect"), names);
        // The exact SPEC instance must be registered under the COMMON type.
        assertSame(ChainMiningConfig.SPEC, ModLoadingContext.get().configs.get(ModConfig.Type.COMMON));
    }

    @Test
    void mCyclesTheModeOnTheServerAndShowsIt() {
        // Setting a known start first makes the next M press land on cluster.
        selectMode(MiningMode.MODE_3X3);
        assertTrue(shown(() -> press(InputConstants.KEY_M)).contains("Mining mode: Cluster"));
        assertEquals("MODE_CLUSTER", serverMode());
        press(InputConstants.KEY_M);
        assertEquals("MODE_STAIRCASE_DOWN", serverMode());
        press(InputConstants.KEY_M);
        assertEquals("MODE_STAIRCASE_UP", serverMode());
        press(InputConstants.KEY_M);
        // The fourth press wraps around to the first mode.
        assertEquals("MODE_3X3", serverMode());
    }

    @Test
    void holdingVReachesTheServer() {
        Minecraft.getInstance().keyPress(InputConstants.KEY_V, true);
        // A single down press reaches the server's player data immediately, with no tick in
        // between.
        assertTrue(player.getPersistentData().getBoolean("veinMiningKeyPressed"));
        Minecraft.getInstance().keyPress(InputConstants.KEY_V, false);
        assertFalse(player.getPersistentData().getBoolean("veinMiningKeyPressed"));
    }

    @Test
    void iTogglesInventoryCollectOnTheServerAndShowsIt() {
        // The starting state is not fixed, so the test reads the flag after the first press and
        // checks that the message agrees with it.
        String first = shown(() -> press(InputConstants.KEY_I));
        boolean enabled = player.getPersistentData().getBoolean("inventoryCollectEnabled");
        assertTrue(first.contains("Collect drops to inventory: " + (enabled ? "enabled" : "disabled")), first);
        String second = shown(() -> press(InputConstants.KEY_I));
        assertEquals(!enabled, player.getPersistentData().getBoolean("inventoryCollectEnabled"));
        assertTrue(second.contains("Collect drops to inventory: " + (enabled ? "disabled" : "enabled")), second);
    }

    @Test
    void veinMinesConnectedOreOnlyWithVHeldAndNotCrouching() {
        // Iron fills x 0..3, with gold above the origin and stone below it. Those two neighbours
        // differ from iron and must survive the chain.
        fill(ORIGIN, new BlockPos(3, 0, 0), IRON_ORE);
        set(new BlockPos(0, 1, 0), GOLD_ORE);
        set(new BlockPos(0, -1, 0), STONE);
        chainBreak(ORIGIN);
        assertMined(box(ORIGIN, new BlockPos(3, 0, 0)));
        // One drop per ore: four ores give four items.
        assertEquals(4, droppedCount(IRON_ORE));

        fill(ORIGIN, new BlockPos(1, 0, 0), IRON_ORE);
        // Without V held, only the origin breaks and its neighbour at x = 1 stays.
        breakBlock(ORIGIN);
        assertSame(IRON_ORE, level.getBlockState(new BlockPos(1, 0, 0)).getBlock());
        set(ORIGIN, IRON_ORE);
        player.setShiftKeyDown(true);
        chainBreak(ORIGIN);
        assertSame(IRON_ORE, level.getBlockState(new BlockPos(1, 0, 0)).getBlock());
        player.setShiftKeyDown(false);
        set(ORIGIN, IRON_ORE);
        // With an axe held, the neighbouring iron also stays, so ore chaining depends on the tool
        // too.
        hold(new ItemStack(new AxeItem(new Item.Properties().durability(250))));
        chainBreak(ORIGIN);
        assertSame(IRON_ORE, level.getBlockState(new BlockPos(1, 0, 0)).getBlock());

        // Calling `newWorld` directly resets the level, `placed` and the player inside this test.
        newWorld();
        fill(ORIGIN, new BlockPos(2, 0, 0), COAL_ORE);
        chainBreak(ORIGIN);
        int experience = 0;
        for (Entity entity : level.getAllEntities()) {
            experience += entity instanceof ExperienceOrb orb ? orb.getValue() : 0;
        }
        assertEquals(6, experience);
    }

    @Test
    void fellsConnectedLogsOfOneWood() {
        hold(new ItemStack(new AxeItem(new Item.Properties().durability(250))));
        // The oak column runs from y 0 to 4. The birch log at (1, 2, 0) touches it but is a
        // different wood, so it stays.
        fill(ORIGIN, new BlockPos(0, 4, 0), OAK_LOG);
        set(new BlockPos(1, 2, 0), BIRCH_LOG);
        chainBreak(ORIGIN);
        assertMined(box(ORIGIN, new BlockPos(0, 4, 0)));
    }

    @Test
    void areaModeMinesTheCubeAroundTheBlock() {
        selectMode(MiningMode.MODE_3X3);
        // In a 5×5×5 stone cube, only the inner 3×3×3, which is 27 blocks around the origin,
        // should be mined.
        fill(new BlockPos(-2, -2, -2), new BlockPos(2, 2, 2), STONE);
        chainBreak(ORIGIN);
        assertMined(box(new BlockPos(-1, -1, -1), new BlockPos(1, 1, 1)));
    }

    @Test
    void clusterModeMinesConnectedBlocksOfTheSameKind() {
        selectMode(MiningMode.MODE_CLUSTER);
        hold(new ItemStack(new ShovelItem(new Item.Properties().durability(250))));
        // Dirt at x 0..4 plus (4, 1, 0) is connected, making 6 blocks. (6, 0, 0) is cut off by the
        // gap at x = 5, and the stone at (0, 1, 0) is a different kind.
        fill(ORIGIN, new BlockPos(4, 0, 0), DIRT);
        set(new BlockPos(4, 1, 0), DIRT);
        set(new BlockPos(6, 0, 0), DIRT);
        set(new BlockPos(0, 1, 0), STONE);
        chainBreak(ORIGIN);
        Set<BlockPos> cluster = box(ORIGIN, new BlockPos(4, 0, 0));
        cluster.add(new BlockPos(4, 1, 0));
        assertMined(cluster);
    }

    @Test
    void staircaseModesFollowTheFacing() {
        selectMode(MiningMode.MODE_STAIRCASE_DOWN);
        player.setYRot(180); // north, -z
        // The slab extends to z = -18 and y = ±18, far enough that only the staircase shape limits
        // the chain.
        fill(new BlockPos(0, -18, -18), new BlockPos(0, 18, 1), STONE);
        chainBreak(ORIGIN);
        Set<BlockPos> down = new HashSet<>();
        // Step s clears y from -s to 2-s at z = -s. Step 0 is y 0..2 at z 0, step 15 is y -15..-13
        // at z -15, and 16 steps × 3 blocks = 48 in total.
        for (int step = 0; step < 16; step++) {
            down.addAll(box(new BlockPos(0, -step, -step), new BlockPos(0, 2 - step, -step)));
        }
        assertMined(down);

        newWorld();
        selectMode(MiningMode.MODE_STAIRCASE_UP);
        player.setYRot(270); // east, +x
        fill(new BlockPos(-1, -1, 0), new BlockPos(18, 20, 0), STONE);
        chainBreak(ORIGIN);
        Set<BlockPos> up = new HashSet<>();
        for (int step = 0; step < 16; step++) {
            // Step s clears x = s and y from s to s+2, climbing one block per step eastwards.
            up.addAll(box(new BlockPos(step, step, 0), new BlockPos(step, step + 2, 0)));
        }
        assertMined(up);
    }

    @Test
    void collectsDropsIntoTheInventoryAndDropsTheLeftoverAtThePlayer() {
        setInventoryCollect(true);
        fill(ORIGIN, new BlockPos(2, 0, 0), IRON_ORE);
        chainBreak(ORIGIN);
        // Slot 0 holds the pickaxe, so the three ores stack together in slot 1.
        assertEquals(3, player.getInventory().items.get(1).getCount());
        assertSame(IRON_ORE.asItem(), player.getInventory().items.get(1).getItem());
        assertEquals(0, droppedCount(IRON_ORE));

        // Slot 1 has room for exactly one more item and slots 2..35 are full. Of the two ores, one
        // tops slot 1 up to 64 and the other must be dropped.
        player.getInventory().items.set(1, new ItemStack(IRON_ORE.asItem(), 63));
        for (int slot = 2; slot < 36; slot++) {
            player.getInventory().items.set(slot, new ItemStack(STONE.asItem(), 64));
        }
        fill(ORIGIN, new BlockPos(1, 0, 0), IRON_ORE);
        chainBreak(ORIGIN);
        assertEquals(64, player.getInventory().items.get(1).getCount());
        ItemEntity leftover = drops().get(0);
        assertEquals(1, droppedCount(IRON_ORE));
        // The leftover is placed at the player's x and z.
        assertEquals(player.getX(), leftover.getX());
        assertEquals(player.getZ(), leftover.getZ());
    }

    @Test
    void eachBlockCostsOneDurabilityAndTheChainStopsAtWhatIsLeft() {
        // Three ores cost 3 durability, one each.
        fill(ORIGIN, new BlockPos(2, 0, 0), IRON_ORE);
        chainBreak(ORIGIN);
        assertEquals(3, player.getMainHandItem().getDamageValue());

        // 247 out of 250 leaves 3 uses, so only three chained breaks can be paid for.
        player.getMainHandItem().setDamageValue(247);
        fill(ORIGIN, new BlockPos(5, 0, 0), IRON_ORE);
        chainBreak(ORIGIN);
        // Damage stops at exactly 250, and at least two of the six ores remain.
        assertEquals(250, player.getMainHandItem().getDamageValue());
        // Three chained blocks, plus the start block when the cut left it for the game's own break.
        assertTrue(count(IRON_ORE, ORIGIN, new BlockPos(5, 0, 0)) >= 2);
    }

    @Test
    void configuredMaximumCapsAChain() {
        // The config is static, so the cap is restored to 64 in `finally` even if the assertion
        // fails.
        ChainMiningConfig.MAX_BLOCKS_PER_OPERATION.set(4);
        try {
            fill(ORIGIN, new BlockPos(7, 0, 0), IRON_ORE);
            chainBreak(ORIGIN);
            // Out of 8 ores, 4 are gone when the cap is 4.
            assertEquals(4, 8 - count(IRON_ORE, ORIGIN, new BlockPos(7, 0, 0)));
        } finally {
            ChainMiningConfig.MAX_BLOCKS_PER_OPERATION.set(64);
        }
    }

    @Test
    void aChainedBreakCancelledByAnotherListenerIsSkipped() {
        BlockPos vetoed = new BlockPos(1, 0, 0);
        // Cancels only the break at (1, 0, 0). Being on the same bus, the listener also sees every
        // chained break.
        Consumer<BlockEvent.BreakEvent> veto = event -> event.setCanceled(event.getPos().equals(vetoed));
        MinecraftForge.EVENT_BUS.addListener(veto);
        try {
            fill(ORIGIN, new BlockPos(2, 0, 0), IRON_ORE);
            chainBreak(ORIGIN);
        } finally {
            // Unregistering in `finally` keeps the veto from leaking into later tests.
            MinecraftForge.EVENT_BUS.unregister(veto);
        }
        // The test expects (2, 0, 0) to be mined even though its only link to the origin is the
        // vetoed block.
        assertMined(Set.of(ORIGIN, new BlockPos(2, 0, 0)));
        assertEquals(2, droppedCount(IRON_ORE));
        // The vetoed block costs no durability, so two broken blocks give damage 2.
        assertEquals(2, player.getMainHandItem().getDamageValue());
    }

    private static Block block(String name, boolean requiresTool, TagKey<Block> tag) {
        return tagged(name, new Block(requiresTool ? Block.Properties.of().requiresCorrectToolForDrops() : Block.Properties.of()), tag);
    }

    private static Block tagged(String name, Block block, TagKey<Block> tag) {
        ForgeRegistries.BLOCKS.register(name, block);
        ForgeRegistries.BLOCKS.bindTag(tag, block);
        return block;
    }

    private void hold(ItemStack tool) {
        player.getInventory().items.set(0, tool);
    }

    private void set(BlockPos pos, Block block) {
        level.setBlockAndUpdate(pos, block.defaultBlockState());
        // Recording each placement is what lets `assertMined` also check blocks expected to
        // survive.
        placed.add(pos);
    }

    private void fill(BlockPos from, BlockPos to, Block block) {
        box(from, to).forEach(pos -> set(pos, block));
    }

    /**
     * Both corners are inclusive, and `from` must not exceed `to` on any axis or the box is empty.
     * For example, (0,0,0) to (3,0,0) gives 4 positions.
     */
    private static Set<BlockPos> box(BlockPos from, BlockPos to) {
        Set<BlockPos> box = new HashSet<>();
        for (int x = from.getX(); x <= to.getX(); x++) {
            for (int y = from.getY(); y <= to.getY(); y++) {
                for (int z = from.getZ(); z <= to.getZ(); z++) {
                    box.add(new BlockPos(x, y, z));
                }
            }
        }
        return box;
    }

    /** Of the positions placed, exactly the expected ones are air. */
    private void assertMined(Set<BlockPos> expected) {
        for (BlockPos pos : placed) {
            // Each placed position must be air exactly when it is expected; its coordinates serve
            // as the failure message.
            assertEquals(expected.contains(pos), level.isEmptyBlock(pos), pos.toString());
        }
    }

    private int count(Block block, BlockPos from, BlockPos to) {
        return (int) box(from, to).stream().filter(pos -> level.getBlockState(pos).getBlock() == block).count();
    }

    private List<ItemEntity> drops() {
        List<ItemEntity> drops = new ArrayList<>();
        for (Entity entity : level.getAllEntities()) {
            // Every entity is cast, so callers use this only in levels holding nothing but item
            // entities.
            drops.add((ItemEntity) entity);
        }
        return drops;
    }

    private int droppedCount(Block block) {
        // Adds up stack counts, not entities, for items of the block's item.
        return drops().stream().filter(e -> e.getItem().getItem() == block.asItem()).mapToInt(e -> e.getItem().getCount()).sum();
    }

    /** What the game does for a player's break: posts BreakEvent, then removes the block unless it was cancelled. */
    private void breakBlock(BlockPos pos) {
        // Events are posted on MinecraftForge.EVENT_BUS, where the mod's break listener and any
        // test veto both receive them.
        if (!MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, level.getBlockState(pos), player))) {
            level.destroyBlock(pos, true, player);
        }
    }

    private void chainBreak(BlockPos pos) {
        // V is held only around the break, and `finally` releases it even if the break throws.
        Minecraft.getInstance().keyPress(InputConstants.KEY_V, true);
        try {
            breakBlock(pos);
        } finally {
            Minecraft.getInstance().keyPress(InputConstants.KEY_V, false);
        }
    }

    private static void press(int key) {
        // A down press counts one click on the mapping and an up press sets it up, each posting a
        // key event.
        Minecraft.getInstance().keyPress(key, true);
        Minecraft.getInstance().keyPress(key, false);
    }

    private String serverMode() {
        return player.getPersistentData().getString("currentMiningMode");
    }

    private void selectMode(MiningMode mode) {
        // At most four presses, one full cycle of the four modes, are tried before the assert
        // reports failure. From 3x3, staircase up takes three presses.
        for (int i = 0; i < 4 && !mode.name().equals(serverMode()); i++) {
            press(InputConstants.KEY_M);
        }
        assertEquals(mode.name(), serverMode());
    }

    private void setInventoryCollect(boolean enabled) {
        // Two presses are enough to reach either value of the boolean.
        for (int i = 0; i < 2 && player.getPersistentData().getBoolean("inventoryCollectEnabled") != enabled; i++) {
            press(InputConstants.KEY_I);
        }
        assertEquals(enabled, player.getPersistentData().getBoolean("inventoryCollectEnabled"));
    }

    /** What the player was shown while the action ran. */
    private static String shown(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        // Output is captured with autoflush on, and the real stream is restored in `finally`.
        System.setOut(new PrintStream(shown, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return shown.toString();
    }
}
