/*
 * Keeps key-value entries in a doubly linked list in insertion order and finds keys by walking
 * from the head. Each iterator or cursor it hands out is registered in a weak map as a listener.
 * remove notifies every live one before unlinking the node, so iteration can continue past a
 * removal made through the map. Entries are immutable nodes, and put never replaces the value of a
 * key already present.
 */
package collections;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class LinkedMap<K, V> implements Iterable<Map.Entry<K, V>> {
    /**
     * head and tail are null together exactly when the map is empty.
     */
    Node<K, V> head;
    private int count = 0;
    /**
     * Live iterators, held weakly, so ones no longer referenced drop out without being removed by
     * hand.
     */
    private WeakHashMap<Listener<K, V>, Boolean> iterators;
    private Node<K, V> tail;

    interface Listener<K, V> {
        void onRemove(Node<K, V> node);
    }

    public LinkedMap() {
        this.iterators = new WeakHashMap<>();
    }

    /**
     * Entries are fixed once made: setValue throws. equals and hashCode call methods on both key
     * and value, so neither may be null.
     */
    static class Node<K, V> implements Map.Entry<K, V> {
        Node<K, V> next;
        Node<K, V> prev;
        final K key;
        final V value;

        Node(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public String toString() {
            return this.key + "=" + this.value;
        }

        @Override
        public K getKey() {
            return this.key;
        }

        @Override
        public V getValue() {
            return this.value;
        }

        @Override
        public V setValue(V value) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Node)) {
                return false;
            }
            Node node = (Node) obj;
            return this.key.equals(node.key) && this.value.equals(node.value);
        }

        @Override
        public int hashCode() {
            return this.key.hashCode() ^ this.value.hashCode();
        }
    }

    /**
     * Compares each node with key.equals from the head, so a lookup takes time in proportion to
     * the list's length; returns null when no node matches.
     */
    protected Node<K, V> findNode(K key) {
        Node<K, V> node = this.head;
        while (true) {
            if (node == null) {
                node = null;
                break;
            }
            if (node.key.equals(key)) {
                break;
            }
            node = node.next;
        }
        return node;
    }

    /**
     * Moves forward from the head one node per next(). Unlike the other iterators, it holds the
     * node last returned, not the one to return next.
     */
    private class CursorIterator implements Iterator<Map.Entry<K, V>>, Listener<K, V> {
        private boolean atStart = true;
        private Node<K, V> nextNode;

        CursorIterator() {
        }

        @Override
        public void onRemove(Node<K, V> node) {
            Node<K, V> current = this.nextNode;
            // Called before the node is unlinked, so current.prev is still its old neighbour.
            // Stepping back to it makes the next call return the node after the removed one; with
            // no predecessor, the cursor goes back to its start, so next yields the new head.
            if (node == current) {
                this.nextNode = current.prev;
                this.atStart = current.prev == null;
            }
        }

        @Override
        public Map.Entry<K, V> next() {
            if (this.atStart) {
                this.atStart = false;
                this.nextNode = LinkedMap.this.head;
            } else {
                Node<K, V> current = this.nextNode;
                this.nextNode = current != null ? current.next : null;
            }
            return this.nextNode;
        }

        @Override
        public boolean hasNext() {
            if (this.atStart) {
                return LinkedMap.this.head != null;
            }
            Node<K, V> current = this.nextNode;
            // False once the last returned node has no successor, or when that node was null.
            return (current == null || current.next == null) ? false : true;
        }
    }

    public CursorIterator cursor() {
        CursorIterator cursorIterator = new CursorIterator();
        this.iterators.put(cursorIterator, false);
        return cursorIterator;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof LinkedMap)) {
            return false;
        }
        // Sizes are compared first, then entries in order, so the same entries in a different
        // order are not equal.
        LinkedMap<K, V> linkedMap = (LinkedMap) other;
        if (size() != linkedMap.size()) {
            return false;
        }
        Iterator<Map.Entry<K, V>> it = iterator();
        Iterator<Map.Entry<K, V>> it2 = linkedMap.iterator();
        while (it.hasNext() && it2.hasNext()) {
            Map.Entry<K, V> next = it.next();
            Map.Entry<K, V> next2 = it2.next();
            if ((next == null && next2 != null) || (next != null && !next.equals(next2))) {
                return false;
            }
        }
        return (it.hasNext() || it2.hasNext()) ? false : true;
    }

    public int hashCode() {
        // Summing entry hashes gives equal maps equal hashes, since equality needs the same
        // entries.
        Iterator<Map.Entry<K, V>> it = iterator();
        int hash = 0;
        while (it.hasNext()) {
            hash += it.next().hashCode();
        }
        return hash;
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        // Walks from head to tail. Registering it lets remove shift its position when the node
        // under it is removed.
        ForwardIterator forwardIterator = new ForwardIterator(this.head, this.tail);
        this.iterators.put(forwardIterator, false);
        return forwardIterator;
    }

    public Iterator<Map.Entry<K, V>> reverseIterator() {
        ReverseIterator reverseIterator = new ReverseIterator(this.tail, this.head);
        this.iterators.put(reverseIterator, false);
        return reverseIterator;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        Iterator<Map.Entry<K, V>> it = iterator();
        while (it.hasNext()) {
            sb.append(it.next().toString());
            if (it.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    protected Node<K, V> addNode(K key, V value) {
        Node<K, V> node = new Node<>(key, value);
        this.count++;
        Node<K, V> last = this.tail;
        if (last == null) {
            this.head = node;
            this.tail = node;
            return node;
        }
        last.next = node;
        node.prev = this.tail;
        this.tail = node;
        return node;
    }

    public V put(K key, V value) {
        // Unlike java.util.Map, a key already present keeps its old value, which is returned; for
        // example, put(a,1) then put(a,2) leaves 1 and returns 1. Null comes back only when the
        // key was added.
        Node<K, V> node = findNode(key);
        if (node != null) {
            return node.value;
        }
        addNode(key, value);
        return null;
    }

    public V remove(K key) {
        Node<K, V> toRemove = findNode(key);
        if (toRemove == null) {
            return null;
        }
        this.count--;
        // Listeners run before any link changes, so each can still step from the removed node to
        // its neighbours.
        if (!this.iterators.isEmpty()) {
            Iterator<Listener<K, V>> it = this.iterators.keySet().iterator();
            while (it.hasNext()) {
                it.next().onRemove(toRemove);
            }
        }
        Node<K, V> prev = toRemove.prev;
        if (prev != null) {
            prev.next = toRemove.next;
        } else {
            this.head = toRemove.next;
        }
        Node<K, V> next = toRemove.next;
        if (next != null) {
            next.prev = toRemove.prev;
        } else {
            this.tail = toRemove.prev;
        }
        // Cleared only after the listeners have used these links.
        toRemove.next = null;
        toRemove.prev = null;
        return toRemove.value;
    }

    public Map.Entry<K, V> getHead() {
        return this.head;
    }

    public Map.Entry<K, V> getTail() {
        return this.tail;
    }

    public int size() {
        return this.count;
    }

    /**
     * Starts at head and ends at tail. Here prevOf follows next, the step computeNext takes, and
     * nextOf follows prev, the step back used when the end node is removed.
     */
    static class ForwardIterator<K, V> extends AbstractNodeIterator<K, V> {
        ForwardIterator(Node<K, V> start, Node<K, V> end) {
            super(start, end);
        }

        @Override
        Node<K, V> nextOf(Node<K, V> node) {
            return node.prev;
        }

        @Override
        Node<K, V> prevOf(Node<K, V> node) {
            return node.next;
        }
    }

    /**
     * Starts at tail and ends at head, stepping through prev.
     */
    private static class ReverseIterator<K, V> extends AbstractNodeIterator<K, V> {
        ReverseIterator(Node<K, V> start, Node<K, V> end) {
            super(start, end);
        }

        @Override
        Node<K, V> nextOf(Node<K, V> node) {
            return node.next;
        }

        @Override
        Node<K, V> prevOf(Node<K, V> node) {
            return node.prev;
        }
    }

    /**
     * Holds the node to return next and the last node to return; end becomes null once the walk is
     * over, which stops computeNext.
     */
    private static abstract class AbstractNodeIterator<K, V> implements Iterator<Map.Entry<K, V>>, Listener<K, V> {
        Node<K, V> current;
        Node<K, V> end;

        abstract Node<K, V> nextOf(Node<K, V> node);

        abstract Node<K, V> prevOf(Node<K, V> node);

        AbstractNodeIterator(Node<K, V> start, Node<K, V> end) {
            this.end = end;
            this.current = start;
        }

        @Override
        public boolean hasNext() {
            return this.current != null;
        }

        @Override
        public Map.Entry<K, V> next() {
            Node<K, V> node = this.current;
            this.current = computeNext();
            return node;
        }

        private Node<K, V> computeNext() {
            // Reaching end stops the walk; end is null for an empty map and after its last node is
            // removed mid-walk.
            if (this.current == this.end || this.end == null) {
                return null;
            }
            return prevOf(this.current);
        }

        @Override
        public void onRemove(Node<K, V> node) {
            // Example: walking A,B,C forward with current B, removing B moves current to C.
            // Removing C, the end, moves end back to B. Removing the node that is both current and
            // end finishes the walk.
            if (this.end == node && node == this.current) {
                this.current = null;
                this.end = null;
            }
            if (this.end == node) {
                this.end = nextOf(node);
            }
            if (this.current == node) {
                this.current = computeNext();
            }
        }
    }
}
