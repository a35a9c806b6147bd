/*
 * Public static facade over map helpers: each method forwards to MapSizing or MapFactory unchanged
 * and returns that result, using raw Map types.
 */
package collections;

import java.util.Map;

public final class MapExtensions extends MapOperations {

    public static int mapCapacity(int expectedSize) {
        return MapSizing.mapCapacity(expectedSize);
    }

    public static Map emptyMap() {
        return MapFactory.emptyMap();
    }

    public static Map toMap(Iterable iterable) {
        return MapFactory.toMap(iterable);
    }

    public static Map compactMap(Map map) {
        return MapFactory.compactMap(map);
    }
}
