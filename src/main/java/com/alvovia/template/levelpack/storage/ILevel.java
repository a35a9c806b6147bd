/*
 * Level data for serialization, exposing only a background value through getBg.
 */
package com.alvovia.template.levelpack.storage;

import com.jalvono.common.IMarkerGsonSerializable;

public interface ILevel extends IMarkerGsonSerializable {
    String getBg();
}
