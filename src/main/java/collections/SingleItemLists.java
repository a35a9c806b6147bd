/*
 * Returns Kotlin's read-only one-element list; the element may be null.
 */
package collections;

import java.util.List;

import kotlin.collections.CollectionsKt;

class SingleItemLists {

    static List singletonList(Object element) {
        return CollectionsKt.listOf(element);
    }
}
