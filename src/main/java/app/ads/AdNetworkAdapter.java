package app.ads;

import app.ads.api.Constants.AdNetwork;

/**
 * One network's ad unit; the manager finds it by getType.
 */
public interface AdNetworkAdapter {
    void setMuted(boolean muted);

    boolean isReady();

    void setForeground(boolean foreground);

    void play();

    void deactivate();

    AdNetwork getType();

    int getPriority();

    void setPlacement(String placement);

    void setTag(String tag);

    int getState();

    void stop();

    void onDestroy();

    void onPause();

    void onResume();

    void onStart();

    void onStop();
}
