/*
 * Static forwards to Kotlin's CollectionsKt helpers. sortedWith, toList and plus build new lists
 * and leave their inputs untouched. toSet keeps the first of any duplicates in iteration order,
 * and contains compares by equals.
 */
package collections;

import java.util.Comparator;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

class IterableOperations {

    static boolean contains(Iterable iterable, Object element) {
        return CollectionsKt.contains(iterable, element);
    }

    static List sortedWith(Iterable iterable, Comparator comparator) {
        return CollectionsKt.sortedWith(iterable, comparator);
    }

    static List toList(Iterable iterable) {
        return CollectionsKt.toList(iterable);
    }

    static Set toSet(Iterable iterable) {
        return CollectionsKt.toSet(iterable);
    }

    static List plus(Iterable iterable, Iterable elements) {
        return CollectionsKt.plus(iterable, elements);
    }
}
