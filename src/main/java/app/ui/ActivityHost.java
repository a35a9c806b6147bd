/*
 * An ad presenter factory that also serves as the ActivityProvider for code needing an activity,
 * such as PermissionRequester. Every constructor argument except the activity goes to
 * AdPresenterFactory; the activity is kept and returned unchanged.
 */
package app.ui;

import android.app.Activity;

import app.ads.AdEnvironment;
import app.ads.AdPartListener;
import app.ads.AdRecorder;
import app.ads.AdRewardListener;
import app.ads.AdTypeListener;
import app.ads.StatsSender;

import app.ads.api.AdIdentifiers;
import app.ads.api.Constants.AdPlacement;
import app.ads.api.Constants.SplitMode;

import app.ads2.AdDialogView;
import app.ads2.AdPresenterFactory;

import events.StoreLinks;

import providers.ActivityProvider;

public class ActivityHost extends AdPresenterFactory implements ActivityProvider {
    private Activity activity;

    public ActivityHost(AdPlacement placement,
                        AdEnvironment environment,
                        AdIdentifiers identifiers,
                        StoreLinks storeLinks,
                        AdRecorder recorder,
                        StatsSender statsSender,
                        AdTypeListener typeListener,
                        boolean enabled,
                        boolean notifyOnFailure,
                        String cacheId,
                        AdDialogView dialogView,
                        boolean grantWhenBlocked,
                        AdRewardListener rewardListener,
                        SplitMode splitMode,
                        AdPartListener partListener,
                        boolean dialogCallbackEnabled,
                        Activity activity) {
        // Argument order differs from parameter order: partListener goes before the boolean
        // flags, and dialogCallbackEnabled comes last. Keep this order when the super signature
        // changes.
        super(placement, environment, identifiers, storeLinks, recorder, statsSender, typeListener, partListener, enabled, notifyOnFailure, cacheId, dialogView, grantWhenBlocked, rewardListener, splitMode, dialogCallbackEnabled);
        // The field is assigned only after super returns, so getActivity returns null if the
        // superclass constructor calls it.
        this.activity = activity;
    }

    /**
     * Returns the same activity for the whole life of this object, since nothing reassigns the
     * field.
     */
    @Override
    public Activity getActivity() {
        return this.activity;
    }
}
