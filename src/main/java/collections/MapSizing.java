/*
 * Forwards to Kotlin's mapCapacity, which turns an expected entry count into a HashMap initial
 * capacity.
 */
package collections;

import kotlin.collections.MapsKt;

class MapSizing {

    static int mapCapacity(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }
}
