package providers;

import android.content.Context;

/**
 * Hands out the Android context to use.
 */
public interface ContextProvider {
    /**
     * ActivityPlatformServices shares only when this is an Activity; StoreLauncher works with any
     * context.
     */
    Context getContext();
}
