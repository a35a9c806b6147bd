/*
 * Forwards to Kotlin's addAll, which returns true only when the collection actually changed.
 */
package collections;

import java.util.Collection;

import kotlin.collections.CollectionsKt;

class MutableCollections {

    static boolean addAll(Collection collection, Iterable elements) {
        return CollectionsKt.addAll(collection, elements);
    }
}
