package app.ads.session;

/** Describes the friendly obstruction purpose.  */
public enum FriendlyObstructionType {
	/** The friendly obstruction is a video control. */
	VIDEO_CONTROLS,
	/** The friendly obstruction is an ad close button. */
	CLOSE_AD,
	/** The friendly obstruction is not visible. */
	NOT_VISIBLE,
	/** The friendly obstruction is not one of the others. */
	OTHER
}
