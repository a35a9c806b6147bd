/*
 * Provides the common screen base. Each screen owns a sprite batch, an optional scene2d stage on a
 * margin viewport sized by the device insets, and a camera that is the stage's own when a stage
 * exists. Every input and gesture callback first asks inputOverride whether the active, paused and
 * modal flags decide the result. It then offers the event to the stage, then to an overridable
 * hook such as isTouchDownHandled, and for most events ends by reporting it handled when the
 * screen is modal. Back and escape keys are split between keyDown and keyUp through the game's
 * pause count. Label texts registered with putLabel are written out by updateLabels, and
 * updateAppearance pushes alpha and horizontal offset to the stage, camera and batch.
 */
package app.dialog;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.util.HashMap;
import java.util.Map;

import app.base.GameLoopBase;
import display.StagePlacer;
import display.Insets;
import display.ScreenSize;
import movie.stage.GroupWidget;
import movie.stage.LabelWidget;
import util.Pair;
import viewport.MarginViewport;

public abstract class BaseScreen<T extends GameLoopBase>
        implements GameScreen, InputProcessor, GestureDetector.GestureListener {

    /**
     * Resolves string keys in updateLabels, so a subclass must set it before such keys are
     * registered.
     */
    protected GroupWidget root;
    protected String name;
    protected T game;
    protected OrthographicCamera camera;
    protected Stage stage;
    protected SpriteBatch batch;
    /**
     * Together with paused and modal, decides what inputOverride returns; only an active screen
     * lets events through.
     */
    protected boolean active;
    protected boolean paused = false;
    protected boolean inputBlocked = false;
    protected boolean modal;
    /**
     * Copied into the alpha channel of the stage root and batch colours by applyAlpha.
     */
    protected float alpha;
    /**
     * Added to the camera x position in updateLayout.
     */
    protected float horizontalOffset;
    /**
     * World size minus base size of the margin viewport; both margins stay 0 when no default stage
     * is created.
     */
    protected float marginWidth;
    protected float marginHeight;
    protected long frameCount;
    /**
     * Maps a LabelWidget or a string label id to its text and a flag: true writes the text as is,
     * false passes it through the game's text formatter first.
     */
    protected Map<Object, Pair<String, Boolean>> labelTexts;
    protected Vector3 touchPoint;
    protected Insets insets;
    int unusedIndex = 0;
    /**
     * When true, a touch event the stage handled is reported handled at once; when false it still
     * goes on to the hook and modal check. setInputFlags sets all four.
     */
    boolean stageTouchDownBlocks = true;
    boolean stageTouchUpBlocks = true;
    boolean stageTouchDraggedBlocks = true;
    boolean stageTouchCancelledBlocks = true;



    /**
     * Builds all screen state; screenWidth and screenHeight size both the viewport base and the
     * camera.
     */
    private BaseScreen(
            String name,
            T game,
            boolean addDefaultStage,
            boolean modal,
            boolean centered,
            float screenWidth,
            float screenHeight,
            float x,
            float y) {
        this.name = name;
        this.game = game;
        this.active = true;
        this.modal = modal;
        this.alpha = 1.0f;
        this.horizontalOffset = 0;
        this.marginWidth = 0;
        this.frameCount = 0;
        this.labelTexts = new HashMap<>();
        this.batch = new SpriteBatch();
        this.touchPoint = new Vector3();


        // Insets come from the game's input when it supplies them, else Insets.DEFAULT, so insets
        // is never null after construction.
        if (this.game.getInsetsProvider() != null) {
            this.insets = this.game.getInsetsProvider().getInsets();
        }
        if (this.insets == null) {
            this.insets = Insets.DEFAULT;
        }

        if (addDefaultStage) {
            // The viewport's world is the screen size plus the insets, around a camera of the
            // screen size; for example an 800x480 screen with insets totalling 20 each way gives
            // 820x500.
            this.stage =
                            new Stage(
                                    new MarginViewport(
                                            screenWidth + insets.horizontal(),
                                            screenHeight + insets.vertical(),
                                            new OrthographicCamera(
                                                    screenWidth, screenHeight)));
            if (this.stage.getViewport()
                    instanceof MarginViewport) {
                // marginWidth and marginHeight are the margins, world size minus base size. In the
                // example above both are 20.
                this.marginWidth =
                        stage.getViewport().getWorldWidth()
                                - (
                                        (MarginViewport)
                                                stage.getViewport()).getBaseWidth();
                this.marginHeight =
                        stage.getViewport().getWorldHeight()
                                - (
                                        (MarginViewport)
                                                stage.getViewport()).getBaseHeight();
            }
            // When centred, StagePlacer fits the stage to the screen size, and the camera is
            // centred again below.
            if (centered) {
                StagePlacer.fitStage(stage, screenWidth, screenHeight);
            }
        }
        // Without a default stage the screen gets a bare camera of the screen size.
        this.camera = stage != null ? (OrthographicCamera) stage.getCamera()
                : new OrthographicCamera(screenWidth, screenHeight);
        if (centered) {
            StagePlacer.centerCamera(camera, screenWidth, screenHeight);
        } else {
            // The camera centre shifts by half the inset difference; example: width 800, left 30,
            // right 10 gives x 390, and height 480, top 20, bottom 0 gives y 250.
            camera.position.x = (screenWidth - insets.left() + insets.right()) / 2f;
            camera.position.y = (screenHeight + insets.top() - insets.bottom()) / 2f;
        }
        camera.update();
        // The batch must get the camera matrix after camera.update(), or it draws with the previous
        // projection.
        batch.setProjectionMatrix(camera.combined);
    }

    /**
     * Creates an unnamed screen, so getName returns null, sized to ScreenSize.
     */
    public BaseScreen(
            final T game,
            boolean addDefaultStage,
            boolean modal,
            boolean centered) {
        this(null, game, addDefaultStage, modal, centered,
                ScreenSize.width, ScreenSize.height,
                ScreenSize.width / 2, ScreenSize.height / 2);
    }


    /**
     * Same as the constructor above, but with a name; BaseDialog passes its screen id here.
     */
    public BaseScreen(
            final String name,
            final T game,
            boolean addDefaultStage,
            boolean modal,
            boolean centered) {
        this(name, game, addDefaultStage, modal, centered,
                ScreenSize.width, ScreenSize.height,
                ScreenSize.width / 2, ScreenSize.height / 2);
    }

    /**
     * Forwards to the game's back handling; any exception thrown there is swallowed and ends the
     * call.
     */
    public void shutdown() {
        try {
            game.handleBack();
        } catch (Exception ignored) {
        }
    }
    public long getFrameCount() {
        return frameCount;
    }

    public float getMarginHeight() {
        return marginHeight;
    }

    public float getMarginWidth() {
        return marginWidth;
    }

    public T getGame() {
        return game;
    }

    public String getName() {
        return name;
    }

    public Insets getInsets() {
        return insets;
    }

    /**
     * Same as dispose.
     */
    public void release() {
        dispose();
    }

    public boolean isActive() {
        return active;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isModal() {
        return modal;
    }

    // null lets the event through; otherwise the value to return at once
    private Boolean inputOverride() {
        // An inactive screen that is not paused answers with its modal flag, so a modal one still
        // swallows events. An inactive paused screen answers false. An active screen, paused or
        // not, lets events through.
        if (!isActive()) {
            if (!isPaused()) {
                return Boolean.valueOf(isModal());
            }
            return Boolean.FALSE;
        }
        return null;
    }


    public void onFocusChanged(boolean focused) {}

    /**
     * The hooks below all report nothing handled by default; subclasses override the ones they
     * need, and the event methods consult them after the stage.
     */
    public boolean isPanHandled(float x, float y, float deltaX, float deltaY) {
        return false;
    }

    public boolean isZoomHandled(float initialDistance, float distance) {
        return false;
    }

    public boolean isFlingHandled(float velocityX, float velocityY, int pointer, int button) {
        return false;
    }

    public boolean isLongPressHandled(float x, float y) {
        return false;
    }

    public boolean isKeyUpHandled(int keycode) {
        return false;
    }

    public boolean isKeyDownHandled(int keycode) {
        return false;
    }

    public boolean isKeyTypedHandled(int character) {
        return false;
    }

    public boolean isTapHandled(float x, float y, int count, int button) {
        return false;
    }

    public boolean isTouchCancelledHandled(int x, int y, int pointer, int button) {
        return false;
    }

    public boolean isScrolledHandled(float x, float y) {
        return false;
    }

    public boolean isTouchDraggedHandled(int x, int y, int pointer) {
        return false;
    }

    public boolean isTouchDownHandled(int x, int y, int pointer, int button) {
        return false;
    }

    public boolean isTouchUpHandled(int x, int y, int pointer, int button) {
        return false;
    }

    public boolean isMouseMoveHandled(int x, int y) {
        return false;
    }

    /**
     * The gesture touch-down is never claimed, leaving touch-down handling to the InputProcessor
     * variant below.
     */
    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }
    public void setActive(boolean active) {
        this.active = active;
    }
    public void setModal(boolean modal) {
        this.modal = modal;
    }

    public void onPause(boolean onTop) {}

    public void onShow(boolean onTop) {}

    public void onResume(boolean onTop) {}

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public boolean keyUp(int keycode) {
        // inputOverride is checked first in every event method that calls it, so an inactive
        // screen never reaches the stage or the hooks.
        Boolean ovr = inputOverride();
        if (ovr != null) {
            return ovr.booleanValue();
        }

        // The back and escape keys are handled here on key-up only while the game is disabled, and
        // only once until the pause count is set. keyDown resets that count for the same keys.
        if (!game.isEnabled()
                && (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE)) {
            if (!game.hasPauses()) {
                game.incrementPauseCount();
                // With a global UI the key is consumed without calling onBackPressed, and on
                // Applet builds it is also consumed without that call.
                if (game.hasGlobalUi()) {
                    return true;
                }
                if (Gdx.app.getType()
                        != Application.ApplicationType.Applet) {
                    onBackPressed();
                }
                return true;
            }
        }

        // Keys the stage does not take go to isKeyUpHandled, and a modal screen reports them
        // handled even when the hook does not.
        if (stage != null
                && stage.keyUp(keycode)) {
            return true;
        }
        return isKeyUpHandled(keycode)
                || isModal();
    }

    public void onBackPressed() {}

    /**
     * Rewrites every registered label on each call; entries with other key types, or string ids
     * whose lookup yields null, are skipped.
     */
    public void updateLabels() {
        for (Map.Entry<Object, Pair<String, Boolean>> entry :
                labelTexts.entrySet()) {
            Object key = entry.getKey();
            LabelWidget lbl;

            if (key
                    instanceof LabelWidget) {
                lbl =
                        (LabelWidget)
                                key;
            }
            else {
                if (!(key instanceof String)) {
                    lbl = null;
                }
                else
                    lbl = root.findLabel(
                            (String) key);
            }

            if (lbl != null) {
                boolean fixedLabel =
                        entry.getValue().second.booleanValue();

                // Non-fixed texts, which includes every entry added through putLabel, are run
                // through the game's text formatter each time.
                if (!fixedLabel) {
                    String text =
                            game
                                    .getTextFormatter()
                                    .format(entry.getValue().first
                                    );
                    lbl.setText(text);
                }
                else {
                    lbl.setText(entry.getValue()
                            .first);
                }
            }
        }
    }
    /**
     * Draws the stage without advancing it, which act does separately; frameCount counts calls
     * with or without a stage.
     */
    public void advanceFrame() {
        if (stage != null) {
            stage.draw();
        }
        frameCount++;
    }
    @Override
    public boolean zoom(float initialDistance, float distance) {
        Boolean ovr = inputOverride();
        if (ovr != null) {
            return ovr.booleanValue();
        }
        // Zoom goes only to the hook, not to the stage, and gets no modal fallback.
        return isZoomHandled(initialDistance, distance);
    }

    public void setHorizontalOffset(float horizontalOffset) {
        this.horizontalOffset = horizontalOffset;
        // Only a reset to 0 redoes the layout here; a non-zero offset reaches the camera on the
        // next updateAppearance.
        if (horizontalOffset == 0.0f) {
            updateLayout();
        }
    }

    /**
     * Each flag decides whether a touch event the stage handled stops there (true) or still
     * reaches the hook and modal check (false); all four start true.
     */
    public void setInputFlags(
            boolean touchDownBlocks,
            boolean touchUpBlocks,
            boolean touchDraggedBlocks,
            boolean touchCancelledBlocks) {
        this.stageTouchDownBlocks =
                touchDownBlocks;
        this.stageTouchUpBlocks =
                touchUpBlocks;
        this.stageTouchDraggedBlocks =
                touchDraggedBlocks;
        this.stageTouchCancelledBlocks =
                touchCancelledBlocks;
    }

    /**
     * Keeps the current RGB of the stage root and the batch and replaces only their alpha; without
     * a stage only the batch changes.
     */
    protected void applyAlpha() {
        if (stage != null) {
            Color stageColor =
                    stage.getRoot().getColor();
            stageColor.set(stageColor.r, stageColor.g,
                    stageColor.b, alpha);
            stage.getRoot().setColor(stageColor);
        }
        Color batchColor = batch.getColor();
        batchColor.set(batchColor.r, batchColor.g,
                batchColor.b, alpha);
        batch.setColor(batchColor);
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        Boolean ovr = inputOverride();
        if (ovr != null) {
            return ovr.booleanValue();
        }
        // Touches from any pointer but the first are consumed here, so multi-touch never reaches
        // the stage or the hook.
        if (pointer != 0) {
            return true;
        }
        // The stage sees the event first; its result ends the call only while stageTouchDownBlocks
        // is true.
        if (stage != null
                && stage.touchDown(x, y, pointer, button)
                && stageTouchDownBlocks) {
            return true;
        }
        return isTouchDownHandled(x, y, pointer, button)
                || isModal();
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        Boolean ovr = inputOverride();
        if (ovr != null) {
            return ovr.booleanValue();
        }
        if (pointer != 0) {
            return true;
        }
        // Same rule as touchDown, controlled by stageTouchUpBlocks.
        if (stage != null
                && stage.touchUp(x, y, pointer, button)
                && stageTouchUpBlocks) {
            return true;
        }
        return isTouchUpHandled(x, y, pointer, button) || isModal();
    }

    /**
     * Advances stage actions by delta; does nothing without a stage.
     */
    public void act(float delta) {
        if (stage != null) {
            stage.act(delta);
        }
    }

    @Override
    public boolean scrolled(float x, float y) {
        Boolean ovr = inputOverride();
        if (ovr != null) {
            return ovr.booleanValue();
        }
        // A scroll the stage handles always stops here, as no flag applies.
        if (stage != null) {
            if (stage.scrolled(x, y)) {
                return true;
            }
        }
        return isScrolledHandled(x, y) || isModal();
    }

    public void onRefresh() {}

    /**
     * The horizontal centre formula matches the constructor's non-centred case, plus
     * horizontalOffset.
     */
    protected void updateLayout() {
        if (stage != null) {
            // When a stage exists, camera is the stage's camera, so this line and the camera line
            // below move the same object, and the batch then takes the updated matrix; example:
            // width 800, left 30, right 10, offset 100 gives 490.
            stage.getCamera().position.x = ((ScreenSize.width - this.insets.left() + this.insets.right()) / 2f) + this.horizontalOffset;
            stage.getCamera().update();
        }
        this.camera.position.x = ((ScreenSize.width - this.insets.left() + this.insets.right()) / 2f) + this.horizontalOffset;
        this.camera.update();
        this.batch.setProjectionMatrix(this.camera.combined);
    }

    public void updateAppearance() {
        // Alpha is reapplied on every call, while the layout is redone only for a non-zero offset.
        applyAlpha();
        if (horizontalOffset != 0.0f) {
            updateLayout();
        }
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        Boolean ovr = inputOverride();
        if (ovr != null) {
            return ovr.booleanValue();
        }
        // Taps skip the stage and the modal fallback and depend only on isTapHandled.
        return isTapHandled(x, y, count, button);
    }

    @Override
    public boolean keyDown(int keycode) {
        Boolean ovr = inputOverride();
        if (ovr != null) {
            return ovr.booleanValue();
        }

        // Any back or escape key-down resets the pause count, re-arming the key-up path in keyUp.
        if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
            game.resetPauseCount();
        }
        // While the game is enabled the back action runs on key-down; keyUp handles it only while
        // the game is disabled.
        if (game.isEnabled()
                && (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE)) {
            if (game.hasGlobalUi()) {
                return true;
            }

            if (Gdx.app.getType()
                    != Application.ApplicationType.Applet) {
                onBackPressed();
            }

            return true;
        }

        if (stage != null
                && stage.keyDown(keycode)) {
            return true;
        }

        return isKeyDownHandled(keycode) || isModal();
    }

    @Override
    public boolean touchCancelled(int x, int y, int pointer, int button) {
        Boolean ovr = inputOverride();
        if (ovr != null) {
            return ovr.booleanValue();
        }
        if (pointer != 0) {
            return true;
        }

        // As in touchDown, with stageTouchCancelledBlocks deciding whether stage handling ends the
        // call.
        if (stage != null
                && stage.touchCancelled(x, y, pointer, button)
                && stageTouchCancelledBlocks) {
            return true;
        }

        return isTouchCancelledHandled(x, y , pointer, button) || isModal();
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        Boolean ovr = inputOverride();
        if (ovr != null)
            return ovr.booleanValue();
        // Pan and long press, like tap, go only to their hooks.
        return isPanHandled(x, y, deltaX, deltaY);
    }

    @Override
    public boolean longPress(float x, float y) {
        Boolean ovr = inputOverride();
        if (ovr != null) {
            return ovr.booleanValue();
        }
        return isLongPressHandled(x, y);
    }

    @Override
    public boolean mouseMoved(int x, int y) {
        Boolean ovr = inputOverride();
        if (ovr != null) {
            return ovr.booleanValue();
        }
        // A mouse move the stage handles always stops here, as no flag applies.
        if (stage != null
                && stage.mouseMoved(x, y)) {
            return true;
        }
        return isMouseMoveHandled(x, y) || isModal();
    }

    @Override
    public void pinchStop() {

    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        Boolean ovr = inputOverride();
        if (ovr != null) {
            return ovr.booleanValue();
        }
        // Drags from pointers other than the first are consumed at once, so only the first
        // pointer's drags reach the stage or the hook.
        if (pointer != 0) {
            return true;
        }

        if (stage != null
                && stage.touchDragged(x, y, pointer)) {
            if (stageTouchDraggedBlocks) {
                return true;
            }
        }

        return isTouchDraggedHandled(x, y, pointer)
                || isModal();
    }

    /**
     * Fling and pinch are never claimed and consult neither a hook nor the override.
     */
    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        Boolean ovr = inputOverride();
        if (ovr != null) {
            return ovr.booleanValue();
        }

        if (stage != null
                && stage.keyTyped(character)) {
            return true;
        }
        return isKeyTypedHandled(character) || isModal();
    }

    /**
     * Registers or replaces the text for a label widget or string id, marked non-fixed so
     * updateLabels formats it; nothing is written until updateLabels runs.
     */
    public void putLabel(Object idOrLbl, String initialText) {
        this.labelTexts.put(idOrLbl, new Pair<>(initialText, Boolean.FALSE));
    }

    /**
     * Frees the batch and the stage, if any, and forgets all registered label texts.
     */
    public void dispose() {
        batch.dispose();
        if (stage != null) {
            stage.dispose();
        }
        labelTexts.clear();
    }

    /**
     * Draws the given fps next to Gdx's measured rate near the top-left corner, for example 60 and
     * 58 as 60/58. It opens and closes the batch itself, so it must not be called between begin
     * and end.
     */
    public void drawFps(BitmapFont font, int fps) {
        this.batch.begin();
        font.draw(batch, fps + "/" + Gdx.graphics.getFramesPerSecond(), 20, ScreenSize.height - 6);
        this.batch.end();
    }
    /**
     * Only false changes state, setting inputBlocked; true leaves it as it is.
     */
    public void setInputEnabled(boolean enabled) {
        if (!enabled) {
            this.inputBlocked = true;
        }
    }

}
