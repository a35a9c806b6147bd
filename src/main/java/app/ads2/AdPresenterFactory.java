/*
 * Supplies one AdDialogPresenter per placement. Each one is created on first request and cached in
 * the inherited placementHandlers map, so later requests for that placement get the same instance.
 * The factory keeps the dialog settings passed to each new presenter. refreshAds does nothing, and
 * delayed work runs at once.
 */
package app.ads2;

import app.ads.AdEnvironment;
import app.ads.AdPartListener;
import app.ads.AdPartLoader;
import app.ads.AdRecorder;
import app.ads.AdRewardListener;
import app.ads.AdTypeListener;
import app.ads.BaseAdController;
import app.ads.StatsSender;
import app.ads.api.AdIdentifiers;
import app.ads.api.Constants;
import com.jalvono.common.coins.RewardManager;
import events.StoreLinks;

public class AdPresenterFactory extends BaseAdController {

    private boolean notifyOnFailure;
    private String cacheId;
    private AdDialogView dialogView;
    private boolean grantWhenBlocked;
    private AdRewardListener rewardListener;
    private Constants.SplitMode splitMode;

    public AdPresenterFactory(Constants.AdPlacement placement, AdEnvironment environment, AdIdentifiers identifiers, StoreLinks storeLinks, AdRecorder recorder, StatsSender statsSender, AdTypeListener typeListener, AdPartListener partListener, boolean enabled, boolean notifyOnFailure, String cacheId, AdDialogView dialogView, boolean grantWhenBlocked, AdRewardListener rewardListener, Constants.SplitMode splitMode, boolean dialogCallbackEnabled) {
        super(placement, environment, identifiers, storeLinks, recorder, statsSender, typeListener, partListener, enabled);
        this.notifyOnFailure = notifyOnFailure;
        this.cacheId = cacheId;
        this.dialogView = dialogView;
        this.grantWhenBlocked = grantWhenBlocked;
        this.rewardListener = rewardListener;
        this.splitMode = splitMode;
        // Called after the base constructor has stored the shared environment and listeners.
        setDialogCallbackEnabled(dialogCallbackEnabled);
    }

    @Override
    protected AdPartLoader getPlacementAds(Constants.AdPlacement placement) {
        // A null placement returns null and caches nothing.
        if (placement == null){
            return null;
        }
        AdPartLoader adDialog = placementHandlers.get(placement);
        if (adDialog == null){
            AdDialogPresenter dialogPresenter =
                    new AdDialogPresenter(placement, environment, RewardManager.RewardType.COINS, storeLinks, cacheId, dialogView, identifiers, grantWhenBlocked, rewardListener, splitMode, enabled, notifyOnFailure);
            adDialog = dialogPresenter;
            // The text formatter is set only at creation, so a presenter keeps the one present at
            // that time.
            dialogPresenter.setTextFormatter(textFormatter);
            placementHandlers.put(placement, adDialog);
        }
        return adDialog;
    }

    @Override
    protected void refreshAds() {

    }

    @Override
    protected void postDelayed(Runnable runnable, int delay) {
        // The delay is ignored; the runnable runs synchronously on the caller's thread.
        runnable.run();
    }
}
