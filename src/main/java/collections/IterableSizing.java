/*
 * Forwards to collectionSizeOrDefault: the real size when the iterable is a Collection, otherwise
 * defaultSize.
 */
package collections;

import kotlin.collections.CollectionsKt;

class IterableSizing {

    static int sizeOrDefault(Iterable iterable, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault(iterable, defaultSize);
    }
}
