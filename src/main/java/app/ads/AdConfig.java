package app.ads;

/**
 * Combines show checks, data, stat sending and prefs with build flags.
 */
public interface AdConfig extends AdShowChecker, AdVarDataProvider, StatsSender, prefs.PrefsAccess {
    boolean isFeatureEnabled(String key);

    int getVersion();

    boolean isDebugBuild();

    boolean isSandbox();

    stats.StatsTarget getStatsTarget();

    String formatTime(long timestamp);

    boolean isPlaying();
}
