// Stand-in for the OMID SDK's device volume tracker.
package app.ads.tracking;

public class TimeKeeper {
    private static final TimeKeeper instance = new TimeKeeper();
    // Full volume: the stand-in has no audio manager to ask.
    private final float deviceVolume = 1f;

    public static TimeKeeper getInstance() {
        return instance;
    }

    public float getDeviceVolume() {
        return deviceVolume;
    }
}
