/*
 * Contract for showing interstitial and rewarded ads, with callbacks for whether the ad can be
 * shown.
 */
package app.ads.api;

public interface AdShower {

    void showInterstitial(String type, String pack, Runnable actionIfCan, String tag);

    /**
     * The second callback is a separate path for when no rewarded ad is shown, unlike the
     * interstitial method, which takes only one.
     */
    void showRewarded(String type, String source, Runnable actionIfCan, Runnable actionIfCannot, String tag, String text);

    /**
     * Empty nested class with no members.
     */
    class Marker{

    }
}
