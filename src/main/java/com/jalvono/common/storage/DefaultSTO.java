/*
 * Base for stored objects: the public constructor sets the id, then calls the subclass's
 * initDefault with the given provider.
 */
package com.jalvono.common.storage;

import com.jalvono.common.IMarkerGsonSerializable;

public abstract class DefaultSTO<T extends IStorageObject, DVP extends IDefaultValuesProviderSTO> implements IStorageObject<T, DVP>, IMarkerGsonSerializable {


    /**
     * Transient, so Gson leaves it out of saved JSON; init(from) restores it by copying the id
     * from another instance.
     */
    private transient String id;


    protected DefaultSTO() {
    }

    private void init(String id) {
        this.id = id;
    }

    public DefaultSTO(String id, DVP defaultsProvider) {
        init(id);
        initDefault(defaultsProvider);
    }

    @Override
    public void init(T from) {
        init(from.getId());
        initSpecific(from);
    }

    @Override
    public String getId() {
        return id;
    }

    public void initSpecific(T from) {
    }
}
