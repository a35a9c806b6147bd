/*
 * Shows a confirmation dialog with three choices when wild cards can be restored: watch a rewarded
 * video, open the shop, or decline. The constructor wires each button to a listener, fills the
 * message with the number of wild cards a video restores, applies localized texts and fades the
 * dialog in. Each path that leaves the dialog goes through onBackPressed, which plays a click and
 * dismisses the dialog from the world's screen stack.
 */
package game.dialog;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.dalnetec.colormatchgdx.GameContract;
import com.dalnetec.colormatchgdx.GameResources;
import com.dalnetec.colormatchgdx.ColorMatchGame;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import movie.stage.LabelWidget;
import movie.stage.SceneWidget;

import app.dialog.ScreenStack;

import screens.DialogScreen;
import screens.ShopDialog;

public class RecoveryWildCardDialog extends DialogScreen {


    public RecoveryWildCardDialog(ColorMatchGame game) {
        super("recovery_wc_confirm", game, "dialog_restore_wild_card");

        SceneWidget buttonVideo = root.findGroup("bttn_video");
        SceneWidget buttonShop = root.findGroup("bttn_shop");
        SceneWidget buttonNo = root.findGroup("bttn_no");

        buttonVideo.setDefaultListener(createVideoListener());
        buttonShop.setDefaultListener(createShopListener());
        buttonNo.setDefaultListener(createNoListener());

        // Wrapping is turned on before the text is set, so the formatted message breaks across
        // lines inside the label.
        LabelWidget labelText = (LabelWidget) root.findChild("label_txt");
        ((Label)labelText.getActor()).setWrap(true);
        labelText.setText(game.formatString("recovery_wild_cards_dlg_lbl", game.getGameData().getWildCardsRecoveryCountByRewardedVideo()));

        game.getTextFormatter().applyTexts(root);

        updateLabels();

        // Alpha starts at 0 so the 0.21-second fadeIn animates from fully transparent; the action
        // is queued before the actor is added to the stage.
        root.getActor().getColor().a = 0f;
        root.getActor().addAction(Actions.fadeIn(0.21f));
        stage.addActor(root.getActor());
    }



    @Override
    public void onBackPressed() {
        GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
        game.getWorld().dismissScreen(this, true);
    }

    protected SceneWidget.ActionListener createNoListener() {
        return new SceneWidget.ActionListener() {
            @Override
            public void onClick(ChangeListener.ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
                // Declining behaves exactly like the back key, including the click sound.
                onBackPressed();
            }
        };
    }

    protected SceneWidget.ActionListener createShopListener() {
        return new SceneWidget.ActionListener() {
            @Override
            public void onClick(ChangeListener.ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
                // If billing is unavailable, the dialog stays open and shows a message with the
                // error sound. Otherwise it closes itself first and then pushes a new ShopDialog
                // on the dialog layer.
                if (((ColorMatchGame) game).getBillingService().isAvailable()) {
                    onBackPressed();
                    ((ColorMatchGame) game).getWorld().pushUnnamed(new ShopDialog((ColorMatchGame) game), ScreenStack.Layer.DIALOG, true);
                } else {
                    GameResources.getInstance().playSound(GameContract.SoundEffect.WRONG);
                    ((ColorMatchGame) game).getMessageDisplay().showMessage(
                            ((ColorMatchGame) game).getString("shop_not_available"));
                }
            }
        };
    }

    protected SceneWidget.ActionListener createVideoListener() {
        return new SceneWidget.ActionListener() {
            @Override
            public void onClick(ChangeListener.ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
                // Without a network the dialog stays open and only shows a message. With a
                // network, the rewarded video is requested for the wild-card recovery reason, and
                // then the dialog is dismissed.
                if(getGame().getApp().isNetworkAvailable()){
                    getGame().showRewarded(GameContract.Recovery.RECOVERY_WILD_CARD.getValue());
                    onBackPressed();
                }else{
                    getGame().getMessageDisplay().showMessage(getGame().getString("no_internet_connection"));
                }

            }
        };
    }
}
