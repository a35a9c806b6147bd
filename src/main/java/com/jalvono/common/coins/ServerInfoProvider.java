/*
 * Supplies the server details that ServerRewardManager passes to UrlBuilder for each request.
 */
package com.jalvono.common.coins;

import com.jalvono.common.storage.ServerInfo;

public interface ServerInfoProvider {
    ServerInfo getServerInfo();
}
