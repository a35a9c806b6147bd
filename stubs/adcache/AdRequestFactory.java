// Stand-in for the Unity Ads SCAR adapter (GMA 20) AdRequestFactory: builds the ad requests.
package adcache;

import com.google.android.gms.ads.AdRequest;

import adunit.RequestExtras;

public class AdRequestFactory {
    private final RequestExtras extras;

    public AdRequestFactory(RequestExtras extras) {
        this.extras = extras;
    }

    public AdRequest createRequest() {
        return new AdRequest.Builder().build();
    }
}
