package app.ads;

/**
 * Combines show checks, data, stat sending and prefs with build flags.
 */
public interface AdConfig extends AdShowChecker, AdVarDataProvider, StatsSender, app.ads.api.PackageIdProvider {
    boolean isFeatureEnabled(String key);

    int getVersion();

    boolean isDebugBuild();

    boolean isSandbox();

    device.DeviceInfo getStatsTarget();

    String formatTime(long timestamp);

    boolean isPlaying();

    /**
     * The player's level, which the interstitial rules compare with their start level.
     */
    int getLevel();

    java.util.List<com.jalvono.common.storage.ServerInfo> getStatsServers();
}
