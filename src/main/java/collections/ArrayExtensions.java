/*
 * Public static facade over array helpers: each method passes its arguments unchanged to
 * ArrayCopying or ArrayOperations and returns that result.
 */
package collections;

import java.util.List;

public final class ArrayExtensions extends ArrayOperations {

    public static Object[] copyInto(Object[] array, Object[] destination, int offset, int start, int end, int flags, Object extra) {
        return ArrayCopying.copyInto(array, destination, offset, start, end, flags, extra);
    }

    public static List asList(Object[] array) {
        // Naming ArrayOperations explicitly calls the superclass's static method, not this one, so
        // there is no recursion.
        return ArrayOperations.asList(array);
    }

    public static char single(char[] chars) {
        return ArrayOperations.single(chars);
    }

    public static Object first(Object[] array) {
        return ArrayOperations.first(array);
    }

    public static List toList(Object[] array) {
        return ArrayOperations.toList(array);
    }
}
