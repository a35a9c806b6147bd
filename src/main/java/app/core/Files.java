package app.core;

import files.FileRef;

/**
 * Creates FileRef handles for each storage kind. External and local storage each have their own
 * availability check.
 */
public interface Files {

	enum FileType {
		Classpath,

		Internal,

		External,

		Absolute,

		Local
	}

	FileRef classpath (String path);

	FileRef internal (String path);

	boolean isExternalStorageAvailable ();

	FileRef external (String path);

	boolean isLocalStorageAvailable ();

	/** Returns a handle for the given path, resolved by the given file type. */
	FileRef absolute (String path, FileType type);

	String getExternalStoragePath ();

	String getLocalStoragePath ();

	FileRef local (String path);
}
