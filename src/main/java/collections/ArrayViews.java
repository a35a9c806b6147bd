/*
 * Wraps Arrays.asList: a fixed-size list backed by the array, so writes show through.
 */
package collections;

import java.util.Arrays;
import java.util.List;

class ArrayViews {

    static <T> List<T> asList(T[] array) {
        return Arrays.asList(array);
    }
}
