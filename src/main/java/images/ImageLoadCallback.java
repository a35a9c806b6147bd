package images;

/**
 * Told when an image has been put in its target.
 */
public interface ImageLoadCallback {
    /**
     * Called once the image is in its target.
     */
    void onLoaded();
}
