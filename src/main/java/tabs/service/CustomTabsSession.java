/*
 * Represents one Custom Tabs session: it keeps the bound service, the callback registered for the
 * session and the service's component, and forwards URL prefetch hints to the service.
 */
package tabs.service;

import android.content.ComponentName;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.List;

import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;

public final class CustomTabsSession {
    private final ICustomTabsService service;
    private final Object lock = new Object();
    private final ICustomTabsCallback callback;
    private final ComponentName componentName;


    CustomTabsSession(ICustomTabsService service, ICustomTabsCallback callback,
                      ComponentName componentName) {
        this.service = service;
        this.callback = callback;
        this.componentName = componentName;
    }

    /**
     * This binder belongs to the callback that newSession registered with the service for this
     * session.
     */
    IBinder getBinder() {
        return callback.asBinder();
    }

    ComponentName getComponentName() {
        return componentName;
    }


    public boolean mayLaunchUrl(Uri url, Bundle extras,
                                List<Bundle> otherLikelyBundles) {
        try {
            // The session callback is passed along so the service ties the hint to this session; a
            // RemoteException becomes false.
            return service.mayLaunchUrl(callback, url, extras, otherLikelyBundles);
        } catch (RemoteException e) {
            return false;
        }
    }
}
