package util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Walks a snapshot of a list from its last element to its first (the top of a stack first), so
 * the list may change during the walk; remove() deletes the last element returned from the list
 * itself.
 */
public class SafeIterable<T> implements Iterable<T> {
    private final List<T> list;

    public SafeIterable(List<T> list) {
        this.list = list;
    }

    @Override
    public Iterator<T> iterator() {
        // Copied and then reversed, so changes to the list during the walk neither affect it nor
        // throw ConcurrentModificationException.
        List<T> copy = new ArrayList<T>(list);
        Collections.reverse(copy);
        final Iterator<T> snapshot = copy.iterator();
        return new Iterator<T>() {
            T last;

            @Override
            public boolean hasNext() {
                return snapshot.hasNext();
            }

            @Override
            public T next() {
                return last = snapshot.next();
            }

            @Override
            public void remove() {
                // Removes the first equal element from the front of the list. Before any next()
                // call, last is null.
                list.remove(last);
            }
        };
    }
}
