package ads;

import events.DialogEventListener;

/**
 * The in-game ad placement the game shows between screens: whether one is available, showing it,
 * and a rewarded ad for a reward id.
 */
public interface AdStateObserver {
    void show(DialogEventListener listener);

    boolean isAvailable();

    void onStart();

    void showRewarded(int rewardId);
}
