/*
 * Binds to a browser's Custom Tabs service and wraps the bound service for session work.
 * bindCustomTabsService starts the binding. Once the connection callback hands over a client,
 * newSession registers a callback stub with the service and wraps service, stub and component into
 * a CustomTabsSession, while warmup forwards a warm-up request. Remote failures come back as null
 * or false rather than as exceptions.
 */
package tabs.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;

import androidx.browser.customtabs.CustomTabsCallback;

public class CustomTabsClient {

    private final ICustomTabsService service;
    private final ComponentName componentName;

    /**
     * CustomTabsServiceConnection builds instances once the service binds.
     */
    CustomTabsClient(ICustomTabsService service, ComponentName componentName) {
        this.service = service;
        this.componentName = componentName;
    }

    public static boolean bindCustomTabsService(Context context, String packageName,
                                                CustomTabsServiceConnection connection) {
        // The action string selects Custom Tabs services; when no package name is given, the
        // intent is not restricted to one package.
        Intent intent = new Intent("android.support.customtabs.action.CustomTabsService");

        // Ограничим пакет service'а, к которому будет обращаться Intent
        if (!TextUtils.isEmpty(packageName)) intent.setPackage(packageName);

        // When the service connects, connection.onCustomTabsServiceConnected will be called.
        return context.bindService(intent, connection,
                Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
    }


    public CustomTabsSession newSession(CustomTabsCallback callback) {
        // The stub identifies this session to the service; its callback methods have empty bodies,
        // so service events arrive but trigger nothing.
        ICustomTabsCallback.Stub stubCallback = new ICustomTabsCallback.Stub() {
            private Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void onNavigationEvent(int navigationEvent, Bundle extras) {
            }

            @Override
            public void onMessageChannelReady(Bundle extras) {
            }

            @Override
            public void onPostMessage(String message, Bundle extras) {
            }

            @Override
            public void extraCallback(String callbackName, Bundle extras) {
            }

            @Override
            public void onRelationshipValidationResult(int relation, Uri uri, boolean result, Bundle extras) {
            }
        };

        try {
            // A refusal from the service and a RemoteException both yield null, so callers must
            // check for null before using the session.
            if (!service.newSession(stubCallback)) return null;
        } catch (RemoteException e) {
            return null;
        }

        return new CustomTabsSession(service, stubCallback, componentName);
    }


    /**
     * Returns the service's answer, or false if the remote call fails.
     */
    public boolean warmup(long flags) {
        try {
            return service.warmup(flags);
        } catch (RemoteException e) {
            return false;
        }
    }
}
