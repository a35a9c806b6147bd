package requests;

/**
 * Told when an ad request ends; a preload only prepares the ad for later.
 */
public interface AdRequestListener {
    /**
     * isPreload is true when the request only prepares the ad rather than showing it now.
     */
    void onAdRequest(AdRequestSource.AdRequest request, boolean success, boolean isPreload);
}
