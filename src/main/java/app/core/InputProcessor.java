/*
 * Receives touch, mouse, scroll and keyboard events. Each handler returns whether it processed the
 * input.
 */
package app.core;

public interface InputProcessor {

    public boolean touchDown(int screenX, int screenY, int pointer, int button);
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button);
    public boolean touchDragged (int screenX, int screenY, int pointer);

    /** @return whether the input was processed */
    public boolean mouseMoved (int screenX, int screenY);

    /** @return whether the input was processed. */
    public boolean scrolled (float amountX, float amountY);

    public boolean touchUp(int screenX, int screenY, int pointer, int button);

    public boolean keyUp(int keycode);

    public boolean keyDown (int keycode);

    /**
     * keyTyped gets a character, while keyDown and keyUp get key codes.
     */
    public boolean keyTyped (char character);
}
