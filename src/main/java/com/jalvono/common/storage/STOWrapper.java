/*
 * Forwards each IStorageObject call to a held instance that can be swapped. Storage.load replaces
 * the held object with the one read from preferences, so callers keep one wrapper while the object
 * inside changes.
 */
package com.jalvono.common.storage;

import com.jalvono.common.IMarkerGsonSerializable;

/**
 * Wrapper class allowing access to instance of different descendants of {@link IStorageObject} via
 * same {@link STOWrapper} instance
 */
public class STOWrapper<T extends IStorageObject, DVP extends IDefaultValuesProviderSTO> implements IStorageObject<T, DVP>, IMarkerGsonSerializable {


    private T                                                    sto;


    public STOWrapper(T sto) {
        this.sto = sto;
    }


    @Override
    public boolean checkForUpgrade() {
        return sto.checkForUpgrade();
    }

    @Override
    public void initDefault(DVP valuesProvider) {
        sto.initDefault(valuesProvider);
    }

    @Override
    public void init(T from) {
        sto.init(from);
    }

    @Override
    public String getId() {
        return sto.getId();
    }

    public T getSto() {
        return sto;
    }

    public void setSto(T sto) {
        this.sto = sto;
    }

    /**
     * Returns the held object's runtime class, which Storage uses as the Gson target type; a null
     * held object makes this throw NullPointerException.
     */
    public Class<? extends IStorageObject> getKlass() {
        return (Class<? extends IStorageObject>) sto.getClass();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
