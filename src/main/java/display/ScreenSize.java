package display;

/**
 * The virtual screen size the layouts are made for, set by the game once it knows its resolution.
 */
public class ScreenSize {
    /**
     * Defaults until the game sets its resolution; layouts read these live values.
     */
    public static float width = 1920;
    public static float height = 1080;
}
