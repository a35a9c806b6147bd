package com.jalvono.common.storage;

import com.jalvono.common.IMarkerGsonSerializable;

/**
 * Interface that is suppose to be implemented by objects accessed via Storage
 */
public interface IStorageObject<T extends IStorageObject, DVP extends IDefaultValuesProviderSTO> extends IMarkerGsonSerializable {


    /**
     * Storage.load saves the object again whenever this returns true.
     */
    boolean checkForUpgrade();

    void initDefault(DVP valuesProvider);

    /**
     * Storage.load calls this on the freshly parsed object, passing the in-memory instance it
     * replaces.
     */
    void init(T from);

    String getId();
}
