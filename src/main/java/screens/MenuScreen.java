/*
 * Builds the main menu from the "menu_screen" layout, wires its play, settings, share and optional
 * rate buttons, and shows a promo notice and a coin count read from shared storage. The
 * constructor registers the screen as a config listener, and dispose removes it again. The notice
 * and coin label are filled in by the constructor, by onShow and by onResume when the menu is on
 * top. onRefresh either requests the notification permission or shows the welcome dialog. It runs
 * init, which starts app services, only while the static shownOnce flag is false, so later menu
 * instances skip it.
 */
package screens;

import app.ads.api.Constants;
import app.ads.api.Initializable;
import app.dialog.BaseScreen;
import app.dialog.ScreenStack;
import com.dalnetec.colormatchgdx.GameContract;
import com.dalnetec.colormatchgdx.GameResources;
import com.dalnetec.colormatchgdx.ColorMatchGame;
import com.dalnetec.colormatchgdx.persistence.GameData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.jalvono.common.coins.RewardManager;
import com.jalvono.common.storage.GameConfig;
import com.jalvono.common.storage.PromoMessage;
import game.dialog.WelcomeDialog;
import modes.DifficultyMode;
import locale.Language;
import locale.LanguageSetting;
import logging.Logger;
import movie.stage.GroupWidget;
import movie.stage.LabelWidget;
import movie.stage.LayoutLoader;
import movie.stage.SceneWidget;
import app.settings.AppSettings;

import java.util.Map;
import java.util.Random;

public class MenuScreen extends BaseScreen<ColorMatchGame> implements Initializable {
    /**
     * Static, so it outlives a single menu instance: once init has run, onRefresh of any later
     * MenuScreen no longer calls it.
     */
    static boolean shownOnce = false;

    private GroupWidget menuTable;

    /**
     * Kept hidden by the constructor; updateCoins writes the count into the "coins_txt" label
     * found in the menu table instead.
     */
    private SceneWidget coinsCounter;

    private Random random;

    public MenuScreen(ColorMatchGame game) {
        super(game, true, true, false);

        game.getApp().addConfigListener(this);
        GameResources.getInstance().loadUiAtlases();

        menuTable = LayoutLoader.load("menu_screen", getMarginWidth(), getMarginHeight(), insets);

        random = new Random(System.currentTimeMillis());

        SceneWidget bttnPlay = menuTable.findChild("bttn_play");

        SceneWidget bttnSettings = menuTable.findChild("bttn_settings");
        SceneWidget bttnShare = menuTable.findChild("bttn_share");

        SceneWidget bttnRate = menuTable.findChild("bttn_rate");

        coinsCounter = menuTable.findChild("coins_w_count");

        bttnPlay.setDefaultListener(new SceneWidget.ActionListener() {
            @Override
            public void onClick(ChangeListener.ChangeEvent event, Actor object) {
                GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);

                // The last played difficulty from storage picks the route. When
                // createDifficultyMode gives no mode for it, the player goes to difficulty choice;
                // otherwise straight to level select at the last played stage.
                DifficultyMode mode = DifficultyScreen.createDifficultyMode(GameResources.commonStorage.getSto().getLastPlayedDifficulty());
                if (mode == null) {
                    game.getWorld().swap(new DifficultyScreen(game), ScreenStack.Layer.REGULAR, "difficulty_screen", ScreenStack.TransitionType.TRANSITION_LEFT);
                } else {
                    game.getWorld().swap(new LevelSelectScreen(game, mode, GameResources.commonStorage.getSto().getLastPlayedStage()), ScreenStack.Layer.REGULAR, "level_select_screen", ScreenStack.TransitionType.TRANSITION_LEFT);
                }
            }
        });

        bttnSettings.setDefaultListener(new SceneWidget.ActionListener() {
            @Override
            public void onClick(ChangeListener.ChangeEvent event, Actor object) {
                GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
                // Settings opens as an unnamed dialog over the menu; false marks it as not opened
                // from pause, a flag it only forwards to the reset-progress dialog.
                game.getWorld().pushUnnamed(new SettingsDialog(game, false), ScreenStack.Layer.DIALOG, true);
            }
        });

        bttnShare.setDefaultListener(new SceneWidget.ActionListener() {
            @Override
            public void onClick(ChangeListener.ChangeEvent event, Actor object) {
                game.getApp().getAnalytics().logEvent("click_menu_share");
                GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
                // The share text is the localized invite, with the store share URL on its own line
                // below it.
                game.showMessage(game.getString("tell"), game.getString("gs_share_play_game") + "\n" + game.getApp().getStoreLinks().getShareUrl());
            }
        });

        // The rate button is optional in the layout, so a missing one is tolerated.
        if (bttnRate != null) {
            int winCount = game.getWinOrPlayCount(true);
            // Rating is offered only once getWinOrPlayCount(true) reaches 5: a count of 4 hides
            // the button and leaves it without a listener, while a count of 5 wires it.
            if (winCount < 5) {
                bttnRate.setVisible(false);
            } else {
                bttnRate.setDefaultListener(new SceneWidget.ActionListener() {
                    @Override
                    public void onClick(ChangeListener.ChangeEvent event, Actor object) {
                        game.getApp().getAnalytics().logEvent("click_menu_rate");
                        GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
                        game.getApp().getStoreLinks().openRatePage();
                    }
                });
            }
        }

        coinsCounter.setVisible(false);

        stage.addActor(menuTable.getActor());

        // manageNotice and updateCoins also run again in onShow and in the first onResume, so the
        // notice and coin count pick up changes made while other screens were on top.
        manageNotice();

        game.stopBackgroundTasks();
        updateCoins();

        // Recursive, so placeholder widgets inside nested movie instances are hidden too.
        hideTempButtons(menuTable, true);

        getGame().getTextFormatter().applyTexts(menuTable);

        updateLabels();
    }

    // Hides placeholder widgets named "___temp...", optionally descending into nested movie instances.
    public static void hideTempButtons(GroupWidget root, boolean recursive) {
        if (root == null) {
            return;
        }
        // Each child is handled in its own try, so a child that throws, for example a null name
        // reaching startsWith, is skipped and the loop goes on with the rest.
        for (SceneWidget child : root.getChildren()) {
            try {
                if (child.getName().startsWith("___temp")) {
                    child.setVisible(false);
                } else {
                    // Groups are descended into only when they are movie instances and recursive
                    // is true; other children are left as they are.
                    if (child.getType() == SceneWidget.WidgetType.eInstanceMovie && child instanceof GroupWidget && recursive) {
                        GroupWidget cGroup = (GroupWidget)child;
                        hideTempButtons(cGroup, recursive);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean isKeyTypedHandled(int keycode) {
        // Keycode 108 passes null to setLanguage; every key, that one included, is logged and
        // reported as handled by returning true.
        if (keycode == 108) {
            getGame().getTextFormatter().setLanguage(null);
        }
        Logger.getInstance().info("keyTypedImpl keycode:" + keycode);

        return true;
    }


    @Override
    public void onShow(boolean onTop) {
        super.onShow(onTop);

        manageNotice();

        game.stopBackgroundTasks();
        updateCoins();
    }

    @Override
    public void onResume(boolean onTop) {
        super.onResume(onTop);

        // Runs for every screen resumed, not only the top one. Only the notice, background-task
        // and coin refresh is limited to the screen on top.
        GameResources.getInstance().loadUiAtlases();

        if (onTop) {
            manageNotice();

            game.stopBackgroundTasks();
            updateCoins();
        }

        // On every resume, on top or not, the app is marked as not in a game and default storage
        // is saved.
        getGame().getApp().setGameActive(false);
        getGame().getApp().saveDefault();
    }

    @Override
    public void init() {
        // Set before services start, so a failure below still counts as shown and onRefresh does
        // not retry init.
        shownOnce = true;

        manageNotice();

        // Services are initialized and then started; an exception from either is swallowed.
        try {
            getGame().getApp().initServices(game);
            getGame().getApp().startServices();
        } catch (Exception e) {
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        getGame().getApp().setGameActive(false);

        // The notification permission is only requested when no welcome dialog is pending.
        // Otherwise the welcome dialog is shown first; its yes button asks for the permission.
        if (getGame().getWelcomeDialogType() == AppSettings.DialogMode.NO_DIALOG || getGame().getApp().isWelcomeShown()) {
            getGame().requestNotificationPermission(getGame().getString("gs_notifications_rationale_dialog_message_suffix"));
        } else {
            getGame().getTimeline().show(new WelcomeDialog(getGame()));
        }

        // init waits until the app reports itself initialized; until then each refresh checks
        // again, and once it has run the static flag stops further calls.
        if (getGame().getApp().isInitialized() && !shownOnce) {
            init();
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        try {
            // Checked every frame. The resumed flag is cleared before the rating request, so one
            // resume with a pending rate request yields one request.
            if (getGame().isResumed() && getGame().isRateRequested()) {
                getGame().setResumed(false);
                getGame().getApp().requestRating();
            }
        } catch (Exception e) {
        }
    }

    protected void manageNotice() {
        // A layout without this label gets no notice.
        LabelWidget textMessage = menuTable.findLabel("mm_message_txt");

        if (textMessage == null) {
            return;
        }

        Label label = (Label)textMessage.getActor();
        label.setWrap(true);

        // Hidden and stripped of its click handler first, so when there is no config or no message
        // is picked, no earlier message or handler remains.
        textMessage.setVisible(false);
        textMessage.clearListener();

        GameConfig<GameData> gameConfig = getGame().getApp().getActiveConfig();
        if (gameConfig != null) {
            final Language lang = getGame().getTextFormatter().getLanguage(LanguageSetting.Scope.TEXT);

            // One message is picked by weight from the config's list for the current text
            // language; null means there is nothing to show.
            final PromoMessage promoMessage = game.pickWeightedMessage(gameConfig.getPromoMessages(), Constants.SplitMode.DEVIDE, lang);
            if (promoMessage != null) {
                textMessage.setVisible(true);

                Map text = promoMessage.getText();
                // With no text map, the label becomes visible with whatever text it already held.
                // A map that fails to localize is logged and also leaves the old text.
                if (text != null) {
                    try {
                        textMessage.setText(getGame().getTextFormatter().localize(text));
                    } catch (Exception e) {
                        Logger.getInstance().error("manageNotice bad text:" + text, e);
                    }
                }

                String link = promoMessage.getLink();
                // A link takes priority and clicking opens it, with any error logged. Without a
                // link, the click goes down the reward and store path below.
                if (link != null) {
                    textMessage.setListenerWithFocus(new SceneWidget.ActionListener() {
                        @Override
                        public void onClick(ChangeListener.ChangeEvent event, Actor object) {
                            try {
                                game.getApp().getStoreLinks().openUrl(link);
                            } catch (Exception e) {
                                Logger.getInstance().error("manageNotice bad link:" + link, e);
                            }
                        }
                    }, false);
                } else {
                    textMessage.setListenerWithFocus(new SceneWidget.ActionListener() {
                        @Override
                        public void onClick(ChangeListener.ChangeEvent event, Actor object) {
                            try {
                                // The reward request and the store opening sit in separate tries,
                                // so the store page still opens if the reward call throws.
                                if (promoMessage.getPackageId() != null) {
                                    game.getCoinWallet().requestReward(promoMessage.getPackageId(), 0, null, Constants.AdPlacement.MAIN_MENU_NOTICE.getValue(), RewardManager.RewardType.NOTHING);
                                }
                            } catch (Exception e) {
                                Logger.getInstance().error("manageNotice bad packageId:" + promoMessage.getPackageId(), e);
                            }
                            try {
                                game.getApp().getStoreLinks().openStore(promoMessage.getStoreId());
                            } catch (Exception e) {
                                Logger.getInstance().error("manageNotice bad packageId:" + promoMessage.getPackageId(), e);
                            }
                        }
                    }, false);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
        // Back on the menu opens a named quit dialog rather than leaving directly.
        game.getWorld().push(new QuitDialog(game), ScreenStack.Layer.DIALOG, "quit_dialog", true);
    }

    public void updateCoins() {
        LabelWidget coinsTxt = menuTable.findLabel("coins_txt");
        if (coinsTxt != null) {
            int coinsCount = GameResources.commonStorage.getSto().getCoins();
            coinsTxt.setText(coinsCount + "");
        }
    }

    @Override
    public void dispose() {
        super.dispose();

        // Undoes the config listener registration made in the constructor.
        game.getApp().removeConfigListener(this);
    }
}
