// Stand-in for the game client: one client whose integrated server holds the same player, and its keyboard.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** The client's player; in this stand-in it is also the integrated server's player. */
    public ServerPlayer player;
    /** The key mappings registered through RegisterKeyMappingsEvent. */
    public final List<KeyMapping> keyMappings = new ArrayList<>();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** What the game's keyboard handler does for a key: sets the bound mappings, then posts InputEvent.Key. */
    public void keyPress(int key, boolean down) {
        for (KeyMapping mapping : keyMappings) {
            if (mapping.key == key) {
                mapping.setDown(down);
            }
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key, down ? InputConstants.PRESS : InputConstants.RELEASE));
    }
}
