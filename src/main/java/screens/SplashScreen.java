/*
 * Splash screen driven by a StateMachine of splash states. act passes each frame's delta to
 * updateState, and onEnter starts the scene2d actions for a newly entered state. onRefresh builds
 * the spinning loading image and the actions that end each logo, then enters LOADING. While in
 * LOADING, updateState asks GameResources for the game atlases, and for the UI atlases once, keeps
 * the indicator up for at least 1.3 seconds, then enters GOTO_MAIN_MENU. That state's
 * shrink-and-fade ends by entering NONE, which swaps in the menu screen. Taps skip whichever logo
 * is showing, and back exits the app.
 */
package screens;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.dalnetec.colormatchgdx.ColorMatchGame;
import com.dalnetec.colormatchgdx.GameContract;
import com.dalnetec.colormatchgdx.GameResources;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import aurelienribon.tweenengine.TweenManager;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import core.FontRegistry;
import logging.Logger;
import splash.SplashStates.State;
import util.StateOwner;
import util.StateMachine;
import app.dialog.BaseScreen;
import app.dialog.ScreenStack;

/**
 * displays the initial splash screen until loading is complete
 */
public class SplashScreen extends BaseScreen<ColorMatchGame> implements StateOwner<State> {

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
     * Per-logo durations in seconds: fade in, hold, fade out. Skipping the company or esrb logo
     * halves the fade out (0.75 becomes 0.375); skipping the game logo uses the full 1.2.
     */
    public static final float[] companyLogoTiming = {0.75F, 1.75F, 0.75F};
    public static final float[] esrbLogoTiming = {0.75F, 1.75F, 0.75F};
    public static final float[] gameLogoTiming = {0.75F, 1.75F, 1.2F};
    /**
     * Tween manager advanced in act and cleared with killAll on entering NONE.
     */
    private TweenManager ticker;
    private StateMachine<State> stateMachine;
    /**
     * Loading label text and its measured size. font and textLayout stay null until the first
     * drawLoading call builds them.
     */
    String loadingText;
    GlyphLayout textLayout = null;
    BitmapFont font = null;
    float textWidth;
    float textHeight;
    /**
     * True until the first frame that finds the game atlases loaded; that frame also requests the
     * UI atlases, exactly once.
     */
    private boolean firstFrame;

    public SplashScreen(final ColorMatchGame game) {
        super(game, true, true, false);
        Logger.getInstance().log("SplashScreen");
        firstFrame = true;
        loadingText = getGame().getString("splash_loading_label");

        // On iOS and desktop the label gets two leading spaces, which widen the measured text and
        // so shift the centred label.
        if (needsLabelPadding()) {
            loadingText = "  " + loadingText;
        }

        ticker = new TweenManager();

        // The initial state is NONE; onRefresh later sets LOADING.
        stateMachine = new StateMachine<State>(this, State.NONE);

    }

    private boolean needsLabelPadding() {
        return Gdx.app.getType() == Application.ApplicationType.iOS || Gdx.app.getType() == Application.ApplicationType.Desktop;
    }

    /**
     * Draws the stage, then the loading label on top of it: at full size in LOADING and
     * LOADING_ADD, or shrinking in GOTO_MAIN_MENU.
     */
    public void drawLoading(float deltaTime) {
        stage.draw();
        batch.begin();

        // Lazy setup on the first call: the black_52 font is fetched and the label measured once.
        // GOTO_MAIN_MENU remeasures the label every frame as its scale changes.
        if (font == null) {
            textLayout = new GlyphLayout();
            FontRegistry.FontEntry fontEntry = GameResources.getInstance().getFont("black_52");

            font = fontEntry.font;
            font.setColor(fontEntry.color);

            textLayout.setText(font, loadingText);
            textWidth = textLayout.width;
            textHeight = textLayout.height;
        }

        // The label is centred horizontally in the area left after margins and insets. Vertically
        // it uses (height - margin + textHeight - image width) / 2; for example, height 800,
        // margin 0, text 40 and image 100 give y = 370.
        if (getState() == State.LOADING || getState() == State.LOADING_ADD) {
            // render the label
            font.draw(batch, loadingText,
                    (stage.getWidth() - getMarginWidth() - textWidth) / 2 - insets.left(),
                    (stage.getHeight() - getMarginHeight() + textHeight - loadingImage.getWidth()) / 2 - insets.bottom());

        } else if (getState() == State.GOTO_MAIN_MENU) {

            // animate the label out while going to the menu
            float alpha = stateMachine.elapsed() / 1.5f;
            // Scale falls linearly over the same 1.5 s in which the spinner fades, with a floor of
            // 0.05. After 0.75 s alpha is 0.5 and the scale is 0.5; from about 1.425 s on, the
            // scale stays at 0.05.
            float scale = Math.max(0.05f, 1.0f - alpha * 1.0f);
            font.getData().setScale(scale);
            textLayout.setText(font, loadingText);
            textWidth = textLayout.width;
            textHeight = textLayout.height;
            font.draw(batch, loadingText,
                    (stage.getWidth() - getMarginWidth() - textWidth) / 2 - insets.left(),
                    (stage.getHeight() - getMarginHeight() + textHeight - loadingImage.getWidth()) / 2 - insets.bottom());
        }

        batch.end();

        // Scale is reset to 1 after every frame so the font entry is left at normal size; the next
        // GOTO_MAIN_MENU frame sets the shrink again.
        font.getData().setScale(1.0f);

    }

    /**
     * Acts only in a logo state, so once a SKIPPING state is entered, further taps do nothing.
     */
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
        // Chooses the per-frame drawing by state: logo states draw only the stage, loading states
        // also draw the label, and NONE draws nothing.
        switch (getState()) {

            case GAME_LOGO:
            case SKIPPING_GAME_LOGO: {
                onGameLogo();
                break;
            }
            case COMPANY_LOGO:
            case SKIPPING_COMPANY_LOGO: {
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
                // Passes a fixed 1/60 s rather than the real frame time.
                drawLoading(0.016666667f);
            }
        }
    }

    @Override
    public void onRefresh() {
        Logger.getInstance().log("SplashScreen show");
        // loading animation
        TextureAtlas.AtlasRegion loadingRegion = getAtlas().findRegion("loading");
        TextureRegionDrawable loadingDrawable = new TextureRegionDrawable(loadingRegion);
        // Scaling.none keeps the region's pixel size; the position centres the image in the area
        // left after margins and insets.
        loadingImage = new Image(loadingDrawable, Scaling.none, 1);
        loadingImage.setPosition((stage.getWidth() - getMarginWidth() - loadingImage.getWidth()) / 2 - insets.left(), (stage.getHeight() - getMarginHeight() - loadingImage.getHeight()) / 2 - insets.bottom());
        // Origin alignment 1 is center in libGDX Align, so the rotation and the scale to zero
        // pivot on the image's middle.
        loadingImage.setOrigin(1);

        // The image starts invisible; entering LOADING fades it in over 0.5 s.
        loadingImage.getColor().a = 0;
        // Runs at the end of the GOTO_MAIN_MENU sequence; entering NONE then performs the swap to
        // the menu.
        gotoMenuAction = new Action() {
            @Override
            public boolean act(float lastUpdateIncrement) {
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

        // After the game logo's fade-in and hold, this chains the fade-out and then loadingAction,
        // so loading starts only once the logo is gone.
        gameLogoAction = new Action() {
            @Override
            public boolean act(float lastUpdateIncrement) {
                gameLogo.addAction(Actions.sequence(Actions.fadeOut(gameLogoTiming[2]), loadingAction));
                return true;
            }
        };

        // This and companyLogoAction end the esrb and company logo sequences, and both go straight
        // to LOADING.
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

        // Entered directly, so the atlas polling in updateState begins on the next act call.
        setState(State.LOADING);

        stage.addActor(loadingImage);

    }

    @Override
    public void act(float delta) {
        super.act(delta);

        updateState(delta);

        ticker.update(delta);
    }

    @Override
    public void onEnter(State state) {
        switch (state) {

            case LOADING:
                // A fade-in plus an endless spin: 360000 degrees over 2000 s is 180 degrees per
                // second.
                loadingImage.addAction(Actions.parallel(
                        Actions.fadeIn(0.5f),
                        Actions.forever(Actions.rotateBy(360000.0f, 2000.0f))
                ));
                break;

            case GOTO_MAIN_MENU:
                // Fades out and shrinks to zero together for 1.5 s, the same span as drawLoading's
                // label shrink, then gotoMenuAction enters NONE.
                loadingImage.addAction(Actions.sequence(
                        Actions.parallel(Actions.fadeOut(1.5f), Actions.scaleTo(0, 0, 1.5f)),
                        gotoMenuAction
                ));
                break;

            case COMPANY_LOGO:
                companyLogo.addAction(Actions.sequence(Actions.fadeIn(companyLogoTiming[0]),
                        Actions.delay(companyLogoTiming[1]), Actions.fadeOut(companyLogoTiming[2]), companyLogoAction));
                break;

            case GAME_LOGO:
                gameLogo.addAction(Actions.sequence(Actions.fadeIn(gameLogoTiming[0]),
                        Actions.delay(gameLogoTiming[1]), gameLogoAction));
                break;

            case ESRB_LOGO:
                esrbLogo.addAction(Actions.sequence(Actions.fadeIn(esrbLogoTiming[0]),
                        Actions.delay(esrbLogoTiming[1]), Actions.fadeOut(companyLogoTiming[2]), esrbLogoAction));
                break;

            case SKIPPING_COMPANY_LOGO:
                companyLogo.clearActions();
                companyLogo.addAction(Actions.sequence(Actions.fadeOut(companyLogoTiming[2] / 2), companyLogoAction));
                break;

            case SKIPPING_ESRB_LOGO:
                esrbLogo.clearActions();
                esrbLogo.addAction(Actions.sequence(Actions.fadeOut(esrbLogoTiming[2] / 2), esrbLogoAction));
                break;

            case SKIPPING_GAME_LOGO:
                gameLogo.clearActions();
                // Skipping the game logo still uses the full 1.2 s fade-out, then moves to LOADING
                // through loadingAction.
                gameLogo.addAction(Actions.sequence(Actions.fadeOut(gameLogoTiming[2]), loadingAction));
                break;

            case NONE:
                // Final state: stops the tweens, sets the overlay and clear color used after the
                // splash, and swaps in MenuScreen with a left transition.
                ticker.killAll();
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
        Logger.getInstance().log("SplashScreen dispose");
        super.dispose();
    }

    @Override
    public void onExit(State state) {

    }

    @Override
    public void updateState(State state, float delta) {

        switch (state) {

            case LOADING:

                // Nothing happens until loadGameAtlases returns true, so LOADING keeps polling it
                // every frame.
                if (GameResources.getInstance().loadGameAtlases()) {

                    if (firstFrame) {
                        // The UI atlases are requested only on the first ready frame, and a false
                        // result is only logged.
                        if (!GameResources.getInstance().loadUiAtlases()) {
                            Logger.getInstance().log("!!! !loadPackages");
                        }
                        firstFrame = false;
                    }

                    // If loading took more than 1.3 s, it goes straight to the menu. Otherwise it
                    // enters LOADING_ADD with the elapsed time carried over, so the minimum counts
                    // from the start of LOADING. Example: if atlases are ready at 0.4 s,
                    // LOADING_ADD leaves after about 0.9 s more.
                    if (stateMachine.elapsed() > 1.3F) {
                        goToMainMenu();
                    } else {
                        stateMachine.setStateWithTime(State.LOADING_ADD, stateMachine.elapsed());
                    }

                }
                break;

            case LOADING_ADD:

                // only show the loading indicator for a certain minimum amount
                if (stateMachine.elapsed() > 1.3f) {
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

    private TextureAtlas getAtlas() {
        return GameResources.getInstance().getSplashAtlas();
    }

    public void onCompanyLogo() {
        stage.draw();

    }

    public void onEsrbLogo() {
        stage.draw();

    }

    public void onGameLogo() {
        stage.draw();

    }

    public void updateState(float delta) {
        stateMachine.update(delta);
    }

    public void setState(State state) {
        stateMachine.setState(state);
    }


    @Override
    public boolean isTouchUpHandled(int screenX, int screenY, int pointer, int button) {
        // Every tap is consumed here; skipLogo ignores it outside the logo states.
        skipLogo();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back on the splash quits the application.
        Gdx.app.exit();
    }

    public State getState() {
        return stateMachine.getState();
    }
}
