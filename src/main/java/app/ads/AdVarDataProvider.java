/*
 * Declares supplying the AdVarData object.
 */
package app.ads;

import com.jalvono.common.advar.data.AdVarData;

public interface AdVarDataProvider {
    AdVarData getAdVarData();
}
