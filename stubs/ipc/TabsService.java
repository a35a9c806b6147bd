// Stand-in for the custom tabs service binder interface (android.support.customtabs.ICustomTabsService).
package ipc;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface TabsService extends IInterface {
    String DESCRIPTOR = "android.support.customtabs.ICustomTabsService";

    boolean warmup(long flags) throws RemoteException;

    boolean newSession(TabsCallback callback) throws RemoteException;

    boolean mayLaunchUrl(TabsCallback callback, Uri url, Bundle extras, List<Bundle> otherLikelyBundles) throws RemoteException;

    /**
     * A service in this process: the binder that the connection hands over is the service itself.
     */
    abstract class Stub extends Binder implements TabsService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static TabsService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            return (TabsService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
