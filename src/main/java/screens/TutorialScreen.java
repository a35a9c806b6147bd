package screens;

import app.dialog.ScreenStack;
import com.dalnetec.colormatchgdx.ColorMatchGame;

/**
 * The tutorial level: the tutorial board (layout -1), whose deck deals the tutorial sequence; no
 * high score, no saved progress and no stored wild cards spent. The hint bubble shows the rule of
 * the game over the board.
 */
public class TutorialScreen extends GameScreen {

    public TutorialScreen(ColorMatchGame game) {
        // Layout -1 selects the tutorial board.
        super(game, -1);
    }

    /**
     * Left empty so the tutorial never records a high score.
     */
    @Override
    public void updateHiscore() {
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The hint is pushed again on each refresh, showing the rules text.
        game.getWorld().push(new TutorialHintDialog(game, this, game.getString("label_rules")), ScreenStack.Layer.DIALOG, "tutorial_dialog", false);
    }
}
