package render;

/** The base point that clips are placed from. */
public class ScreenOrigin {
    /**
     * Static, so a single base point holds for the whole app.
     */
    public static float x, y;
}
