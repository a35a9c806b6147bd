// Stand-in for the Unity Ads SCAR adapter (GMA 20) AdRequestFactory: builds the ad requests.
package adcache;

import com.google.android.gms.ads.AdRequest;

import adunit.AdUnitIdentity;

public class AdCache {
    private final AdUnitIdentity extras;

    public AdCache(AdUnitIdentity extras) {
        this.extras = extras;
    }

    public AdRequest createRequest() {
        return new AdRequest.Builder().build();
    }
}
