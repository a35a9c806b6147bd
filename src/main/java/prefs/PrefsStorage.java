package prefs;

/**
 * Opens the saved settings files by name.
 */
public interface PrefsStorage {

    KeyValueEditor openPrefs(String name);

    /**
     * The editor of the file the storage was set up with, rather than one named on each call.
     */
    KeyValueEditor getDefaultEditor();
}
