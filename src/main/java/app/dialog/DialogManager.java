/*
 * Keeps two lists of dialogs for a game loop: shown dialogs, which stay until dismissed, and a
 * bounded queue of timed dialogs that fade in, stay for an idle time and fade out one at a time.
 * Each update goes through a state machine that starts in IDLE. In that state, shown dialogs that
 * report themselves active act, and only the queue head advances its fade. Drawing walks the shown
 * list and then draws the queue head, and input events are offered to shown dialogs until one
 * consumes them. Each list is guarded by synchronizing on the list itself, and a listener, when
 * set, hears about dialogs appearing and being dismissed.
 */
package app.dialog;

import java.util.Iterator;
import java.util.LinkedList;

import app.base.GameLoopBase;
import events.DialogEventListener;
import util.StateOwner;
import util.SafeIterable;
import util.StateMachine;

public class DialogManager implements StateOwner<DialogManager.State> {
    private GameLoopBase context;
    private StateMachine<State> stateMachine;
    /**
     * Timed entries waiting their turn; only index 0 advances and is drawn, and enqueueTimed caps
     * the size at maxQueued.
     */
    private LinkedList<Entry> queued;
    /**
     * Dialogs added by show; each is drawn every frame and is offered input until dismiss removes
     * it.
     */
    private LinkedList<Entry> shown;
    private int maxQueued;
    /**
     * Default idle time that enqueue passes to enqueueTimed, in the same units as dt.
     */
    private float idleTime;
    private DialogEventListener listener;

    public DialogManager(GameLoopBase context, int maxQueueSize, float idleTime){
        this.context = context;

        this.maxQueued = maxQueueSize;
        this.idleTime = idleTime;

        stateMachine = new StateMachine<State>(this, State.IDLE);

        queued = new LinkedList<Entry>();
        shown = new LinkedList<Entry>();
        updating = false;

    }

    public void tickState(float dt){
        stateMachine.update(dt);

    }

    /**
     * Advances only the head entry by dt and drops it once its fade-out reaches Dead, so the next
     * queued entry starts its own fade-in on a later call. The cast holds because enqueueTimed is
     * the only method here that adds to this list.
     */
    private void advanceQueued(float dt){

        synchronized (queued){
            if(queued.isEmpty()) return;

            TimedEntry entry = (TimedEntry) queued.get(0);
            entry.advance(dt);

            if(entry.isFinished()) queued.remove(0);
        }

    }

    /**
     * Releases every dialog in the list and then empties it; a null list is ignored.
     */
    private void hideList(LinkedList<Entry> list){
        if(list == null) return;

        Iterator<Entry> iter = iteratorOf(list);
        while(iter.hasNext()){
            iter.next().dialog.release();
        }
        list.clear();
    }

    /**
     * Pauses each dialog in order, passing true only to the first and false to the rest: a list of
     * three gets true, false, false.
     */
    private void pauseList(LinkedList<Entry> list){
        if(list == null) return;

        boolean first = true;
        Iterator<Entry> iter = iteratorOf(list);
        while(iter.hasNext()){
            BaseScreen dialog = iter.next().dialog;
            dialog.onPause(first);
            first = false;
        }
    }

    private void drawAll(){
        synchronized (shown){
            // Draw shown in order from first to last
            for(Entry entry : shown){
                entry.dialog.advanceFrame();
            }
        }

        synchronized (queued){
            // Only the head of the queue is drawn
            if(queued.isEmpty()) return;

            queued.get(0).dialog.advanceFrame();
        }
    }

    /**
     * As in pauseList, only the first dialog in the list gets true.
     */
    private void resumeList(LinkedList<Entry> list){
        if(list == null) return;

        boolean first = true;
        Iterator<Entry> iter = iteratorOf(list);
        while(iter.hasNext()){
            BaseScreen dialog = iter.next().dialog;
            dialog.onResume(first);
            first = false;
        }
    }

    /**
     * Lets each shown dialog that reports itself active act on dt; inactive ones keep their place
     * in the list but are skipped.
     */
    private void updateShown(float dt){
        synchronized (shown){
            for(Iterator<Entry> iter = shown.iterator(); iter.hasNext();){
                Entry entry = iter.next();

                if(!entry.dialog.isActive()) continue;
                entry.dialog.act(dt);
            }
        }
    }

    // Input

    public boolean touchCancelled(int x, int y, int pointer, int button){
        // Dialogs are asked newest first; the first one that returns true takes the
        // event and the rest never see it. Returns false when none take it or the list is empty.
        synchronized (shown){
            Iterator<Entry> iter = iteratorOf(shown);
            while (iter.hasNext()){
                BaseScreen dialog = iter.next().dialog;
                if(dialog.touchCancelled(x,y,pointer,button)) return true;
            }
        }
        return false;
    }

    /**
     * Same pattern as touchCancelled: stops at the first dialog that returns true and returns
     * false if none do.
     */
    public boolean touchDown(int x, int y, int pointer, int button){
        synchronized (shown){
            Iterator<Entry> iter = iteratorOf(shown);
            while (iter.hasNext()){
                BaseScreen dialog = iter.next().dialog;
                if(dialog.touchDown(x,y,pointer,button)) return true;
            }
        }
        return false;
    }


    public boolean touchDragged(int x, int y, int pointer){
        synchronized (shown){
            Iterator<Entry> iter = iteratorOf(shown);
            while (iter.hasNext()){
                BaseScreen dialog = iter.next().dialog;
                if(dialog.touchDragged(x,y,pointer)) return true;
            }
        }
        return false;
    }


    public boolean touchUp(int x, int y, int pointer, int button){

        synchronized (shown){
            Iterator<Entry> iter = iteratorOf(shown);
            while (iter.hasNext()){
                BaseScreen dialog = iter.next().dialog;
                if(dialog.touchUp(x,y,pointer,button)) return true;
            }
        }
        return false;
    }

    public boolean keyUp(int keycode){
        synchronized (shown){
            Iterator<Entry> iter = iteratorOf(shown);
            while (iter.hasNext()){
                BaseScreen dialog = iter.next().dialog;
                if(dialog.keyUp(keycode)) return true;
            }
        }
        return false;
    }

    public boolean keyDown(int keycode){
        synchronized (shown){
            Iterator<Entry> iter = iteratorOf(shown);
            while (iter.hasNext()){
                BaseScreen dialog = iter.next().dialog;
                if(dialog.keyDown(keycode)) return true;
            }
        }
        return false;
    }

    public boolean tap(float x, float y, int count, int button){
        synchronized (shown){
            Iterator<Entry> iter = iteratorOf(shown);
            while (iter.hasNext()){
                BaseScreen dialog = iter.next().dialog;
                if(dialog.tap(x,y,count,button)) return true;
            }
        }
        return false;
    }
    // State callbacks

    @Override
    public void updateState(State state, float dt) {
        switch (state){
            case IDLE:
                // updating is true only while shown dialogs act and the queue head advances.
                updating = true;
                updateShown(dt);
                advanceQueued(dt);
                updating = false;
                break;
        }
    }

    @Override
    public void onEnter(State state) {

    }

    @Override
    public void onExit(State state) {

    }

    // Public API

    public void show(BaseScreen dialog){
        // Shown dialogs have no cap, unlike the queue, and the appeared event fires after the lock
        // is released.
        synchronized (shown){
            shown.add(new ImmediateEntry(dialog,dialog.getName()));
        }

        if(listener != null) listener.onDialogEvent(DialogEventListener.DialogEvent.DIALOG_APPEARED);
    }

    public boolean enqueue(BaseScreen dialog){
        return enqueueTimed(dialog, idleTime);
    }

    boolean updating = false;

    public boolean enqueueTimed(BaseScreen dialog,float idle){
        synchronized (queued){
            // A full queue rejects the dialog and returns false; with maxQueued of zero, nothing
            // can be queued.
            if(queued.size() >= maxQueued) return false;

            // Fade-in and fade-out both last 0.3. The TimedEntry constructor sets the dialog's
            // alpha to zero at once, so the dialog stays invisible until it reaches the head and
            // starts advancing.
            queued.add(new TimedEntry(dialog, dialog.getName(), 0.3f, idle, 0.3f));
        }

        return true;
    }

    /**
     * Shown dialogs are released before queued ones, and both lists end up empty.
     */
    public void hideAll(){
        hideList(shown);
        hideList(queued);
    }

    public void pauseAll(){
        pauseList(shown);
        pauseList(queued);
    }

    public void draw(){
        drawAll();
    }


    public void update(float dt){
        tickState(dt);
    }

    /**
     * Matches by reference, removes only the first match, and notifies the listener only when
     * something was removed. Queued entries are not searched, and the dialog's release is not
     * called here.
     */
    public void dismiss(BaseScreen dialog){
        boolean found = false;

        synchronized (shown){
            Iterator<Entry> iter = shown.iterator();
            while (iter.hasNext()){
                Entry entry = iter.next();
                if(entry.dialog == dialog){
                    iter.remove();
                    found = true;
                    break;
                }
            }
        }

        if(found){
            if(listener != null) listener.onDialogEvent(DialogEventListener.DialogEvent.DIALOG_DISMISSED);
        }

    }

    public void dispose(){
        hideAll();
    }

    public void resumeAll(){
        resumeList(shown);
        resumeList(queued);
    }

    public void setListener(DialogEventListener listener){
        this.listener = listener;
    }

    public Iterator<Entry> iteratorOf(LinkedList<Entry> list){
        return new SafeIterable<Entry>(list).iterator();
    }

    public enum State{
        IDLE
    }

    /**
     * Pairs a dialog with the name its getName returned when it was added.
     */
    public static class Entry{
        public BaseScreen dialog;

        public String name;

        public Entry(BaseScreen dialog,String name){
            this.dialog = dialog;
            this.name = name;
        }
    }

    public static class ImmediateEntry extends Entry{

        public ImmediateEntry(BaseScreen dialog,String name) {
            super(dialog,name);
        }
    }

    /**
     * Drives one queued dialog through Appear, Idle, Disappear and Dead, fading its alpha linearly
     * in and out.
     */
    public static class TimedEntry extends Entry{

        float appearRemaining;
        float disappearRemaining;
        public float idleRemaining;
        private float appearDuration;
        private float disappearDuration;

        public Phase phase;

        enum Phase{
            Appear,
            Idle,
            Disappear,
            Dead
        }

        public TimedEntry(BaseScreen dialog,String name, float appearDuration,
                          float idleDuration, float disappearDuration) {

            super(dialog,name);

            this.dialog = dialog;
            this.name = name;
            this.idleRemaining = idleDuration;
            this.appearRemaining = appearDuration;
            this.disappearRemaining = disappearDuration;
            this.appearDuration = appearDuration;
            this.disappearDuration = disappearDuration;

            this.phase = Phase.Appear;
            this.dialog.setAlpha(0f);
            this.dialog.applyAlpha();
        }

        /**
         * Only the current phase consumes dt, so time past the end of a phase is not carried into
         * the next one. With a 0.3 fade-in and dt 0.5, the entry just switches to Idle at full
         * alpha, and idle time starts counting on the next call.
         */
        public void advance(float dt){
            switch (phase){
                case Appear:
                    appearRemaining -= dt;
                    if(appearRemaining <= 0){
                        phase = Phase.Idle;
                        dialog.setAlpha(1f);
                    }else {
                        // Alpha rises with elapsed time: after 0.1 of a 0.3 fade-in, 1 - 0.2/0.3
                        // gives about 0.33.
                        dialog.setAlpha(1f - (appearRemaining /appearDuration));
                    }
                    break;
                case Idle:
                    idleRemaining -= dt;
                    if(idleRemaining <= 0){
                        phase = Phase.Disappear;
                    }
                    break;
                case Disappear:
                    disappearRemaining -= dt;
                    if(disappearRemaining <= 0){
                        phase = Phase.Dead;
                        dialog.setAlpha(0f);
                    }else{
                        // Alpha falls with the time left: with 0.15 of 0.3 remaining, alpha is
                        // 0.5.
                        dialog.setAlpha(disappearRemaining /disappearDuration);
                    }
                    break;
            }

            // Runs in every phase, Dead included, so the latest alpha is applied to the dialog.
            dialog.updateAppearance();
        }

        public boolean isFinished(){
            return phase == Phase.Dead;
        }
    }
}
