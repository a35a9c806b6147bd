/*
 * Shared load path for full-screen ads: load wraps the stored query info and the config's ad
 * string in an AdInfo, builds an AdRequest on it, gives the caller's listener to the callbacks
 * object, then hands the request to the subclass's startLoad. Subclasses assign callbacks in their
 * constructors, because load dereferences it.
 */
package app.ads3;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.AdInfo;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.GMAAdsError;
import com.unity3d.scar.adapter.common.IAdsErrorHandler;

import adapter.ScarAdMetadata;
import adapter.AdLoadListener;
import adapter.FullScreenAd;

public abstract class BaseAdLoader<T> implements FullScreenAd {

    protected QueryInfo queryInfo;

    protected ScarAdMetadata adConfig;



    protected AdCallbacks callbacks;

    /**
     * Stays null until a load callback stores the loaded ad here.
     */
    protected T ad;

    protected Context context;

    protected IAdsErrorHandler errorHandler;

    public BaseAdLoader(
            Context context, ScarAdMetadata adConfig,
            QueryInfo queryInfo, IAdsErrorHandler errorHandler) {
        this.context = context;
        this.adConfig = adConfig;
        this.queryInfo = queryInfo;
        this.errorHandler = errorHandler;
    }

    protected abstract void startLoad(AdRequest request, AdLoadListener listener);


    public void load(AdLoadListener listener) {

        // Without query info no request is sent; the error handler gets an internal load error and
        // the listener hears nothing.
        if (queryInfo != null) {
            // Create the AdInfo
            AdInfo adInfo = new AdInfo(queryInfo, adConfig.getAdString());

            // Create the AdRequest
            AdRequest adRequest = new AdRequest.Builder().setAdInfo(adInfo).build();

            callbacks.setLoadListener(listener);

            startLoad(adRequest, listener);
        } else {
            errorHandler.handleError(GMAAdsError.internalLoadError(adConfig));
        }

    }

}
