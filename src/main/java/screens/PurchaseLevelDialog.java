/*
 * A confirm dialog saying the level needs the full version. No and back both close it by its name;
 * OK closes it the same way and then pushes a shop dialog onto the dialog layer.
 */
package screens;

import com.dalnetec.colormatchgdx.ColorMatchGame;
import com.dalnetec.colormatchgdx.GameContract;
import com.dalnetec.colormatchgdx.GameResources;

import app.dialog.ScreenStack;
import movie.stage.SceneWidget;

public class PurchaseLevelDialog extends ConfirmDialogScreen {
    @Override
    public void onBackPressed() {
        GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
        // Dismissal is by the name "purchase_level_dialog", so this dialog closes only if it was
        // shown under that name.
        game.getWorld().dismissNamed("purchase_level_dialog");
    }

    public PurchaseLevelDialog(ColorMatchGame game) {
        super(game, game.getString("level_is_available_in_full_ver"));
    }

    @Override
    protected SceneWidget.ActionListener closeDialog() {
        return new SceneWidget.ActionListener() {
            @Override
            public void onClick(com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
                onBackPressed();
            }
        };
    }

    @Override
    protected SceneWidget.ActionListener getOkAction() {
        return new SceneWidget.ActionListener() {
            @Override
            public void onClick(com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
                // The dialog is dismissed, with its click sound, before the shop dialog is pushed.
                onBackPressed();
                game.getWorld().pushUnnamed(new ShopDialog(game), ScreenStack.Layer.DIALOG, true);
            }
        };
    }
}
