package ads;

import events.DialogEventListener;

/**
 * The in-game ad placement the game shows between screens: whether one is available, showing it,
 * and the layer it is drawn on.
 */
public interface AdStateObserver {
    void show(DialogEventListener listener);

    boolean isAvailable();

    void onStart();

    void setLayer(int layer);
}
