/*
 * Contract for the game-specific payload that GameConfig carries as its gameData.
 */
package com.jalvono.common.storage;

import com.jalvono.common.IMarkerGsonSerializable;

public interface IGameData<GD extends IGameData> extends IMarkerGsonSerializable {

    boolean isInitial();

    void setLostValues(GD gameData);

    void postProcess();
}
