package app.ads.session;

/** Describes the creative type for the ad.  */
public enum CreativeType {

	/** The creative is HTML. */
	HTML("html"),
	/** The creative is native. */
	NATIVE("native"),
	/** The creative is Javascript. */
	JAVASCRIPT("javascript");

	private final String value;

	CreativeType(final String value) {
		this.value = value;
	}

	/**
	 * Returns the lowercase wire value, not the constant name, so string comparisons must use
	 * "html", "native" or "javascript".
	 */
	@Override public String toString() {
		return value;
	}
}
