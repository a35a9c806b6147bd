package com.jalvono.common.storage;

import com.jalvono.common.IMarkerGsonSerializable;

/**
 * Marker interface that is suppose to be implemented by defaultValueProvider class for particular STO type
 */
public interface IDefaultValuesProviderSTO extends IMarkerGsonSerializable {
}
