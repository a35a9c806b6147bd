package images;

import com.badlogic.gdx.graphics.Texture;

/**
 * Gets the texture of a loaded image, on the render thread.
 */
public interface TextureLoadCallback {
    /**
     * The texture can go straight into a drawable here, as ImageTarget does.
     */
    void onLoaded(Texture texture);
}
