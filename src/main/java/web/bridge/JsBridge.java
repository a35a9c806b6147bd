/*
 * Exposes performAction to JavaScript in a WebView and hands each action string to a listener.
 */
package web.bridge;

import android.util.Log;
import android.webkit.JavascriptInterface;

public class JsBridge {
    private ActionListener listener;

    public JsBridge(ActionListener listener){
        this.listener = listener;
    }

    /**
     * The annotation makes this method callable from page scripts; each call is logged and then
     * forwarded unchanged.
     */
    @JavascriptInterface
    public void performAction(String value) {
        Log.d("JavascriptBridge", "actionClicked(" + value + ")");
        listener.onAction(value);
    }

    public interface ActionListener {
        void onAction(String action);
    }
}
