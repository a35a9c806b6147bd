/*
 * Adds a key-to-node hash index to LinkedMap, so findNode, contains and getEntry look keys up in
 * the hash map instead of walking the list, while the nodes still keep insertion order.
 */
package collections;

import java.util.HashMap;
import java.util.Map;

public class HashLinkedMap<K, V> extends LinkedMap<K, V> {
    private HashMap<K, LinkedMap.Node<K, V>> nodesByKey;

    public HashLinkedMap() {
        this.nodesByKey = new HashMap<>();
    }

    @Override
    public V put(K key, V value) {
        // As in LinkedMap, an existing key keeps its old value, which is returned; only a new key
        // is appended and indexed.
        Node<K, V> node = findNode(key);
        if (node != null) {
            return node.value;
        }
        LinkedMap.Node<K, V> added = addNode(key, value);
        nodesByKey.put(key, added);
        return null;
    }

    @Override
    public V remove(K key) {
        V removed = super.remove(key);
        nodesByKey.remove(key);
        return removed;
    }

    public Map.Entry<K, V> getEntry(K key) {
        return contains(key) ? nodesByKey.get(key) : null;
    }

    @Override
    protected LinkedMap.Node<K, V> findNode(K key) {
        return this.nodesByKey.get(key);
    }

    public boolean contains(K key) {
        return nodesByKey.containsKey(key);
    }
}
