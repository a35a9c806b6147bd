/*
 * Adds an initial coin count to the defaults that IDefaultValuesProviderSTO declares.
 */
package com.dalnetec.colormatchgdx.persistence;

import com.jalvono.common.storage.IDefaultValuesProviderSTO;

public interface ICommonStorageDefaultValuesProvider extends IDefaultValuesProviderSTO {
    int getInitialCoinsCount();
}
