/*
 * Watches the lifecycle and, on resume, starts a purchase refresh when the source is active and
 * not known to be subscribed. Purchase ids live in a set that is cleared under a lock object at
 * the start of each refresh.
 */
package com.jalvono.android.impl.billing.v5;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.MutableLiveData;

import java.util.HashSet;
import java.util.Set;

import billing.PurchasesRefreshListener;

import u0.c_2;
import u0.l_2;

public class BillingDataSource implements LifecycleObserver, u0.j_2, c_2 {
    private static final String TAG = ("TrivialDrive:" + BillingDataSource.class.getSimpleName());
    /**
     * Static, so one main-looper handler is shared by all instances.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private boolean active;
    /**
     * Guards purchases; each access to the set shown here goes through it.
     */
    private final Object lock = new Object();
    private final Set<String> purchases = new HashSet<>();
    private final MutableLiveData<Boolean> subscribed = new MutableLiveData<>();

    private void clearPurchases() {
        synchronized (this.lock) {
            this.purchases.clear();
        }
    }

    public void refreshPurchases() {
        Log.d(TAG, "Refreshing purchases.");
        // Empties the set before a new query so entries from an earlier refresh do not remain.
        clearPurchases();
        l_2.a().b("inapp").a();
        new PurchasesRefreshListener(this);
        throw null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resume() {
        Log.d(TAG, "ON_RESUME");
        // getValue returns null until a value is set, so null counts as not subscribed.
        Boolean isSubscribed = this.subscribed.getValue();
        // Refreshes only while active: active with null or false triggers it, true skips it, and
        // inactive skips it either way.
        if (this.active && (isSubscribed == null || !isSubscribed)) {
            refreshPurchases();
        }
    }
}
