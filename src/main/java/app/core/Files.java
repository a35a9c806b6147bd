package app.core;

import com.badlogic.gdx.files.FileHandle;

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

	FileHandle classpath (String path);

	FileHandle internal (String path);

	boolean isExternalStorageAvailable ();

	FileHandle external (String path);

	boolean isLocalStorageAvailable ();

	/** Returns a handle for the given path, resolved by the given file type. */
	FileHandle absolute (String path, FileType type);

	String getExternalStoragePath ();

	String getLocalStoragePath ();

	FileHandle local (String path);
}
