/*
 * Wraps each texture it receives in a drawable and sets it on the Image, then notifies an optional
 * ImageLoadCallback; both happen on the thread that delivers the texture.
 */
package images;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Puts a loaded texture into an Image, then tells the callback.
 */
public class ImageTarget implements TextureLoadCallback {
    private final Image image;
    private final ImageLoadCallback callback;

    public ImageTarget(Image image, ImageLoadCallback callback) {
        this.image = image;
        this.callback = callback;
    }

    @Override
    public void onLoaded(Texture texture) {
        image.setDrawable(new TextureRegionDrawable(texture));
        // The callback may be null, and then only the image changes.
        if (callback != null) {
            callback.onLoaded();
        }
    }
}
