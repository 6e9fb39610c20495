// Stand-in for the game's InputConstants: the key codes (GLFW's) and key actions that are used here.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final int RELEASE = 0;
    public static final int PRESS = 1;
    public static final int KEY_I = 73;
    public static final int KEY_M = 77;
    public static final int KEY_V = 86;
}
