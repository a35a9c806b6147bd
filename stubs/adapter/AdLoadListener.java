// Stand-in for the Unity Ads SCAR adapter's IScarLoadListener.
package adapter;

public interface AdLoadListener {
    void onAdLoaded();
}
