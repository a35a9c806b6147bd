// Stand-in for the Unity Ads SCAR adapter (GMA 20) RequestExtras: the adapter version sent with each request.
package adunit;

public class RequestExtras {
    private final String version;

    public RequestExtras(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
