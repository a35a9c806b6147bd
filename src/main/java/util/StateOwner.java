package util;

/**
 * Owner of a {@link StateMachine}: gets the updates of the current state and its entries and exits.
 */
public interface StateOwner<S> {
    void updateState(S state, float delta);

    /**
     * Not called for the machine's initial state.
     */
    void onEnter(S state);

    void onExit(S state);
}
