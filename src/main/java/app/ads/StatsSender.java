/*
 * Declares sending statistics events and settings reports, and supplying the server description
 * used for them.
 */
package app.ads;

import com.jalvono.common.storage.ServerInfo;

public interface StatsSender {
    void reportSettings(String eventName, String[] keys, String[] values);

    ServerInfo getServerInfo();

    void recordEvent(String eventName, String type, String group);
}
