// Stand-in for the custom tabs service binder interface (android.support.customtabs.ICustomTabsService).
package android.support.customtabs;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface ICustomTabsService extends IInterface {
    String DESCRIPTOR = "android.support.customtabs.ICustomTabsService";

    boolean warmup(long flags) throws RemoteException;

    boolean newSession(ICustomTabsCallback callback) throws RemoteException;

    boolean mayLaunchUrl(ICustomTabsCallback callback, Uri url, Bundle extras, List<Bundle> otherLikelyBundles) throws RemoteException;

    /**
     * A service in this process: the binder that the connection hands over is the service itself.
     */
    abstract class Stub extends Binder implements ICustomTabsService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICustomTabsService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A remote binder gives null here, where an AIDL stub wraps it in a proxy.
            return (ICustomTabsService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
