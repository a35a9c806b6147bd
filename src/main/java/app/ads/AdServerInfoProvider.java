/*
 * Declares a test-mode flag and the server description used for stats.
 */
package app.ads;

import com.jalvono.common.storage.ServerInfo;

public interface AdServerInfoProvider {
    boolean isTestMode();

    ServerInfo getServerInfo();
}
