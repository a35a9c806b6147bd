/*
 * An abstract libGDX application listener that runs a fixed-timestep loop over a ScreenStack and a
 * DialogManager. Each render clears the screen, adds the frame delta to an accumulator and
 * advances both managers in fixed steps of fixedStep seconds, then draws them. It also derives a
 * frames-per-second figure once per second, can override one frame's delta through setSlowMotion,
 * and forwards pause and resume to both managers. On iOS a refresh flag is set at create, so the
 * first frame after a resume runs a single step and drops the time built up while paused, instead
 * of catching up. Subclasses supply Back handling, the font and the text provider.
 */
package app.base;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

import movie.stage.ClipManager;

import app.dialog.DialogManager;

import app.dialog.ScreenStack;

import display.InsetsProvider;

import com.badlogic.gdx.graphics.OrthographicCamera;

import com.badlogic.gdx.ApplicationListener;

import com.badlogic.gdx.Application;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.assets.AssetManager;

import locale.TextProvider;

public abstract class GameLoopBase implements ApplicationListener {
    /**
     * Length of one update tick in seconds; render takes time out of the accumulator in chunks of
     * this size.
     */
    protected float fixedStep;
    protected InsetsProvider insetsProvider;
    protected AssetManager assets;
    protected ScreenStack world;
    protected OrthographicCamera camera;
    protected int fpsValue;
    protected Color clearColor;
    protected float fpsTimer;
    protected DialogManager timeline;

    private boolean resumedFromPause;
    private boolean paused;
    protected float timeScale;
    /**
     * Frame time not yet turned into update ticks; a remainder smaller than fixedStep carries over
     * to the next frame.
     */
    private float accumulator;
    protected int frameCount;

    /**
     * When true and a resume has just happened, render runs one tick and discards the backlog.
     */
    private boolean needsRefresh;
    protected boolean debugDraw;
    protected int pauseCount;

    protected boolean enabled;
    /**
     * One-shot delta override set by setSlowMotion and consumed by the next render, whether or not
     * it applies.
     */
    boolean speedChangePending = false;
    float speedFrom = 0;
    float speedTo = 0;

    public GameLoopBase(float timeStep, float swapDuration, float longPressSeconds, Color background) {
        this.fixedStep = timeStep;
        // The timeline is built first because the ScreenStack constructor takes it.
        timeline = new DialogManager(this, 2, 5.7f);
        world = new ScreenStack(this, swapDuration, longPressSeconds, timeline);

        debugDraw = false;
        fpsValue = 0;
        fpsTimer = 0f;
        frameCount = 0;
        accumulator = 0f;
        clearColor = background;
        enabled = true;
        pauseCount = 0;

        needsRefresh = false;
        resumedFromPause = false;
        paused = false;
    }

    @Override
    public void create() {
        Gdx.input.setCatchBackKey(true);

        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
            setRefreshNeeded(true);
        }
    }

    public abstract boolean onBack();

    @Override
    public void resize(int width, int height) {
    }

    public boolean handleBack() {
        // During a screen swap the stack itself calls here for Back, so the game takes Back only
        // while the stack is idle; onBack() hands the key to the screens.
        if (world.getInputProcessor() != null && world.getState() == ScreenStack.TransitionState.IDLE) {
            // The boolean from onBack is ignored; once the stack is idle with an input processor,
            // Back counts as handled.
            onBack();
            return true;
        }
        return false;
    }

    @Override
    public void dispose() {
        world.disposeCurrent();
        timeline.dispose();
        if (this.getAdsProvider() != null) {
            getAdsProvider().release();
        }
        try {
            // Any exception from ClipManager.reset is discarded, so dispose still returns
            // normally.
            ClipManager.reset();
        } catch (Exception e) {
        }
    }

    @Override
    public void render() {
        if (clearColor != null) {
            Gdx.gl.glClearColor(clearColor.r, clearColor.g, clearColor.b, clearColor.a);
            // clear the color buffer
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        }
        float dt = Gdx.graphics.getDeltaTime();

        // Applies only if this frame's delta is larger than speedFrom; for example, speedFrom 0.1
        // and speedTo 0.016 turn a 0.25 s frame into 0.016 s. Smaller deltas pass unchanged, and
        // either way the override is cleared.
        if (speedChangePending) {
            speedChangePending = false;
            if (dt > speedFrom)
                dt = speedTo;

        }

        accumulator += dt;
        fpsTimer += dt;
        frameCount++;
        if (fpsTimer >= 1f) {
            // Average over the elapsed window; for example, 62 frames in 1.02 s gives (int) 60.78
            // = 60.
            fpsValue = (int) (frameCount / fpsTimer);
            fpsTimer = 0f;
            frameCount = 0;
        }

        // After a resume with refresh on, only one tick runs and the accumulator is zeroed, so a
        // long pause does not replay many ticks at once.
        if (needsRefresh && resumedFromPause) {
            resumedFromPause = false;
            world.update(fixedStep);
            timeline.update(fixedStep);
            accumulator = 0f;
        } else {
            // Strictly greater, so a remainder exactly equal to fixedStep waits for the next
            // frame. With fixedStep 0.02 and an accumulator of 0.05, two ticks run and about 0.01
            // remains.
            while (accumulator > fixedStep) {
                world.update(fixedStep);
                timeline.update(fixedStep);
                accumulator -= fixedStep;
            }
        }
        try {
            // A drawing exception is logged and the frame ends; the next render tries again.
            world.draw();
            timeline.draw();

            if (debugDraw)
                world.drawFps(getFont(), fpsValue);
        } catch (Exception e) {
            Gdx.app.error("GameLoopBase", "drawing failed", e);
        }
    }

    @Override
    public void pause() {
        // Flags change only on the first pause, but both managers and the hook are called on every
        // pause call.
        if (!paused) {
            paused = true;
            resumedFromPause = false;
        }
        world.pauseCurrent();
        timeline.pauseAll();
        onPauseHook();
    }


    public void onPauseHook() {

    }

    @Override
    public void resume() {
        // resumedFromPause is set only when going from paused to resumed, and render uses it to
        // skip catch-up.
        if (paused) {
            resumedFromPause = true;
            paused = false;
        }
        world.resumeCurrent();
        timeline.resumeAll();
    }

    public abstract TextProvider getTextFormatter();

    public void setSlowMotion(float threshold, float replacement) {
        speedChangePending = true;
        speedFrom = threshold;
        speedTo = replacement;
    }

    public void setClearColor(Color color) {
        this.clearColor = color;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setInsetsProvider(InsetsProvider insetsProvider) {
        this.insetsProvider = insetsProvider;
    }

    public boolean hasGlobalUi() {
        return false;
    }

    public boolean isTransparent() {
        return false;
    }

    public abstract BitmapFont getFont();

    public DialogManager getTimeline() {
        return timeline;
    }

    public void setRefreshNeeded(boolean refreshNeeded) {
        this.needsRefresh = refreshNeeded;
    }

    public InsetsProvider getInsetsProvider() {
        return insetsProvider;
    }

    /**
     * This counter is separate from the paused flag; callers increment it and reset it through
     * resetPauseCount.
     */
    public void incrementPauseCount() {
        pauseCount++;
    }

    public AdsProvider getAdsProvider() {
        return null;
    }

    public boolean hasPauses() {
        return pauseCount > 0;
    }

    public void resetPauseCount() {
        pauseCount = 0;
    }

    public ScreenStack getWorld() {
        return world;
    }

    public OrthographicCamera getCamera() {
        return camera;
    }
}
