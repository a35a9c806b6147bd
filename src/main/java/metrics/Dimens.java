package metrics;

import display.ScreenSize;

/**
 * Swipe unit of the level select pages: half the virtual screen width.
 */
public class Dimens {
    /**
     * Computed once, when the class loads. For example, a width of 1920 gives 960.
     */
    public static float unit = ScreenSize.width / 2;
}
