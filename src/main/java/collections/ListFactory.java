/*
 * Static forwards to Kotlin's list builders. compactList swaps a list of zero or one element for
 * the shared empty list or a singleton, and fail always throws an ArithmeticException.
 */
package collections;

import java.util.List;

import kotlin.collections.CollectionsKt;

class ListFactory {

    static List emptyList() {
        return CollectionsKt.emptyList();
    }

    static List listOf(Object... elements) {
        return CollectionsKt.listOf(elements);
    }

    static List compactList(List list) {
        return CollectionsKt.optimizeReadOnlyList(list);
    }

    static void fail() {
        CollectionsKt.throwIndexOverflow();
    }
}
