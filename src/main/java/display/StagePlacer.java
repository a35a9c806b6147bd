package display;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * Places a stage and its camera on a screen of the given size.
 */
public class StagePlacer {
    public static void fitStage(Stage stage, float width, float height) {
        stage.getViewport().setWorldSize(width, height);
    }

    public static void centerCamera(OrthographicCamera camera, float width, float height) {
        // Centres the camera so that world (0, 0) is the screen's lower-left corner.
        camera.position.set(width / 2f, height / 2f, 0);
    }
}
