// Stand-in for the custom tabs callback binder interface (android.support.customtabs.ICustomTabsCallback).
package android.support.customtabs;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Unlike the AIDL-generated interface, Stub has no onTransact or asInterface, so calls reach it
 * only within the process.
 */
public interface ICustomTabsCallback extends IInterface {
    String DESCRIPTOR = "android.support.customtabs.ICustomTabsCallback";

    void onNavigationEvent(int navigationEvent, Bundle extras);

    void onMessageChannelReady(Bundle extras);

    void onPostMessage(String message, Bundle extras);

    void extraCallback(String callbackName, Bundle extras);

    void onRelationshipValidationResult(int relation, Uri uri, boolean result, Bundle extras);

    abstract class Stub extends Binder implements ICustomTabsCallback {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
