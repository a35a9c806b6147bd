package app.ads.session;

import android.view.View;

import app.ads.util.Preconditions;

/**
 * Lifecycle: create, register a view, start, then finish.
 */
public abstract class AdSession {


    public abstract void finish();

    /**
     * Creates a new AdSession.
     *
     * @return AdSession
     */
    public static AdSession createSession(final AdSessionConfiguration adSessionConfiguration,
            final AdSessionContext context) {
        // Checked before the arguments, so a failed state check wins over a null argument.
        Preconditions.checkState();
        Preconditions.checkNotNull(adSessionConfiguration, "AdSessionConfiguration is null");
        Preconditions.checkNotNull(context, "AdSessionContext is null");
        // Every session handed out is an AdSessionImpl.
        return new AdSessionImpl(adSessionConfiguration, context);
    }

    /**
     * Starts the AdSession.
     */
    public abstract void start();

    /**
     * Registers the view that shows the ad.
     */
    public abstract void registerAdView(final View adView);

}
