/*
 * Read-only holder of a verification script's URL, vendor key and parameter string.
 */
package app.ads.session;

import java.net.URL;

/** Defines a verification script resource. */
public final class VerificationScriptResource {

	private URL url;
	private String vendorKey;
	private String params;

	public URL getUrl() {
		return url;
	}

	public String getVendorKey() {
		return vendorKey;
	}

	public String getParams() {
		return params;
	}
}
