package util;

public class ScreenMath {
    /**
     * Turns a top-down y into a bottom-up one within the height h.
     */
    public static float invertY(float y, float h) {
        // For example, y 30 in height 100 gives 70; applying it twice gives back the input.
        return h - y;
    }
}
