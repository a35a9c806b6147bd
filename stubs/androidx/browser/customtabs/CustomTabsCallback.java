// Stand-in for androidx.browser.customtabs.CustomTabsCallback (the session's event callback).
package androidx.browser.customtabs;

public class CustomTabsCallback {
}
