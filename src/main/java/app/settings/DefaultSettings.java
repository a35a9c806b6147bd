/*
 * Default answers for much of AppSettings, for concrete subclasses to inherit or override: a
 * release, non-debug, secure build, default server hosts on port 80, size limits of 100,000,000,
 * logging to file and assorted feature switches. Members it leaves out, such as the app name,
 * flavor, dialog mode and log level, must come from subclasses.
 */
package app.settings;

import app.ads.api.Constants;

import locale.Language;

import java.util.List;

public abstract class DefaultSettings implements AppSettings {

    public boolean isReleaseMode() {
        return true;
    }

    @Override
    public boolean isDebugBuild() {
        // Together with isReleaseMode above, these defaults describe a release build.
        return false;
    }

    public boolean isSecure() {
        return true;
    }

    @Override
    public String getPrimaryHost() {
        return "srv1.gamehost.example";
    }

    @Override
    public String getBackupHost() {
        return "srv1.gamehost.example";
    }

    @Override
    public String getPrimaryPort() {
        // Ports are returned as strings, matching the String port getters in AppSettings.
        return "80";
    }

    @Override
    public String getSecondaryPort() {
        return "80";
    }

    public String getStagingHost() {
        return "srv2.gamehost.example";
    }

    public String getLegacyHost() {
        return "srv1.gamehost.example";
    }

    public String getLegacyPort() {
        return "80";
    }

    public String getBackupPort() {
        return "80";
    }

    public String getProxyHost() {
        // No proxy by default: callers get null, not an empty string.
        return null;
    }

    public String getFallbackPolicy() {
        return "none";
    }

    public int getMaxRetries() {
        return 1;
    }

    public int getRetryDelay() {
        return 0;
    }

    public boolean isPushEnabled() {
        return true;
    }

    @Override
    public boolean isTrackingEnabled() {
        return false;
    }

    public boolean isTelemetryEnabled() {
        return true;
    }

    @Override
    public List<String> getBlockedHosts() {
        // Null rather than an empty list, so callers must cope with no list at all.
        return null;
    }

    @Override
    public boolean isSandbox() {
        return false;
    }

    @Override
    public String getApiHost() {
        return "srv2.gamehost.example";
    }

    @Override
    public String getApiPort() {
        return "80";
    }

    @Override
    public String getMetricsHost() {
        return "srv2.gamehost.example";
    }

    @Override
    public String getMetricsPort() {
        return "80";
    }

    @Override
    public String getCdnHost() {
        return "srv2.gamehost.example";
    }

    @Override
    public String getCdnPort() {
        return "80";
    }

    @Override
    public boolean isLoggingToFile() {
        return true;
    }

    public boolean isCrashReportingEnabled() {
        return true;
    }

    @Override
    public int getMaxDiskBytes() {
        // Decimal units: 100 * 1000 * 1000 = 100,000,000 bytes, a little under 100 MiB
        // (104,857,600) and well within int range (max 2,147,483,647); the other size limits below
        // use the same figure.
        return 100 * 1000 * 1000;
    }

    @Override
    public int getMaxCacheBytes() {
        return 100 * 1000 * 1000;
    }

    public boolean isAutoUpdateEnabled() {
        return true;
    }

    public Constants.CacheMode getCacheStrategy() {
        return Constants.CacheMode.AUTO_CACHE;
    }

    @Override
    public int getBatchSize() {
        return 100;
    }

    @Override
    public int getMaxConcurrentRequests() {
        return 100;
    }

    @Override
    public int getMaxMemoryBytes() {
        return 100 * 1000 * 1000;
    }

    public int getMaxFileBytes() {
        return 100 * 1000 * 1000;
    }

    public boolean isAnalyticsEnabled() {
        return true;
    }

    public boolean isAdsEnabled() {
        return true;
    }

    public boolean isVibrationEnabled() {
        return true;
    }

    public boolean isSoundEnabled() {
        return true;
    }

    @Override
    public String getPreferencesName() {
        return "_preferences_";
    }

    public Language getDefaultLanguage() {
        return Language.EN;
    }

    @Override
    public boolean isOfflineAllowed() {
        return false;
    }

    public boolean isFirstRun() {
        return false;
    }

    public int getStartDelay() {
        return 0;
    }

    public String getEncoding() {
        // UTF8 is an alias that Java's charset lookup accepts for UTF-8.
        return "UTF8";
    }
}
