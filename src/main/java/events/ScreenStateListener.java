package events;

/**
 * Told when the game comes back to the front, and given the action held for after an ad.
 */
public interface ScreenStateListener<S> {
    /**
     * The state is the action held back until the ad is over.
     */
    void playSound(S state);

    void onResumed();
}
