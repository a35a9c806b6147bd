package util;

/**
 * Holds the current state of its owner and the time spent in it. The initial state is entered
 * without onEnter.
 */
public class StateMachine<S> {
    private final StateOwner<S> owner;
    private S state;
    private float elapsed;

    public StateMachine(StateOwner<S> owner, S initial) {
        this.owner = owner;
        this.state = initial;
    }

    public void update(float delta) {
        // Time is added before the owner's update, so the update sees elapsed including this
        // frame.
        elapsed += delta;
        owner.updateState(state, delta);
    }

    /** Exits the current state and enters the given one, with the clock back at zero. */
    public void setState(S next) {
        // onExit runs while the old state is still current; onEnter runs with elapsed already at
        // zero.
        owner.onExit(state);
        state = next;
        elapsed = 0;
        owner.onEnter(next);
    }

    /** As setState, with the clock of the new state starting at the given time. */
    public void setStateWithTime(S next, float time) {
        setState(next);
        // Set after setState, so onEnter saw 0; the given time holds from the next update.
        elapsed = time;
    }

    public S getState() {
        return state;
    }

    public float elapsed() {
        return elapsed;
    }

    public void reset() {
        // Restarts the clock without leaving the state, so neither onExit nor onEnter runs.
        elapsed = 0;
    }
}
