package collections;

import kotlin.collections.ArraysKt;

class ArrayCopying {

    /**
     * For example, flags 24 copies from index 0 to array.length, with offset used as passed.
     */
    static Object[] copyInto(Object[] array, Object[] destination, int offset, int start, int end, int flags, Object extra) {
        // flags marks the arguments left to their defaults: offset 4, start 8, end 16.
        return ArraysKt.copyInto(array, destination, (flags & 4) != 0 ? 0 : offset, (flags & 8) != 0 ? 0 : start, (flags & 16) != 0 ? array.length : end);
    }
}
