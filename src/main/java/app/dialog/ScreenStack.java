/*
 * Keeps the app's screens in two stacks of entries and moves between them with a two-state
 * machine. The current list holds the screens now shown, and during an animated swap the incoming
 * list holds the ones that replace them. Push and dismiss act on the incoming list while a swap
 * runs and on the current list otherwise; a dismissal only marks the top entry, and the next
 * update releases and removes it. Input arrives through the FallbackInput wrapper, which calls
 * back into this class as both gesture listener and input processor. Events are handed out only
 * while idle, dialogs first, then each current screen until one takes the event. While the screens
 * are being updated or replaced, calls that change the stacks are queued and run afterwards.
 */
package app.dialog;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import util.StateOwner;
import util.SafeIterable;
import util.StateMachine;

import aurelienribon.tweenengine.TweenManager;

import display.ScreenSize;

import app.base.GameLoopBase;

/**
 * Manages a stack of {@link BaseScreen} instances with animated transitions.
 */
public class ScreenStack implements StateOwner<ScreenStack.TransitionState>, InputProcessor, GestureDetector.GestureListener {

    public enum Layer {
        REGULAR,
        OVERLAY,
        DIALOG
    }

    /** Screen transition strategies. */
    public enum TransitionType {
        /**
         * Makes the new list current at once inside swap, without entering SWAPPING.
         */
        SNAP,
        /**
         * Fades the current screens out and the new ones in over swapDuration seconds.
         */
        CROSS_FADE,
        /**
         * The current screens move toward positive offsets while the new ones come in from the
         * negative side; TRANSITION_RIGHT mirrors both directions.
         */
        TRANSITION_LEFT,
        TRANSITION_RIGHT
    }

    /**
     * IDLE dispatches input and runs queued calls; SWAPPING animates the change from the current
     * to the incoming list, and during it every input method returns false and swap is refused.
     */
    public enum TransitionState {
        IDLE,
        SWAPPING
    }

    /**
     * Tween manager, advanced after the state machine in each update call.
     */
    private TweenManager timer;
    /**
     * Holds the transition state and its elapsed time; this class is its owner and receives the
     * enter and update callbacks.
     */
    private StateMachine<TransitionState> stateMachine;
    /**
     * Screens now shown; the top is the last element, read with peekLast and added with add.
     */
    private LinkedList<ScreenEntry> currentScreens;
    /**
     * Incoming screens of a swap; null outside a swap and after replaceCurrent. Push and dismiss
     * target this list while swapping.
     */
    private LinkedList<ScreenEntry> nextScreens;
    /**
     * Set only by createInputProcessor and null until then.
     */
    private FallbackInput input;
    private GameLoopBase context;
    /**
     * Dismissed by each push, dismiss and swap that passes its early checks and is not queued; it
     * is not cleared afterwards, so later calls dismiss it again.
     */
    private Dismissable blocker;

    /**
     * Type of the swap in progress, read by onEnter, prepareSlide and updateState to choose fade
     * or slide.
     */
    private TransitionType transition;
    /**
     * Seconds a cross-fade or slide lasts; elapsed time is divided by it to get progress from 0 to
     * 1.
     */
    private float swapDuration;
    private DialogManager dialogs;
    private float longPressSeconds;

    /**
     * True only while updateScreens runs in IDLE or while onEnter(IDLE) replaces the stacks. Push,
     * dismiss and swap then queue themselves instead of changing the lists being walked.
     */
    private boolean deferring;
    /**
     * Queued calls, run in order once deferring is false again and then cleared.
     */
    private List<Runnable> deferred;

    /**
     * Marks the top entry of the active list for removal only when it holds this exact screen
     * object; lower entries never match. The entry stays in place until updateScreens releases and
     * removes it, and animate decides there whether the entries after it get onShow. While
     * deferring, the call is queued and true is returned before anyone knows whether it will
     * match.
     */
    public boolean dismissScreen(BaseScreen screen, boolean animate) {
        if (deferring) {
            deferred.add(new Runnable() {
                @Override
                public void run() {
                    dismissScreen(screen, animate);
                }
            });
            return true;
        }

        if (blocker != null) {
            blocker.dismiss();
        }

        // During a swap the incoming list is targeted, since replaceCurrent releases the current
        // list when the swap ends.
        LinkedList<ScreenEntry> list = isSwapping() ? nextScreens : currentScreens;
        ScreenEntry top = list.peekLast();

        if (top != null && top.screen == screen) {
            top.removeRequested = true;
            top.animate = animate;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Marks the top screen for removal if it has the specified name.
     *
     * @param name    name of the target screen
     * @param animate flag stored on the matching entry
     * @return {@code true} if a top screen with that name was found and tagged
     */
    public boolean dismissNamed(String name, boolean animate) {
        if (deferring) {
            deferred.add(new Runnable() {
                @Override
                public void run() {
                    dismissNamed(name, animate);
                }
            });
            return true;
        }

        if (blocker != null) {
            blocker.dismiss();
        }

        LinkedList<ScreenEntry> list = isSwapping() ? nextScreens : currentScreens;
        ScreenEntry top = list.peekLast();

        // top.name is null for unnamed entries, which no name matches.
        if (top != null && top.name != null && top.name.equals(name)) {
            top.removeRequested = true;
            top.animate = animate;
            return true;
        } else {
            return false;
        }
    }

    /** Advances the frame of the current and upcoming screens. */
    public void draw() {
        // Current screens are advanced before the incoming ones; nextScreens is null outside a
        // swap, and drawAll skips a null list.
        drawAll(currentScreens);
        drawAll(nextScreens);
    }

    /** Forwards to the current screens. */
    @Override
    public boolean zoom(float initialDistance, float distance) {
        // Gestures are ignored during a swap; otherwise the walk stops at the first current screen
        // that takes the zoom, and dialogs are not asked.
        if (!isIdle()) {
            return false;
        }

        Iterator<ScreenEntry> iter = safeIterator(currentScreens);

        while (iter.hasNext()) {
            ScreenEntry entry = iter.next();
            if (entry.screen.zoom(initialDistance, distance)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean keyDown(int keycode) {
        // During a swap no dialog or screen sees the key, but back and escape still reach the game
        // loop unless it reports a global UI; false is returned either way.
        if (!isIdle()) {
            // back or escape during a transition
            if (!context.hasGlobalUi() && (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE)) {
                context.handleBack();
            }

            return false;
        }

        // The dialogs get the first chance at a key before any screen does.
        if (dialogs.keyDown(keycode)) {
            return true;
        }

        // Screens see the key only when no dialog took it, in iterator order, until one returns
        // true.
        Iterator<ScreenEntry> iter = safeIterator(currentScreens);

        while (iter.hasNext()) {
            ScreenEntry entry = iter.next();

            if (entry.screen.keyDown(keycode)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        // Unlike keyDown, a swap drops every key release, back and escape included.
        if (!isIdle()) {
            return false;
        }

        if (dialogs.keyUp(keycode)) {
            return true;
        }

        Iterator<ScreenEntry> iter = safeIterator(currentScreens);

        while (iter.hasNext()) {
            ScreenEntry entry = iter.next();

            if (entry.screen.keyUp(keycode)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Reached through FallbackInput when the gesture listener's float touchDown returns false,
     * which it does every time in this class.
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (!isIdle()) {
            return false;
        }

        // The dialogs get the event before the screens. A true result stops dispatch to
        // the screens.
        if (dialogs.touchDown(screenX, screenY, pointer, button)) {
            return true;
        }

        Iterator<ScreenEntry> iter = safeIterator(currentScreens);

        while (iter.hasNext()) {
            ScreenEntry entry = iter.next();

            if (entry.screen.touchDown(screenX, screenY, pointer, button)) {
                return true;
            }
        }

        return false;
    }

    /** Updates timers and all transition states. */
    public void update(float delta) {
        // The state machine runs first, so screens are updated and transition values applied
        // before the tweens advance by the same delta.
        advanceState(delta);
        timer.update(delta);
    }

    /**
     * Pushes a screen onto the stack. If the same screen or a screen with the same name is already
     * on top, {@code replace} determines whether to replace it or abort.
     */
    public boolean push(BaseScreen screen, Layer layer, String name, boolean replace) {
        // A null screen is rejected before any queuing, so a queued push always holds a screen.
        if (screen == null) {
            return false;
        }

        // The queued push is reported as accepted now, even though the replace rule may refuse it
        // when it runs.
        if (deferring) {
            deferred.add(new Runnable() {
                @Override
                public void run() {
                    push(screen, layer, name, replace);
                }
            });
            return true;
        }

        if (blocker != null) {
            blocker.dismiss();
        }

        ScreenEntry top;
        LinkedList<ScreenEntry> list;

        // During a swap the push lands on the incoming list, so it survives the replaceCurrent
        // that ends the swap.
        if (!isSwapping()) {
            list = currentScreens;
        } else {
            list = nextScreens;
        }

        top = list.peekLast();
        ScreenEntry entry = new ScreenEntry(screen, layer, name);

        // With an empty list the entry is added with no focus calls.
        if (top == null) {
            list.add(entry);
        } else if (!top.isSameAs(entry)) {
            // Walks the existing entries from the top. The first one gets onFocusChanged(true)
            // and the rest false, stopping after the first modal screen.
            Iterator<ScreenEntry> iter = safeIterator(list);
            boolean first = true;

            while (iter.hasNext()) {
                ScreenEntry existing = iter.next();
                // The focus walk runs before the new entry is added, so the new screen gets no
                // onFocusChanged here.
                existing.screen.onFocusChanged(first);

                if (existing.screen.isModal()) {
                    break;
                }

                first = false;
            }

            list.add(entry);
        } else {
            // A matching top with replace false leaves the list untouched and reports failure.
            if (!replace) {
                return false;
            }

            // The old top is released before it is taken off; in this path no entry gets a focus
            // call.
            top.screen.release();
            list.pollLast();
            list.add(entry);
        }

        // onRefresh runs in each of the three accepting paths, after the entry is in the list.
        entry.screen.onRefresh();
        return true;
    }

    /** Forwards mouse move events to the current screens. */
    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        // Mouse moves skip the dialogs and go to the current screens only.
        if (!isIdle()) {
            return false;
        }

        Iterator<ScreenEntry> iter = safeIterator(currentScreens);

        while (iter.hasNext()) {
            ScreenEntry entry = iter.next();

            if (entry.screen.mouseMoved(screenX, screenY)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returning false from fling and panStop leaves the detector's touchUp unhandled, so
     * FallbackInput passes the release on to touchUp(int...).
     */
    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (!isIdle()) {
            return false;
        }

        if (dialogs.touchUp(screenX, screenY, pointer, button)) {
            return true;
        }

        Iterator<ScreenEntry> iter = safeIterator(currentScreens);

        while (iter.hasNext()) {
            ScreenEntry entry = iter.next();

            if (entry.screen.touchUp(screenX, screenY, pointer, button)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    @Override
    public void pinchStop() {
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }

    /**
     * The detector returns this result from its own touchDown, so false makes FallbackInput fall
     * back to touchDown(int...), where dialogs and screens get the touch.
     */
    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        // Pans skip the dialogs; when no screen takes one, the detector's touchDragged returns
        // false and FallbackInput forwards the drag to touchDragged(int...), which does offer it
        // to the dialogs.
        if (!isIdle()) {
            return false;
        }

        Iterator<ScreenEntry> iter = safeIterator(currentScreens);

        while (iter.hasNext()) {
            ScreenEntry entry = iter.next();

            if (entry.screen.pan(x, y, deltaX, deltaY)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean longPress(float x, float y) {
        // Fires after the longPressSeconds set on the detector and goes only to the current
        // screens.
        if (!isIdle()) {
            return false;
        }

        Iterator<ScreenEntry> iter = safeIterator(currentScreens);

        while (iter.hasNext()) {
            ScreenEntry entry = iter.next();

            if (entry.screen.longPress(x, y)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        // Typed characters skip the dialogs.
        if (!isIdle()) {
            return false;
        }

        Iterator<ScreenEntry> iter = safeIterator(currentScreens);

        while (iter.hasNext()) {
            ScreenEntry entry = iter.next();

            if (entry.screen.keyTyped(character)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        if (!isIdle()) {
            return false;
        }

        // An overlay that takes the tap keeps it from the screens, but false lets the detector
        // pass the touch-up on, so the overlay's own buttons still get their click.
        if (dialogs.tap(x, y, count, button)) {
            return false;
        }

        // Screens get the tap only when no dialog took it; a screen's true is returned, so the
        // detector counts the release as handled.
        Iterator<ScreenEntry> iter = safeIterator(currentScreens);

        while (iter.hasNext()) {
            ScreenEntry entry = iter.next();

            if (entry.screen.tap(x, y, count, button)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        // Cancelled touches follow the same dialog-first order as touchDown.
        if (!isIdle()) {
            return false;
        }

        if (dialogs.touchCancelled(screenX, screenY, pointer, button)) {
            return true;
        }

        Iterator<ScreenEntry> iter = safeIterator(currentScreens);

        while (iter.hasNext()) {
            ScreenEntry entry = iter.next();

            if (entry.screen.touchCancelled(screenX, screenY, pointer, button)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean scrolled(float x, float y) {
        // Scrolling goes to the current screens only, never to the dialogs.
        if (!isIdle()) {
            return false;
        }

        Iterator<ScreenEntry> iter = safeIterator(currentScreens);

        while (iter.hasNext()) {
            ScreenEntry entry = iter.next();

            if (entry.screen.scrolled(x, y)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        // Dialogs get the drag before the screens, as with touchDown and touchUp.
        if (!isIdle()) {
            return false;
        }

        if (dialogs.touchDragged(x, y, pointer)) {
            return true;
        }

        Iterator<ScreenEntry> iter = safeIterator(currentScreens);

        while (iter.hasNext()) {
            ScreenEntry entry = iter.next();

            if (entry.screen.touchDragged(x, y, pointer)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Begins a swap transition from the current screen stack to a new screen.
     *
     * @param screen  screen to transition to
     * @param layer   target layer
     * @param name    name identifier for the screen
     * @param transit transition type to apply
     * @return {@code true} if the swap was accepted
     */
    public boolean swap(BaseScreen screen, Layer layer, String name, TransitionType transit) {
        // Only an idle stack accepts a swap. This check comes before the deferring check, so a
        // swap requested while another runs is refused with false, not queued.
        if (!isAcceptingPush()) {
            return false;
        }

        if (deferring) {
            deferred.add(new Runnable() {
                @Override
                public void run() {
                    swap(screen, layer, name, transit);
                }
            });
            return true;
        }

        if (blocker != null) {
            blocker.dismiss();
        }

        // Set before the state changes, because onEnter, prepareSlide and updateState read it to
        // choose fade or slide.
        transition = transit;
        // The incoming list starts with just the new screen; pushes made during the swap stack on
        // top of it.
        nextScreens = new LinkedList<ScreenEntry>();
        nextScreens.add(new ScreenEntry(screen, layer, name));
        // Current screens stop taking input and the incoming ones start before any animation runs.
        setInputEnabled(currentScreens, false);
        setInputEnabled(nextScreens, true);

        switch (transit) {
            case SNAP:
                // SNAP releases the current screens and makes the new list current at once,
                // staying IDLE.
                replaceCurrent(nextScreens);
                break;

            case CROSS_FADE:
            case TRANSITION_LEFT:
            case TRANSITION_RIGHT:
                // The other types enter SWAPPING; onEnter sets the starting alpha or offsets, and
                // updateState drives them until swapDuration has passed.
                setState(TransitionState.SWAPPING);
                break;
        }

        return true;
    }

    /**
     * Releases and empties both lists; a null incoming list is skipped, and the transition state
     * is left unchanged.
     */
    public void disposeCurrent() {
        disposeAll(currentScreens);
        disposeAll(nextScreens);
    }

    /**
     * Each screen is released before the list is cleared. A null list is ignored.
     */
    private void disposeAll(LinkedList<ScreenEntry> screens) {
        if (screens != null) {
            Iterator<ScreenEntry> iter = safeIterator(screens);

            while (iter.hasNext()) {
                ScreenEntry entry = iter.next();
                entry.screen.release();
            }

            screens.clear();
        }
    }

    /**
     * Lets the top-most current and upcoming screens draw with the given font.
     *
     * @param font font to use
     * @param fps  value passed on to each screen
     */
    public void drawFps(BitmapFont font, int fps) {
        if (currentScreens != null) {
            ScreenEntry entry = currentScreens.peekLast();

            if (entry != null) {
                entry.screen.drawFps(font, fps);
            }
        }

        if (nextScreens != null) {
            ScreenEntry entry = nextScreens.peekLast();

            if (entry != null) {
                entry.screen.drawFps(font, fps);
            }
        }
    }

    /**
     * Searches only the current list, from the first element (bottom) upward, so the lowest match
     * is returned and screens still coming in through a swap are not found. Calling equals on the
     * argument lets entries with a null name be skipped without error.
     */
    public ScreenEntry findScreen(String name) {
        if (name == null) {
            return null;
        }

        for (ScreenEntry s : currentScreens) {
            if (name.equals(s.name)) {
                return s;
            }
        }

        return null;
    }

    /**
     * Calls onPause on every screen, with true only for the first (top) entry.
     */
    private void pauseAll(LinkedList<ScreenEntry> screens) {
        if (screens != null) {
            Iterator<ScreenEntry> iter = safeIterator(screens);
            boolean first = true;

            while (iter.hasNext()) {
                ScreenEntry entry = iter.next();
                entry.screen.onPause(first);
                first = false;
            }
        }
    }

    /**
     * Walks the list with its own iterator, bottom to top.
     */
    private void drawAll(LinkedList<ScreenEntry> screens) {
        if (screens != null) {
            for (ScreenEntry entry : screens) {
                entry.screen.advanceFrame();
            }
        }
    }

    /**
     * Calls onResume on every screen, with true only for the first (top) entry.
     */
    private void resumeAll(LinkedList<ScreenEntry> screens) {
        if (screens != null) {
            Iterator<ScreenEntry> iter = safeIterator(screens);
            boolean first = true;

            while (iter.hasNext()) {
                ScreenEntry entry = iter.next();
                entry.screen.onResume(first);
                first = false;
            }
        }
    }

    /**
     * Releases and clears the old current screens, adopts the given list as current and drops the
     * incoming reference. It then sets each adopted screen active, at alpha 1 and offset 0, which
     * undoes the values the fade or slide left behind.
     */
    private void replaceCurrent(LinkedList<ScreenEntry> screens) {
        disposeAll(currentScreens);
        currentScreens = screens;
        nextScreens = null;
        initScreens(screens);
    }

    private void setAlphaAll(LinkedList<ScreenEntry> screens, float alpha) {
        if (screens != null) {
            for (ScreenEntry s : screens) {
                s.screen.setAlpha(alpha);
            }
        }
    }

    /**
     * The offset spans the world width plus the margin width, so xPerc of 1 or -1 puts a screen
     * fully off-screen. For example, width 480 and margin width 400 at xPerc 0.5 give 440.
     */
    private void slideAll(LinkedList<ScreenEntry> screens, float xPerc) {
        if (screens != null) {
            for (ScreenEntry s : screens) {
                s.screen.setHorizontalOffset((ScreenSize.width + s.screen.getMarginWidth()) * xPerc);
            }
        }
    }

    private void initScreens(LinkedList<ScreenEntry> screens) {
        if (screens != null) {
            for (ScreenEntry s : screens) {
                BaseScreen screen = s.screen;
                screen.onRefresh();
                screen.setActive(true);
                screen.setAlpha(1);
                screen.setHorizontalOffset(0);
            }
        }
    }

    /**
     * Both lists stop acting during the fade. Current screens start fully opaque and incoming ones
     * fully transparent, matching alpha 0 in updateState. The parameters shadow the fields.
     */
    private void prepareCrossFade(LinkedList<ScreenEntry> currentScreens,
                                  LinkedList<ScreenEntry> nextScreens) {
        if (currentScreens != null) {
            for (ScreenEntry s : currentScreens) {
                s.screen.setActive(false);
                s.screen.setAlpha(1);
            }
        }

        if (nextScreens != null) {
            for (ScreenEntry s : nextScreens) {
                s.screen.setActive(false);
                s.screen.setAlpha(0);
            }
        }
    }

    /**
     * Only the incoming screens are moved: they start one full offset away, minus for LEFT and
     * plus for RIGHT, which equals updateState's slide at progress 0. updateLayout runs after the
     * offset is set.
     */
    private void prepareSlide(LinkedList<ScreenEntry> currentScreens,
                              LinkedList<ScreenEntry> nextScreens) {
        if (currentScreens != null) {
            for (ScreenEntry s : currentScreens) {
                s.screen.setActive(false);
            }
        }

        if (nextScreens != null) {
            for (ScreenEntry s : nextScreens) {
                s.screen.setActive(false);
                s.screen.setHorizontalOffset((ScreenSize.width + s.screen.getMarginWidth()) * (transition == TransitionType.TRANSITION_LEFT ? -1 : 1));
                s.screen.updateLayout();
            }
        }
    }

    /**
     * First pass: each entry not marked for removal updates its look, and only active ones act, so
     * screens made inactive for a transition are held still. The second pass removes the marked
     * entries.
     */
    private void updateScreens(LinkedList<ScreenEntry> screens, float delta) {
        if (screens != null) {
            for (ScreenEntry s : screens) {
                if (!s.removeRequested) {
                    s.screen.updateAppearance();

                    if (s.screen.isActive()) {
                        s.screen.act(delta);
                    }
                }
            }

            Iterator<ScreenEntry> iter = safeIterator(screens);

            boolean currentCanceled = false;
            boolean first = true;
            boolean canceledAll = false;

            // After an animated removal, the entries that follow it get onShow, the first with
            // true and the rest with false, up to and including the first modal one. For example,
            // with A, B (marked, animate), C, D (modal), E in iterator order, B is released and
            // removed, C gets onShow(true), D gets onShow(false) and ends the run, and A and E get
            // nothing. A removal without animate triggers no onShow.
            while (iter.hasNext()) {
                ScreenEntry entry = iter.next();

                if (entry.removeRequested) {
                    if (entry.animate) {
                        currentCanceled = true;
                    }

                    entry.screen.release();
                    iter.remove();
                } else if (currentCanceled && !canceledAll) {
                    if (entry.screen.isModal()) {
                        currentCanceled = false;
                        canceledAll = true;
                    }

                    entry.screen.onShow(first);
                    first = false;
                }
            }
        }
    }

    private void setInputEnabled(LinkedList<ScreenEntry> screens, boolean enabled) {
        if (screens != null) {
            Iterator<ScreenEntry> iter = safeIterator(screens);

            while (iter.hasNext()) {
                ScreenEntry entry = iter.next();
                entry.screen.setInputEnabled(enabled);
            }
        }
    }

    @Override
    public void onEnter(TransitionState state) {
        switch (state) {
            case IDLE:
                // Entering IDLE ends a swap: the incoming list becomes current and the old screens
                // are released. Calls that screens make during this are queued and run once both
                // lists are settled.
                deferring = true;
                replaceCurrent(nextScreens);
                deferring = false;

                // The copy-on-write list's iterator walks a snapshot, and deferring is already
                // false, so each queued call changes the stacks directly; clear then empties the
                // queue.
                for (Runnable call : deferred) {
                    call.run();
                }

                deferred.clear();
                break;
            case SWAPPING:
                // Sets the starting values for the chosen animation; swap never enters SWAPPING
                // for SNAP.
                if (transition == TransitionType.CROSS_FADE) {
                    prepareCrossFade(currentScreens, nextScreens);
                } else if (transition == TransitionType.TRANSITION_LEFT || transition == TransitionType.TRANSITION_RIGHT) {
                    prepareSlide(currentScreens, nextScreens);
                }

                break;
        }
    }

    @Override
    public void onExit(TransitionState state) {
    }

    @Override
    public void updateState(TransitionState state, float delta) {
        switch (state) {
            case IDLE:
                // In IDLE each update advances and prunes the current screens with deferring on,
                // so a push, dismiss or swap issued from a screen's act or onShow cannot change
                // the list in the middle of the walk.
                deferring = true;
                updateScreens(currentScreens, delta);
                deferring = false;

                for (Runnable call : deferred) {
                    call.run();
                }

                deferred.clear();
                break;
            case SWAPPING:
                if (transition == TransitionType.CROSS_FADE) {
                    // No final alpha is set here; initScreens sets alpha 1 when IDLE replaces the
                    // stacks.
                    if (stateMachine.elapsed() >= swapDuration) {
                        setState(TransitionState.IDLE);
                    } else {
                        // Example: swapDuration 0.5 and elapsed 0.2 give alpha 0.4, so the current
                        // screens draw at 0.6 and the incoming ones at 0.4.
                        float alpha = stateMachine.elapsed() / swapDuration;
                        alpha = Math.min(alpha, 1);
                        setAlphaAll(currentScreens, 1 - alpha);
                        setAlphaAll(nextScreens, alpha);
                    }
                } else if (transition == TransitionType.TRANSITION_LEFT || transition == TransitionType.TRANSITION_RIGHT) {
                    if (stateMachine.elapsed() >= swapDuration) {
                        setState(TransitionState.IDLE);
                    } else {
                        // The state machine is reset on every update while the first incoming
                        // screen's frame count is at most 1.
                        if (nextScreens.getFirst().screen.getFrameCount() <= 1) // make sure you cannot finish immediately
                        {
                            stateMachine.reset();
                        }

                        float x = stateMachine.elapsed() / swapDuration;
                        x = Math.min(x, 1);
                        // Example: TRANSITION_LEFT at x 0.25 gives direction 1, so the current
                        // screens sit at 0.25 and the incoming ones at -0.75 of width plus margin.
                        // At x 0 the incoming offset is -1, matching prepareSlide. RIGHT flips
                        // both signs.
                        int swipeDirection = (transition == TransitionType.TRANSITION_LEFT ? 1 : -1);
                        slideAll(currentScreens, swipeDirection * x);
                        slideAll(nextScreens, swipeDirection * (x - 1));
                    }
                }

                // Both lists keep updating during the swap without deferring, so pushes and
                // dismissals from screens apply at once and target the incoming list.
                updateScreens(currentScreens, delta);
                updateScreens(nextScreens, delta);
                break;
        }
    }

    /**
     * Only current screens are paused; the incoming screens of a running swap are not.
     */
    public void pauseCurrent() {
        pauseAll(currentScreens);
    }

    /** Dismisses the screen without animation. */
    public boolean dismiss(BaseScreen screen) {
        return dismissScreen(screen, false);
    }

    public boolean dismissNamed(String name) {
        return dismissNamed(name, false);
    }

    /**
     * Only current screens are resumed, mirroring pauseCurrent.
     */
    public void resumeCurrent() {
        resumeAll(currentScreens);
    }

    /**
     * Runs the state machine's update, and with it updateState for the current state; update calls
     * this before the tweens.
     */
    public void advanceState(float delta) {
        stateMachine.update(delta);
    }

    public FallbackInput getInputProcessor() {
        return input;
    }

    public TransitionState getState() {
        return stateMachine.getState();
    }

    public void setState(TransitionState transition) {
        stateMachine.setState(transition);
    }

    /**
     * Replaces any earlier blocker; null stops the dismiss calls.
     */
    public void setBlocker(Dismissable blocker) {
        this.blocker = blocker;
    }

    /** Pushes a screen under its own name. */
    public boolean pushUnnamed(BaseScreen screen, Layer layer, boolean replace) {
        // The name comes from the screen itself, so unlike push this needs a non-null screen
        // before it can reject anything.
        return push(screen, layer, screen.getName(), replace);
    }

    /** Wraps {@link GestureDetector} and falls back to the given handler for input. */
    public class FallbackInput extends GestureDetector {
        /**
         * Touch and scroll go to the gesture detector first. Keys, mouse move, typing and hover go
         * straight to this handler.
         */
        InputProcessor fallbackInput;

        /**
         * Creates a new input wrapper.
         *
         * @param context       owner used for callbacks
         * @param fallbackInput input handler used when the gesture detector does not handle the event
         * @param longPressSeconds seconds a touch is held before it counts as a long press
         */
        public FallbackInput(GestureDetector.GestureListener context, InputProcessor fallbackInput, float longPressSeconds) {
            // The detector's gesture callbacks go to context, which is this stack when
            // createInputProcessor builds the wrapper.
            super(context);
            super.setLongPressSeconds(longPressSeconds);
            this.fallbackInput = fallbackInput;
        }

        @Override
        public boolean touchDown(int screenX, int screenY, int pointer, int button) {
            // The detector turns the touch into gesture calls first; only a false result reaches
            // the fallback handler. touchUp and touchDragged follow the same order.
            if (super.touchDown(screenX, screenY, pointer, button)) {
                return true;
            }

            return fallbackInput.touchDown(screenX, screenY, pointer, button);
        }

        @Override
        public boolean touchUp(int screenX, int screenY, int pointer, int button) {
            if (super.touchUp(screenX, screenY, pointer, button)) {
                return true;
            }

            return fallbackInput.touchUp(screenX, screenY, pointer, button);
        }

        @Override
        public boolean touchDragged(int x, int y, int pointer) {
            if (super.touchDragged(x, y, pointer)) {
                return true;
            }

            return fallbackInput.touchDragged(x, y, pointer);
        }

        @Override
        public boolean keyDown(int keycode) {
            return fallbackInput.keyDown(keycode);
        }

        @Override
        public boolean keyUp(int keycode) {
            return fallbackInput.keyUp(keycode);
        }

        @Override
        public boolean mouseMoved(int screenX, int screenY) {
            return fallbackInput.mouseMoved(screenX, screenY);
        }

        @Override
        public boolean keyTyped(char character) {
            return fallbackInput.keyTyped(character);
        }

        @Override
        public boolean scrolled(float x, float y) {
            return fallbackInput.scrolled(x, y);
        }
    }

    /**
     * Used for the walks that call into screens or remove entries; the plain for-each loops
     * elsewhere use the list's own iterator.
     */
    public Iterator<ScreenEntry> safeIterator(LinkedList<ScreenEntry> list) {
        return new SafeIterable<ScreenEntry>(list).iterator();
    }

    public ScreenStack(GameLoopBase gdxGame, float swapDuration, float longPressSeconds, DialogManager dialogs) {
        context = gdxGame;
        timer = new TweenManager();
        stateMachine = new StateMachine<TransitionState>(this, TransitionState.IDLE);
        this.dialogs = dialogs;
        // The current list starts empty, so a push before the first swap has a list to go on.
        // The incoming list starts null, and the helpers treat null as empty.
        currentScreens = new LinkedList<ScreenEntry>();
        nextScreens = null;
        deferring = false;
        // A copy-on-write list, so iterating it in onEnter and updateState cannot throw
        // ConcurrentModificationException.
        deferred = new CopyOnWriteArrayList<Runnable>();
        this.swapDuration = 1f * swapDuration;
        this.longPressSeconds = longPressSeconds;
    }

    /**
     * Must run before getInputProcessor is used; each call builds a new detector with the stored
     * long-press time.
     */
    public void createInputProcessor() {
        // The stack is its own gesture listener and its own fallback handler.
        this.input = new FallbackInput(this, this, this.longPressSeconds);
    }

    /**
     * One stack slot: the screen plus the removal flags that updateScreens reads on the next
     * update.
     */
    public static class ScreenEntry {
        public BaseScreen screen;
        public Layer layer;
        public String name;
        /**
         * Set by dismissScreen or dismissNamed. A marked entry gets no more updates and is removed
         * in the next updateScreens pass.
         */
        public boolean removeRequested;
        /**
         * Decides whether the removal makes the entries after it receive onShow.
         */
        public boolean animate;

        /** Creates a stack entry for the given screen. */
        public ScreenEntry(BaseScreen screen, Layer layer, String name) {
            this.removeRequested = false;
            this.animate = false;

            this.screen = screen;
            this.layer = layer;
            this.name = name;
        }

        /**
         * True for the same screen object, or for two entries with equal non-null names; two
         * unnamed entries with different screens never match. push uses this to choose between
         * adding and replacing.
         */
        public boolean isSameAs(ScreenEntry other) {
            if (screen == other.screen) {
                return true;
            }

            // same name
            return name != null && name.equals(other.name);
        }
    }

    public boolean isIdle() {
        return (getState() == TransitionState.IDLE);
    }

    /**
     * Same test as isIdle; swap checks it, push does not.
     */
    public boolean isAcceptingPush() {
        return (getState() == TransitionState.IDLE);
    }

    public boolean isSwapping() {
        return (getState() == TransitionState.SWAPPING);
    }
}
