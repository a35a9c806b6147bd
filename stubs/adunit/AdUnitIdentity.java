// Stand-in for the Unity Ads SCAR adapter (GMA 20) RequestExtras: the adapter version sent with each request.
package adunit;

public class AdUnitIdentity {
    private final String version;

    public AdUnitIdentity(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
