/*
 * Empty marker interface that declares no members and only tags the types that implement it.
 */
package com.jalvono.common;

public interface IMarkerDoNotProguarded {

}
