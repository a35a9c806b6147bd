package display;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;

/**
 * Draws a nine-patch stretched over a rectangle.
 */
public class Painter {
    /**
     * The patch takes patchColor, the batch batchColor with the batch's own alpha kept, so a
     * fading screen fades its backdrop too; restore puts the batch colour back afterwards.
     */
    public static void draw(Batch batch, NinePatch patch, float x, float y, float width, float height,
                            Color patchColor, Color batchColor, boolean restore) {
        // Copied because setColor below overwrites the batch colour that getColor returns.
        Color old = batch.getColor().cpy();
        patch.setColor(patchColor);
        // For example, batch alpha 0.5 and batchColor alpha 1 draw at 0.5.
        batch.setColor(batchColor.r, batchColor.g, batchColor.b, batchColor.a * old.a);
        patch.draw(batch, x, y, width, height);
        if (restore) {
            batch.setColor(old);
        }
    }
}
