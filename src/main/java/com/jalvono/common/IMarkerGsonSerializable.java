package com.jalvono.common;

/**
 * Just a marker for GSON serialization
 */
public interface IMarkerGsonSerializable {

}
