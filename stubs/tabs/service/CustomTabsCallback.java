// Stand-in for androidx.browser.customtabs.CustomTabsCallback (the session's event callback).
package tabs.service;

public class CustomTabsCallback {
}
