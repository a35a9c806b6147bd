// Stand-in for the Unity Ads SCAR adapter's IScarAd.
package adapter;

import android.app.Activity;

public interface FullScreenAd {
    void show(Activity activity);
}
