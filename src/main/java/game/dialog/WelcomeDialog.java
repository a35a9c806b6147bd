/*
 * Builds the first-run welcome dialog, centred on the screen, with a privacy button and an accept
 * button. Accepting records the acceptance, dismisses the dialog through the timeline and then
 * asks for notification permission with a localized rationale.
 */
package game.dialog;

import com.dalnetec.colormatchgdx.GameContract;
import com.dalnetec.colormatchgdx.GameResources;
import com.dalnetec.colormatchgdx.ColorMatchGame;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import movie.stage.GroupWidget;
import movie.stage.SceneWidget;

import display.ScreenSize;

import screens.DialogScreen;

public class WelcomeDialog  extends DialogScreen {


    private GroupWidget ppButton;
    private GroupWidget yesButton;

    public WelcomeDialog(ColorMatchGame game) {
        super("dialog_welcome", game, "dialog_welcome");
        ppButton = root.findGroup("wd_pp_bttn");
        ppButton.setDefaultListener(new SceneWidget.ActionListener() {
            @Override
            public void onClick(ChangeListener.ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
                GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
                String privacyUrl = getGame().getApp().getPrivacyUrl();
                // If the app has no privacy URL, the button opens the store's rate page instead.
                if(privacyUrl!=null){
                    getGame().getApp().getStoreLinks().openUrl(privacyUrl);
                }else{
                    getGame().getApp().getStoreLinks().openRatePage();
                }

            }
        });

        yesButton = root.findGroup("wd_yes_bttn");
        yesButton.setDefaultListener(new SceneWidget.ActionListener() {
            @Override
            public void onClick(ChangeListener.ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
                GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
                // The acceptance flag is stored before the dialog is dismissed and before the
                // permission prompt starts.
                getGame().getApp().setWelcomeAccepted(true);
                getGame().getTimeline().dismiss(WelcomeDialog.this);
                getGame().requestNotificationPermission(getGame().getString("gs_notifications_rationale_dialog_message_suffix"));
            }
        });

        putLabel("wd_desc_txt","welcome_dialog_body");
        putLabel("wd_pp_bttn_lbl_txt","welcome_dialog_pp_button_label");
        putLabel("wd_yes_bttn_lbl_txt","welcome_dialog_yes_button_label");
        stage.addActor(root.getActor());
        // Centring example: a root 600 wide on a screen 1080 wide gets x = (1080 - 600) / 2 = 240,
        // and the same formula centres it vertically.
        root.getActor().setPosition((ScreenSize.width - root.getActor().getWidth()) / 2, (ScreenSize.height - root.getActor().getHeight()) / 2);
        game.getTextFormatter().applyTexts(root);
        updateLabels();
    }

    @Override
    public void onBackPressed() {
        // Back only plays the error sound, so the accept button is the only way this dialog
        // dismisses itself.
        GameResources.getInstance().playSound(GameContract.SoundEffect.WRONG);
    }

}
