/*
 * Declares a factory that creates the adapter for a given network.
 */
package app.ads;

import app.ads.api.Constants.AdNetwork;

public interface AdAdapterFactory {
    AdNetworkAdapter createAdapter(AdNetwork adType);
}
