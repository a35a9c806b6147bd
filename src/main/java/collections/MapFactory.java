/*
 * Forwards to Kotlin's map builders. In toMap, a later pair with the same key overwrites the
 * earlier one.
 */
package collections;

import java.util.Map;

import kotlin.collections.MapsKt;

class MapFactory {

    static Map emptyMap() {
        return MapsKt.emptyMap();
    }

    static Map toMap(Iterable iterable) {
        return MapsKt.toMap(iterable);
    }

    static Map compactMap(Map map) {
        return MapsKt.optimizeReadOnlyMap(map);
    }
}
