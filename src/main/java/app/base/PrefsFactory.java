/*
 * Creates the process-wide preferences storage, backed by libGDX preferences. Editors are opened
 * through Gdx.app, so libGDX must be initialised before first use.
 */
package app.base;

import prefs.PrefsStorage;
import prefs.BasePreferences;
import prefs.KeyValueEditor;

import com.badlogic.gdx.Gdx;

public class PrefsFactory extends BasePreferences {

    private static volatile PrefsStorage instance;

    /**
     * Only the first call's name is used. Later calls return the same instance even when they pass
     * a different name.
     */
    public static synchronized PrefsStorage getInstance(String name) {
        if (instance == null) {
            instance = new PrefsFactory(name);
        }
        return instance;
    }

    private PrefsFactory(String name) {
        super(name);
    }

    @Override
    protected KeyValueEditor createEditor(String name) {
        return new PrefsEditor(Gdx.app.getPreferences(name));
    }

    @Override
    protected KeyValueEditor createDefaultEditor() {
        // Opens an editor on the name passed to the constructor.
        return createEditor(name);
    }

}
