package tabs.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import android.support.customtabs.ICustomTabsService;

public abstract class CustomTabsServiceConnection implements ServiceConnection {

    /**
     * Final so subclasses cannot skip wrapping the binder into a client.
     */
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // Wraps the raw binder in a client; the empty anonymous subclass reaches the
        // package-private constructor.
        onCustomTabsServiceConnected(name, new CustomTabsClient(ICustomTabsService.Stub.asInterface(service), name) {
        });
    }

    /**
     * Abstract method to be implemented to notify the {@link CustomTabsClient} has been connected.
     *
     * @param name   Componentname of the service that connected.
     * @param client The CustomTabsClient to interact with the service.
     */
    public abstract void onCustomTabsServiceConnected(ComponentName name,
                                                      CustomTabsClient client);
}
