// Stand-in for the Unity Ads SCAR adapter's ScarAdMetadata: placement, query, ad string and ad unit of one ad.
package adapter;

public class ScarAdMetadata {
    private final String placementId;
    private final String queryId;
    private final String adUnitId;
    private final String adString;

    public ScarAdMetadata(String placementId, String queryId, String adUnitId, String adString) {
        this.placementId = placementId;
        this.queryId = queryId;
        this.adUnitId = adUnitId;
        this.adString = adString;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getQueryId() {
        return queryId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getAdString() {
        return adString;
    }
}
