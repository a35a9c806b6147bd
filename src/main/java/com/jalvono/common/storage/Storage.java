/*
 * Persists storage objects as JSON strings in a key-value preferences store, keyed by each
 * object's id. save serializes the wrapped object with Gson and optionally flushes. load parses
 * the stored JSON into the wrapper's current class, copies state from the old instance, swaps the
 * result in, and saves again when the object reports an upgrade.
 */
package com.jalvono.common.storage;

import com.jalvono.common.IMarkerGsonSerializable;

import com.google.gson.Gson;

import prefs.KeyValueEditor;

/**
 * Class that is suppose to receive objects implementing {@link IStorageObject} for saving or loading
 * The way save and loding performed individually for every STO object, the only thing implementing by this class
 */
public class Storage implements IMarkerGsonSerializable {


    KeyValueEditor preferences;
    private Gson gson;


    public Storage(KeyValueEditor preferences) {
        this.preferences = preferences;
        gson = new Gson();
    }

    public boolean isExists(STOWrapper stoWrapper) {
        return isExists(stoWrapper.getId());
    }

    /**
     * A missing entry returns false and nothing is saved.
     */
    public boolean load(STOWrapper stoWrapper) {
        return load(stoWrapper, false, false, false);
    }

    public boolean save(STOWrapper stoWrapper) {
        return save(stoWrapper, true);
    }

    public boolean isExists(String stoId) {
        return preferences.contains(stoId);
    }

    /**
     * For an absent key, either saves the current object and returns positiveSaveIfMissingResult,
     * or returns negativeSaveIfMissingResult; the caller chooses both values.
     */
    public <T extends IStorageObject, DVP extends IDefaultValuesProviderSTO> boolean load(STOWrapper<T, DVP> stoWrapper, boolean saveIfMissing, boolean positiveSaveIfMissingResult, boolean negativeSaveIfMissingResult) {
        String stoId = stoWrapper.getId();
        if (!preferences.contains(stoId)) {
            if (saveIfMissing) {
                save(stoWrapper);
                return positiveSaveIfMissingResult;
            }
            return negativeSaveIfMissingResult;
        }
        String content = preferences.getString(stoId, null);
        // Parses into the held object's runtime class, so the wrapper must hold an instance of the
        // concrete type before loading.
        IStorageObject fromPrefs = gson.fromJson(content, stoWrapper.getKlass());
        // Copies from the pre-load instance into the parsed one; for DefaultSTO this restores the
        // transient id that the JSON lacks.
        fromPrefs.init(stoWrapper.getSto());
        ((STOWrapper) stoWrapper).setSto(fromPrefs);
        if (stoWrapper.checkForUpgrade()) {
            // Writes the upgraded state back and flushes it.
            save(stoWrapper);
        }
        return true;
    }

    public boolean save(STOWrapper stoWrapper, boolean syncronously) {
        String json = gson.toJson(stoWrapper.getSto());
        preferences.putString(stoWrapper.getId(), json);
        if (syncronously) {
            preferences.flush();
        }
        return true;
    }


}
