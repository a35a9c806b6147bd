package viewport;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

/**
 * Keeps the base world size in view and extends the world into margins to fill the screen's
 * aspect ratio.
 */
public class MarginViewport extends ExtendViewport {
    public MarginViewport(float worldWidth, float worldHeight, Camera camera) {
        super(worldWidth, worldHeight, camera);
    }

    public float getBaseWidth() {
        // The minimum world size, which ExtendViewport keeps in view; the actual world may be
        // larger on either axis.
        return getMinWorldWidth();
    }

    public float getBaseHeight() {
        return getMinWorldHeight();
    }
}
