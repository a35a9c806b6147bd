/*
 * Static forwards to Kotlin's ArraysKt helpers. single throws unless the char array holds exactly
 * one element, and first throws on an empty array.
 */
package collections;

import java.util.List;

import kotlin.collections.ArraysKt;

class ArrayOperations {

    static List asList(Object[] array) {
        return ArraysKt.asList(array);
    }

    static char single(char[] chars) {
        return ArraysKt.single(chars);
    }

    static Object first(Object[] array) {
        return ArraysKt.first(array);
    }

    static List toList(Object[] array) {
        return ArraysKt.toList(array);
    }
}
