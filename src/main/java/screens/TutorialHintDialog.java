/*
 * Non-modal hint panel shown over a GameScreen. The constructor loads the dialog_tutorial layout,
 * sets its label, fades it in and places it on the board; back presses are handed to the owning
 * GameScreen.
 */
package screens;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.dalnetec.colormatchgdx.LayoutMetrics;
import app.base.GameLoopBase;
import app.dialog.BaseScreen;
import movie.stage.GroupWidget;
import movie.stage.LabelWidget;
import movie.stage.LayoutLoader;

/**
 * message dialog
 */
public class TutorialHintDialog extends BaseScreen {

    private GroupWidget dialogActor;
    private GameScreen callback;

    /**
     * constructor
     *
     * @param game the game
     */
    public TutorialHintDialog(GameLoopBase game, GameScreen gameScreen, String message) {
        super(game, true, true, false);

        // Kept so that back presses on the hint reach the game screen's own back handling.
        callback = gameScreen;

        setModal(false);

        dialogActor = LayoutLoader.load("dialog_tutorial", getMarginWidth(), getMarginHeight(), insets);

        /*** set the description strings ***/
        setLabelText(message);

        dialogActor.getActor().getColor().a = 0;
        dialogActor.getActor().addAction(Actions.fadeIn(0.21F));

        // x centres the panel across the board width, and y puts the panel's top at 90% of the
        // board height. Example: a 600x1000 board and a 400x200 panel give (100, 700).
        dialogActor.getActor().setPosition(
                (LayoutMetrics.getInstance().getBoardWidth(false) - dialogActor.getWidth())/2,
                (LayoutMetrics.getInstance().getBoardHeight(false) * 0.9f) - dialogActor.getHeight());

        stage.addActor(dialogActor.getActor());
    }

    /**
     * set the label text
     * @param text the text to show
     */
    public void setLabelText(String text) {
        LabelWidget label = (LabelWidget) dialogActor.findChild("label_txt");
        label.setText(text);

    }

    @Override
    public void onBackPressed() {

        callback.onBackPressed();
    }
}
