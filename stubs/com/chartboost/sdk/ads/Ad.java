// Stand-in for the Chartboost SDK's Ad: a cached, shown ad at a location.
package com.chartboost.sdk.ads;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.callbacks.InterstitialCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;

/**
 * Cache and show both call back at once on the calling thread, unlike the Chartboost SDK, which
 * loads over the network and calls back later.
 */
public abstract class Ad {
    private final String location;
    private final InterstitialCallback callback;
    private boolean cached;

    Ad(String location, InterstitialCallback callback) {
        this.location = location;
        this.callback = callback;
    }

    public String getLocation() {
        return location;
    }

    public void cache() {
        if (Chartboost.takeFailure()) {
            callback.onAdLoaded(new CacheEvent(), new CacheError(CacheError.Code.NO_AD_FOUND));
        } else {
            cached = true;
            callback.onAdLoaded(new CacheEvent(), null);
        }
    }

    public boolean isCached() {
        return cached;
    }

    public void show() {
        if (!cached) {
            callback.onAdShown(new ShowEvent(), new ShowError(ShowError.Code.NO_CACHED_AD));
            return;
        }
        cached = false;
        callback.onAdRequestedToShow(new ShowEvent());
        callback.onAdShown(new ShowEvent(), null);
        shown();
        callback.onAdDismiss(new DismissEvent(this));
    }

    void shown() {
    }
}
