package screen;

/**
 * A screen size with one side for each orientation.
 */
public interface ScreenSize {
    /**
     * Returns the side that applies to the given orientation.
     */
    int getSize(boolean isLandscape);
}
