package prefs;

/**
 * Opens settings files by name through the subclass; the default editor is the file named at
 * construction.
 */
public abstract class BasePreferences implements PrefsStorage {

    protected String name;

    public BasePreferences(String name) {
        this.name = name;
    }

    protected abstract KeyValueEditor createEditor(String name);

    protected abstract KeyValueEditor createDefaultEditor();

    @Override
    public KeyValueEditor openPrefs(String name) {
        // The parameter shadows the field, so this opens the file named here, not the one named at
        // construction.
        return createEditor(name);
    }

    @Override
    public KeyValueEditor getDefaultEditor() {
        return createDefaultEditor();
    }
}
