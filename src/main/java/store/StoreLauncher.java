package store;

import android.content.Intent;
import android.net.Uri;

import events.StoreLinks;

import providers.ContextProvider;

/**
 * Opens store pages and web links through the activity's view intent.
 */
public class StoreLauncher implements StoreLinks {

    private final String packageId;
    private final ContextProvider contextProvider;

    public StoreLauncher(String packageId, ContextProvider contextProvider) {
        this.packageId = packageId;
        this.contextProvider = contextProvider;
    }

    @Override
    public void openStore(String storeId) {
        openUrl("market://details?id=" + storeId);
    }

    @Override
    public void openRatePage() {
        openStore(packageId);
    }

    @Override
    public void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets the view intent start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Any failure, such as no installed app handling the link, is swallowed, so the call
            // silently does nothing.
            contextProvider.getContext().startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public String getShareUrl() {
        return "https://play.google.com/store/apps/details?id=" + packageId;
    }
}
