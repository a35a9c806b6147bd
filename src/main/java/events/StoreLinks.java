package events;

/**
 * Opens store pages and links: another app's page, this game's page to rate it, a web page.
 */
public interface StoreLinks {
    /**
     * Opens another app's store page by its store id.
     */
    void openStore(String storeId);

    void openRatePage();

    void openUrl(String url);

    /** The link to this game's store page, for sharing. */
    String getShareUrl();
}
