// Stand-in for the OMID SDK's publisher of HTML and JavaScript creatives (the ad's own web view).
package app.ads.publisher;

import android.webkit.WebView;

public class JavaScriptPublisher extends AdSessionPublisher {
    final WebView webView;

    public JavaScriptPublisher(WebView webView) {
        this.webView = webView;
    }
}
