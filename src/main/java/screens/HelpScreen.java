/*
 * Shows the help layout as an overlay with its rules text applied. It closes through the optional
 * resume button or the back key, either of which plays the click sound and dismisses the entry
 * tagged "help_overlay".
 */
package screens;

import app.dialog.BaseScreen;
import com.dalnetec.colormatchgdx.ColorMatchGame;
import com.dalnetec.colormatchgdx.GameContract;
import com.dalnetec.colormatchgdx.GameResources;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import movie.stage.GroupWidget;
import movie.stage.LayoutLoader;
import movie.stage.SceneWidget;
import logging.Logger;

public class HelpScreen extends BaseScreen<ColorMatchGame> {
    private GroupWidget helpLayout;

    public HelpScreen(ColorMatchGame game, GameScreen screen) {
        super(game, true, true, false);
        Logger.getInstance().info("HelpScreen");

        // The layout is sized to the margin width, margin height and insets of this screen.
        helpLayout = LayoutLoader.load("help_screen", getMarginWidth(), getMarginHeight(), insets);
        SceneWidget resumeButton = helpLayout.findChild("bttn_resume");
        // The resume button is optional; without it, only the back key closes the overlay.
        if (resumeButton != null) {
            resumeButton.setDefaultListener(new SceneWidget.ActionListener() {
                @Override
                public void onClick(ChangeListener.ChangeEvent event, Actor actor) {
                    onBackPressed();
                }
            });
        }
        GroupWidget rules = helpLayout.findGroup("rules");
        // Texts are applied only to the rules group, not to the whole layout.
        getGame().getTextFormatter().applyTexts(rules);
        stage.addActor(helpLayout.getActor());
    }

    @Override
    public void onBackPressed() {
        GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
        // Closes by tag rather than by reference, so it depends on the overlay having been added
        // under "help_overlay".
        game.getWorld().dismissNamed("help_overlay");
    }
}
