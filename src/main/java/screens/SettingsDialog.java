/*
 * Settings dialog built from the "dialog_settings" layout, with language, sound and card-points
 * toggles plus reset progress, shop, privacy policy and close buttons. Each toggle reads its state
 * from common storage, flips it on click, saves at once and sets the button's layout index to
 * match, 0 for on and 1 for off. fromPause is only forwarded to the reset-progress dialog. The
 * dialog fades in on creation and dismisses itself on back or on the no button.
 */
package screens;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.dialog.ScreenStack;
import com.dalnetec.colormatchgdx.GameContract;
import com.dalnetec.colormatchgdx.GameResources;
import com.dalnetec.colormatchgdx.ColorMatchGame;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import locale.TextProvider;
import locale.Language;
import locale.LanguageSetting;
import movie.stage.GroupWidget;
import movie.stage.SceneWidget;

public class SettingsDialog extends DialogScreen {
    public SettingsDialog(final ColorMatchGame game, final boolean fromPause) {
        super("settings_dialog", game, "dialog_settings");

        GroupWidget langGroup = root.findGroup("bttn_lang_mini");
        // Layout index 1 shows Russian; 0 covers any other language.
        langGroup.setLayoutIndex(game.getTextFormatter().getLanguage(LanguageSetting.Scope.COMMON) == Language.RU ? 1 : 0);
        langGroup.setDefaultListener(new SceneWidget.ActionListener() {
            @Override
            public void onClick(ChangeListener.ChangeEvent event, Actor object) {
                GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
                TextProvider textProvider = game.getTextFormatter();
                Language lang = textProvider.getLanguage(LanguageSetting.Scope.COMMON);
                // There are only two states: English becomes Russian, and anything else, Russian
                // included, becomes English.
                lang = lang == Language.EN ? Language.RU : Language.EN;
                textProvider.setLanguage(lang);
                // The text locale is set to whatever language the provider now reports for the
                // text scope.
                textProvider.getTextLocale().setLanguage(textProvider.getLanguage(LanguageSetting.Scope.TEXT));
                // Read back after setting, so the button shows the language the provider actually
                // holds rather than the one requested.
                lang = game.getTextFormatter().getLanguage(LanguageSetting.Scope.COMMON);
                langGroup.setLayoutIndex(lang == Language.RU ? 1 : 0);
                // Reapplying texts on the dialog root relabels the open dialog in the new language
                // straight away.
                textProvider.applyTexts(root);
                updateLabels();
            }
        });

        GroupWidget bttnSound = root.findGroup("bttn_sound_mini");
        // Index 1 marks sound as off; the layout's default index is left in place when sound is
        // on.
        if (!GameResources.commonStorage.getSto().isSoundOn()) {
            bttnSound.setLayoutIndex(1);
        }
        bttnSound.setDefaultListener(new SceneWidget.ActionListener() {
            @Override
            public void onClick(ChangeListener.ChangeEvent event, Actor object) {
                GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
                boolean isSoundOn = !GameResources.commonStorage.getSto().isSoundOn();
                // Saved on each click rather than when the dialog closes.
                GameResources.commonStorage.getSto().setSoundOn(isSoundOn);
                game.getApp().saveDefault();
                bttnSound.setLayoutIndex(isSoundOn ? 0 : 1);
            }
        });

        GroupWidget bttnShowPoints = root.findGroup("bttn_show_points_mini");
        if (!GameResources.commonStorage.getSto().isShowPointsOnCards()) {
            bttnShowPoints.setLayoutIndex(1);
        }
        bttnShowPoints.setDefaultListener(new SceneWidget.ActionListener() {
            @Override
            public void onClick(ChangeListener.ChangeEvent event, Actor object) {
                GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
                boolean isShowPointsOnCards = !GameResources.commonStorage.getSto().isShowPointsOnCards();
                GameResources.commonStorage.getSto().setShowPointsOnCards(isShowPointsOnCards);
                game.getApp().saveDefault();
                bttnShowPoints.setLayoutIndex(isShowPointsOnCards ? 0 : 1);
            }
        });

        GroupWidget bttnResetProgress = root.findGroup("bttn_reset_progress_mini");
        bttnResetProgress.setDefaultListener(new SceneWidget.ActionListener() {
            @Override
            public void onClick(ChangeListener.ChangeEvent event, Actor object) {
                GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
                // The reset confirmation is pushed as a named dialog above this one.
                game.getWorld().push(new ResetProgressDialog(game, fromPause), ScreenStack.Layer.DIALOG, "reset_dialog", true);
            }
        });

        GroupWidget bttnShop = root.findGroup("bttn_settings_shop");
        bttnShop.setDefaultListener(new SceneWidget.ActionListener() {
            @Override
            public void onClick(ChangeListener.ChangeEvent event, Actor object) {
                // With billing unavailable, the shop is not opened; a wrong sound and a message
                // are given instead.
                if (game.getBillingService().isAvailable()) {
                    GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
                    game.getWorld().pushUnnamed(new ShopDialog(game), ScreenStack.Layer.DIALOG, true);
                } else {
                    GameResources.getInstance().playSound(GameContract.SoundEffect.WRONG);
                    game.getMessageDisplay().showMessage(game.getString("shop_not_available"));
                }
            }
        });

        GroupWidget bttnPrivacyPolicy = root.findGroup("bttn_pp_mini");
        bttnPrivacyPolicy.setDefaultListener(new SceneWidget.ActionListener() {
            @Override
            public void onClick(ChangeListener.ChangeEvent event, Actor object) {
                GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
                String privacyPolicyLink = getGame().getApp().getPrivacyUrl();
                // Without a configured privacy URL, the click falls back to the store rate page.
                if (privacyPolicyLink != null) {
                    getGame().getApp().getStoreLinks().openUrl(privacyPolicyLink);
                } else {
                    getGame().getApp().getStoreLinks().openRatePage();
                }
            }
        });

        GroupWidget bttnNo = root.findGroup("bttn_no");
        bttnNo.setDefaultListener(new SceneWidget.ActionListener() {
            @Override
            public void onClick(ChangeListener.ChangeEvent event, Actor object) {
                onBackPressed();
            }
        });

        // The dialog is transparent at first and fades in over 0.21 s.
        root.getActor().getColor().a = 0f;
        root.getActor().addAction(Actions.fadeIn(0.21f));

        stage.addActor(root.getActor());

        getGame().getTextFormatter().applyTexts(root);

        updateLabels();
    }

    @Override
    public void onBackPressed() {
        GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
        // Dismissed by instance rather than by name, since the menu and the pause overlay push
        // this dialog unnamed.
        game.getWorld().dismissScreen(this, true);
    }
}
