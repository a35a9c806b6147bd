package collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class LinkedMapTest {

    /**
     * Shared with walk, which removes and adds entries while an iterator over this same map is
     * running.
     */
    private final HashLinkedMap<String, Integer> map = new HashLinkedMap<>();

    /** Walks the iterator; on "b" it removes "b" and "c" and adds "e". */
    private List<String> walk(Iterator<Map.Entry<String, Integer>> it) {
        List<String> seen = new ArrayList<>();
        while (it.hasNext()) {
            String key = it.next().getKey();
            seen.add(key);
            if (key.equals("b")) {
                map.remove("b");
                map.remove("c");
                map.put("e", 5);
            }
        }
        return seen;
    }

    private void fill() {
        for (String key : new String[]{"a", "b", "c", "d"}) {
            // Each value follows its letter: "a" is 1, "b" 2, up to "d" 4, which the toString
            // check relies on.
            map.put(key, key.charAt(0) - 'a' + 1);
        }
    }

    @Test
    public void iteratesWhileEntriesAreRemovedAndAdded() {
        // The plain iterator skips removed entries and stops at the last entry it started with.
        fill();
        assertEquals(List.of("a", "b", "d"), walk(map.iterator()));
        // The cursor also reaches entries added meanwhile.
        map.remove("a");
        map.remove("d");
        map.remove("e");
        fill();
        assertEquals(List.of("a", "b", "d", "e"), walk(map.cursor()));
        assertEquals("[a=1, d=4, e=5]", map.toString());
        // An existing key keeps its value; getEntry gives the key's own entry.
        assertEquals(Integer.valueOf(1), map.put("a", 9));
        assertEquals("d", map.getEntry("d").getKey());
        assertEquals(Integer.valueOf(1), map.getEntry("a").getValue());
        assertNull(map.getEntry("b"));
    }
}
