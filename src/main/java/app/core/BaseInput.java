/*
 * Partial Input that keeps key state in two places. isKeyPressed reads the keyPressed array, while
 * setKeyState edits the keysDown set that isButtonDown reads.
 */
package app.core;

import com.badlogic.gdx.utils.IntSet;

public abstract class BaseInput implements Input {

    protected int pressedKeyCount;
    protected boolean justTouched;

    private final IntSet keysDown = new IntSet();
    /**
     * The arrays cover key codes 0 to 255. isKeyPressed answers false outside that range, for
     * example for 300.
     */
    protected final boolean keyPressed[] = new boolean[256];
    protected final boolean keyJustPressed[] = new boolean[256];

    @Override
    public boolean isKeyPressed(int key) {
        // -1 asks whether any key is pressed
        if (key == -1) return pressedKeyCount > 0;
        if (key < 0 || key > 255) return false;
        return this.keyPressed[key];
    }

    public void setKeyState(int key, boolean pres) {
        if (!pres) {
            keysDown.remove(key);
        } else {
            keysDown.add(key);
        }
    }

    @Override
    public void setCatchBackKey(boolean catchBack) {
        // 4 is the back key code
        setKeyState(4, catchBack);
    }

    public boolean isButtonDown(int button) {
        return keysDown.contains(button);
    }
}
