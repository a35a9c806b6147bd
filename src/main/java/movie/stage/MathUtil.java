package movie.stage;

public class MathUtil {

    /**
     * Turns a y-down layout position into the y-up space of the parent: the bottom edge of a
     * box of the given height at y, inside a parent of parentHeight, e.g. (100, 50, 1080) gives 930.
     */
    public static float flipY(float y, float height, float parentHeight) {
        // The height moves the result from the box's top edge down to its bottom edge.
        return parentHeight - y - height;
    }
}
