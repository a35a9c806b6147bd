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

/**
 * Presenter factory that also satisfies ActivityHolder by returning the Activity it was
 * constructed with.
 */
public class ActivityHost extends AdPresenterFactory implements ActivityProvider {
    private Activity activity;

    public ActivityHost(AdPlacement placement,
                        AdEnvironment adEnvironment,
                        AdIdentifiers recorder,
                        StoreLinks statsSender,
                        AdRecorder typeListener,
                        StatsSender partListener,
                        AdTypeListener adTypeListener,
                        boolean leadingFlag,
                        boolean followingFlag,
                        String text,
                        AdDialogView adDialogView,
                        boolean viewFlag,
                        AdRewardListener rewardListener,
                        SplitMode splitMode,
                        AdPartListener partListener2,
                        boolean trailingFlag,
                        Activity activity) {
        // Argument order differs from parameter order: partListener2 goes before the boolean
        // flags, and trailingFlag comes last. Keep this order when the super signature changes.
        super(placement, adEnvironment, recorder, statsSender, typeListener, partListener, adTypeListener, partListener2, leadingFlag, followingFlag, text, adDialogView, viewFlag, rewardListener, splitMode, trailingFlag);
        // Stored without a null check, so getActivity returns exactly what was passed.
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return this.activity;
    }
}
