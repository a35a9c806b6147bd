// Stand-in for the OMID SDK's AdSessionContext (the creative an ad session measures).
package app.ads.session;

import android.webkit.WebView;

import java.util.List;

/**
 * Built by an unchecked public constructor, unlike OMID's factory methods, which take a partner
 * and check their arguments.
 */
public class AdSessionContext {
    private final CreativeType creativeType;
    private final WebView javaScriptSource;
    private final String nativeSource;
    private final List<VerificationScriptResource> nativeResources;

    public AdSessionContext(CreativeType creativeType, WebView javaScriptSource, String nativeSource,
                            List<VerificationScriptResource> nativeResources) {
        this.creativeType = creativeType;
        this.javaScriptSource = javaScriptSource;
        this.nativeSource = nativeSource;
        this.nativeResources = nativeResources;
    }

    public CreativeType getCreativeType() {
        return creativeType;
    }

    public WebView getJavaScriptSource() {
        return javaScriptSource;
    }

    public String getNativeSource() {
        return nativeSource;
    }

    public List<VerificationScriptResource> getNativeResources() {
        return nativeResources;
    }
}
