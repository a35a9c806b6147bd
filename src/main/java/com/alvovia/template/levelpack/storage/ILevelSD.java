/*
 * Saved state of one level: its progress, a finished flag, a not-downloaded flag, and a replay
 * action.
 */
package com.alvovia.template.levelpack.storage;

import com.jalvono.common.IMarkerGsonSerializable;

public interface ILevelSD extends IMarkerGsonSerializable {
    float getProgress();

    boolean isFinnished();

    boolean isNotDownloaded();

    void replay();
}
