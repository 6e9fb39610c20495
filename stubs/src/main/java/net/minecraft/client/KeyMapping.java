// Stand-in for the game's KeyMapping: a named key binding that is down or up and counts its clicks.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    final int key;
    private final String category;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int key, String category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public boolean isDown() {
        return isDown;
    }

    /** Pressing counts one click; releasing only sets the key up. */
    public void setDown(boolean down) {
        if (down) {
            clickCount++;
        }
        isDown = down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }
}
