/*
 * Public static facade over list, set, iterable and collection helpers; each method forwards its
 * arguments unchanged to a helper class and returns its result. Raw types mean element types are
 * not checked at compile time.
 */
package collections;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public final class CollectionExtensions extends IterableOperations {

    public static List singletonList(Object element) {
        return SingleItemLists.singletonList(element);
    }

    public static List emptyList() {
        return ListFactory.emptyList();
    }

    public static List listOf(Object... elements) {
        return ListFactory.listOf(elements);
    }

    public static List compactList(List list) {
        return ListFactory.compactList(list);
    }

    public static void fail() {
        // Only delegates; whatever ListFactory.fail does, including throwing, passes straight to
        // the caller.
        ListFactory.fail();
    }

    public static int sizeOrDefault(Iterable iterable, int defaultSize) {
        return IterableSizing.sizeOrDefault(iterable, defaultSize);
    }

    public static boolean addAll(Collection collection, Iterable elements) {
        return MutableCollections.addAll(collection, elements);
    }

    public static boolean contains(Iterable iterable, Object element) {
        // The class-qualified call reaches IterableOperations' own method, not this hiding one, so
        // it doesn't recurse; the same holds for the calls below.
        return IterableOperations.contains(iterable, element);
    }

    public static List sortedWith(Iterable iterable, Comparator comparator) {
        return IterableOperations.sortedWith(iterable, comparator);
    }

    public static List toList(Iterable iterable) {
        return IterableOperations.toList(iterable);
    }

    public static Set toSet(Iterable iterable) {
        return IterableOperations.toSet(iterable);
    }

    public static List plus(Iterable iterable, Iterable elements) {
        return IterableOperations.plus(iterable, elements);
    }
}
