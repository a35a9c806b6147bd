package screens;

import anim.ActionFactory;
import com.dalnetec.colormatchgdx.ColorMatchGame;
import com.dalnetec.colormatchgdx.GameContract;
import com.dalnetec.colormatchgdx.GameResources;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.h0_2;
import engine.Animatable;
import engine.AnimatableAccessor;
import engine.FontCatalog;
import engine.FontManager;
import engine.StateListener;
import engine.StateMachine;
import logging.DebugLog;
import runtime.Platform.BuildType;
import runtime.StorageRegistry;
import splash.SplashStates.State;
import tween.Animator;
import tween.Ticker;
import app.dialog.BaseScreen;
import app.dialog.ScreenStack;

/**
 * displays the initial splash screen until loading is complete
 */
public class SplashScreen extends BaseScreen<ColorMatchGame> implements StateListener<State> {

    private Image companyLogo;
    private Image esrbLogo;
    private Image gameLogo;
    private Image loadingImage;
    private Action companyLogoAction;
    private Action esrbLogoAction;
    private Action gameLogoAction;
    private Action loadingAction;
    private Action gotoMenuAction;
    /**
     * Each timing array holds fade-in, hold and fade-out seconds; index 2 is also used for the
     * quicker fade when a logo is skipped.
     */
    public static final float[] companyLogoTiming = {0.75F, 1.75F, 0.75F};
    public static final float[] esrbLogoTiming = {0.75F, 1.75F, 0.75F};
    public static final float[] gameLogoTiming = {0.75F, 1.75F, 1.2F};
    private Ticker ticker;
    private StateMachine<State> stateMachine;
    String loadingText;
    com.badlogic.gdx.graphics.g2d.c_2 textLayout = null;
    BitmapFont font = null;
    float textWidth;
    float textHeight;
    private boolean firstFrame;

    public SplashScreen(final ColorMatchGame game) {
        super(game, true, true, false);
        DebugLog.getInstance().log("SplashScreen");
        firstFrame = true;
        loadingText = getGame().getString("splash_loading_label");

        // On iOS and desktop the loading text gets two leading spaces.
        boolean doPadFrame = needsLabelPadding();
        if (doPadFrame) {
            loadingText = "  " + loadingText;
        }

        // The accessor must be registered before any tween of Animatable runs.
        Animator.registerAccessor(Animatable.class, new AnimatableAccessor());

        ticker = new Ticker();

        stateMachine = new StateMachine<State>(this, State.NONE);

    }

    private boolean needsLabelPadding() {
        return StorageRegistry.platform.getType() == BuildType.iOS || StorageRegistry.platform.getType() == BuildType.Desktop;
    }

    public void drawLoading(float deltaTime) {
        stage.W();
        batch.z();

        // Font and text size are resolved lazily on the first draw, then reused.
        if (font == null) {
            textLayout = new com.badlogic.gdx.graphics.g2d.c_2();
            FontCatalog.Entry asset = FontManager.getInstance().getEntry("black_52");

            font = asset.font;
            font.setColor(asset.color);

            textLayout.g(font, loadingText);
            textWidth = textLayout.d;
            textHeight = textLayout.e;
        }

        if (getState() == State.LOADING || getState() == State.LOADING_ADD) {
            // render the label
            font.draw(batch, loadingText,
                    (stage.j0() - getDialogWidth() - textWidth) / 2 - layout.c(),
                    (stage.e0() - getDialogHeight() + textHeight - loadingImage.getWidth()) / 2 - layout.a());

        } else if (getState() == State.GOTO_MAIN_MENU) {

            // animate the label out while going to the menu
            float alpha = stateMachine.getStateTime() / 1.5f;
            // The label shrinks linearly over 1.5 s in step with the image fade-out, clamped at
            // 0.05, e.g. 0.75 s gives a scale of 0.5.
            float delta = Math.max(0.05f, 1.0f - alpha * 1.0f);
            font.getData().m(delta);
            textLayout.g(font, loadingText);
            textWidth = textLayout.d;
            textHeight = textLayout.e;
            font.draw(batch, loadingText,
                    (stage.j0() - getDialogWidth() - textWidth) / 2 - layout.c(),
                    (stage.e0() - getDialogHeight() + textHeight - loadingImage.getWidth()) / 2 - layout.a());
        }

        batch.e();

        // Restore scale 1 because the font is shared; leaving it changed would shrink other text
        // drawn with it.
        font.getData().m(1.0f);

    }

    public void skipLogo() {
        if (getState() == State.COMPANY_LOGO) {
            GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
            setState(State.SKIPPING_COMPANY_LOGO);
        } else if (getState() == State.ESRB_LOGO) {
            GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
            setState(State.SKIPPING_ESRB_LOGO);
        } else if (getState() == State.GAME_LOGO) {
            GameResources.getInstance().playSound(GameContract.SoundEffect.CLICK_BUTTON);
            setState(State.SKIPPING_GAME_LOGO);
        }
    }

    @Override
    public void advanceFrame() {
        switch (getState()) {

            case GAME_LOGO:
            case SKIPPING_GAME_LOGO: {
                onGameLogo();
                break;
            }
            case COMPANY_LOGO:
            case SKIPPING_COMPANY_LOGO: {
                // The break after this block ends the case, so it does not fall through to the
                // ESRB case.
                onCompanyLogo();
            }
            break;
            case ESRB_LOGO:
            case SKIPPING_ESRB_LOGO: {
                onEsrbLogo();
            }
            break;
            case LOADING:
            case GOTO_MAIN_MENU:
            case LOADING_ADD: {
                // A fixed 1/60 s is passed rather than the real frame delta.
                drawLoading(0.016666667f);
            }
        }
    }

    @Override
    public void onRefresh() {
        DebugLog.getInstance().log("SplashScreen show");
        // loading animation
        com.badlogic.gdx.graphics.g2d.l_2.a_2 loadingRegion = getAtlas().i("loading");
        com.badlogic.gdx.scenes.scene2d.utils.n_2 loadingDrawable = new com.badlogic.gdx.scenes.scene2d.utils.n_2(loadingRegion);
        loadingImage = new Image(loadingDrawable, h0_2.j, 1);
        loadingImage.setPosition((stage.j0() - getDialogWidth() - loadingImage.getWidth()) / 2 - layout.c(), (stage.e0() - getDialogHeight() - loadingImage.getHeight()) / 2 - layout.a());
        loadingImage.setOrigin(1);

        loadingImage.getColor().a = 0;
        gotoMenuAction = new Action() {
            @Override
            public boolean act(float lastUpdateIncrement) {
                // Entering NONE is what swaps to the menu screen, so this action ends the splash.
                setState(State.NONE);
                return true;
            }
        };

        loadingAction = new Action() {
            @Override
            public boolean act(float lastUpdateIncrement) {
                setState(State.LOADING);
                return true;
            }
        };

        gameLogoAction = new Action() {
            @Override
            public boolean act(float lastUpdateIncrement) {
                gameLogo.addAction(ActionFactory.sequence(ActionFactory.fadeOut(gameLogoTiming[2]), loadingAction));
                return true;
            }
        };

        esrbLogoAction = new Action() {
            @Override
            public boolean act(float lastUpdateIncrement) {
                setState(State.LOADING);
                return true;
            }
        };

        companyLogoAction = new Action() {
            @Override
            public boolean act(float lastUpdateIncrement) {
                setState(State.LOADING);
                return true;
            }
        };

        // Loading starts straight away; the logo states are only reached through the skip actions,
        // and each of those actions also leads to LOADING.
        setState(State.LOADING);

        stage.M(loadingImage);

    }

    @Override
    public void act(float delta) {
        super.act(delta);

        updateState(delta);

        ticker.update(delta);
    }

    @Override
    public void onStateEntered(State state) {
        switch (state) {

            case LOADING:
                loadingImage.addAction(ActionFactory.parallel(
                        ActionFactory.fadeIn(0.5f),
                        ActionFactory.forever(ActionFactory.rotateBy(360000.0f, 2000.0f))
                ));
                break;

            case GOTO_MAIN_MENU:
                loadingImage.addAction(ActionFactory.sequence(
                        ActionFactory.parallel(ActionFactory.fadeOut(1.5f), ActionFactory.scaleTo(0, 0, 1.5f)),
                        gotoMenuAction
                ));
                break;

            case COMPANY_LOGO:
                companyLogo.addAction(ActionFactory.sequenceOfFour(ActionFactory.fadeIn(companyLogoTiming[0]),
                        ActionFactory.delay(companyLogoTiming[1]), ActionFactory.fadeOut(companyLogoTiming[2]), companyLogoAction));
                break;

            case GAME_LOGO:
                gameLogo.addAction(ActionFactory.sequenceOfThree(ActionFactory.fadeIn(gameLogoTiming[0]),
                        ActionFactory.delay(gameLogoTiming[1]), gameLogoAction));
                break;

            case ESRB_LOGO:
                esrbLogo.addAction(ActionFactory.sequenceOfFour(ActionFactory.fadeIn(esrbLogoTiming[0]),
                        ActionFactory.delay(esrbLogoTiming[1]), ActionFactory.fadeOut(companyLogoTiming[2]), esrbLogoAction));
                break;

            case SKIPPING_COMPANY_LOGO:
                companyLogo.clearActions();
                companyLogo.addAction(ActionFactory.sequence(ActionFactory.fadeOut(companyLogoTiming[2] / 2), companyLogoAction));
                break;

            case SKIPPING_ESRB_LOGO:
                esrbLogo.clearActions();
                esrbLogo.addAction(ActionFactory.sequence(ActionFactory.fadeOut(esrbLogoTiming[2] / 2), esrbLogoAction));
                break;

            case SKIPPING_GAME_LOGO:
                gameLogo.clearActions();
                gameLogo.addAction(ActionFactory.sequence(ActionFactory.fadeOut(gameLogoTiming[2]), loadingAction));
                break;

            case NONE:
                // Clears the ticker before leaving so no pending tweens run against the disposed
                // splash.
                ticker.clear();
                game.createOverlay("data/white_square_10x10.png", GameContract.dimColor);
                game.setClearColor(new Color(0x353450ff));
                game.getWorld().swap(new MenuScreen(game), ScreenStack.Layer.REGULAR, "menu_screen", ScreenStack.TransitionType.TRANSITION_LEFT);
                break;
            default:
                break;
        }

    }

    @Override
    public void dispose() {
        DebugLog.getInstance().log("SplashScreen dispose");
        super.dispose();
    }

    @Override
    public void onStateChanged(State state) {

    }

    @Override
    public void onStateUpdate(State state, float delta) {

        switch (state) {

            case LOADING:

                if (GameResources.getInstance().isSoundsLoaded()) {

                    if (firstFrame) {
                        if (!GameResources.getInstance().isMusicLoaded()) {
                            DebugLog.getInstance().log("!!! !loadPackages");
                        }
                        firstFrame = false;
                    }

                    // Loading must last at least 1.3 s; switching to LOADING_ADD carries the
                    // elapsed time over so the minimum is not restarted.
                    if (stateMachine.getStateTime() > 1.3F) {
                        goToMainMenu();
                    } else {
                        stateMachine.setStateWithTime(State.LOADING_ADD, stateMachine.getStateTime());
                    }

                }
                break;

            case LOADING_ADD:

                // only show the loading indicator for a certain minimum amount
                if (stateMachine.getStateTime() > 1.3f) {
                    goToMainMenu();
                }

                break;

            default:
                break;
        }
    }

    private void goToMainMenu() {
        setState(State.GOTO_MAIN_MENU);
    }

    private com.badlogic.gdx.graphics.g2d.l_2 getAtlas() {
        return GameResources.getInstance().getSplashAtlas();
    }

    public void onCompanyLogo() {
        stage.W();

    }

    public void onEsrbLogo() {
        stage.W();

    }

    public void onGameLogo() {
        stage.W();

    }

    public void updateState(float delta) {
        stateMachine.update(delta);
    }

    public void setState(State state) {
        stateMachine.setState(state);
    }


    @Override
    public boolean isTouchUpHandled(int screenX, int screenY, int pointer, int button) {
        // Any touch skips the current logo and is always reported as handled.
        skipLogo();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back on the splash screen quits the app rather than navigating.
        StorageRegistry.platform.exit();
    }

    public State getState() {
        return stateMachine.getCurrentState();
    }
}
