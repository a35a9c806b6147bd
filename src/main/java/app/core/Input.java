package app.core;

/**
 * Polling view of input state, plus registration of an InputProcessor that receives events.
 */
public interface Input {

    public enum TextInputType {
        Default, NumberPad, PhonePad, Email, Password, URI
    }
    public enum Orientation {
        Landscape, Portrait
    }

    /**
     * getX and getY give the current pointer position.
     */
    public int getX ();

    public long getCurrentEventTime ();

    public boolean isTouched ();

    /** @param button the button to check.
     * @return whether the button is down or not. */
    public boolean isButtonPressed (int button);

    public int getY ();

    /** @param key the key code.
     * @return whether the given key is pressed. */
    public boolean isKeyPressed (int key);

    public void setCursorCatched (boolean catched);

    public void setInputProcessor (InputProcessor processor);

    /** @param catchBack whether to catch the back button */
    @Deprecated
    public void setCatchBackKey (boolean catchBack);
}
