package prefs;

/**
 * Opens the saved settings files by name.
 */
public interface AdRequestListener {

    KeyValueEditor openPrefs(String name);

    KeyValueEditor getDefaultEditor();
}
