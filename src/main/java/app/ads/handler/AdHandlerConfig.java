package app.ads.handler;

import app.ads.BaseAdManager;
import app.ads.api.Constants.AdNetwork;
import app.ui.ActivityHost;

import java.util.List;

/**
 * The mediation controller: one adapter per configured network, in the configured order, serving
 * the interstitial unit that hosts it.
 */
public class AdHandlerConfig extends BaseAdManager<ActivityHost> {
    /**
     * Each pair is a network and a flag; both go to BaseAdManager unchanged.
     */
    public AdHandlerConfig(ActivityHost host, List<util.Pair<AdNetwork, Boolean>> networks) {
        super(host, networks);
    }
}
