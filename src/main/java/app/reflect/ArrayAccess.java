/*
 * Static wrappers over java.lang.reflect.Array that read, size, create and write arrays of any
 * component type; elements of primitive arrays are boxed and unboxed.
 */
package app.reflect;

import java.lang.reflect.Array;

public final class ArrayAccess {
    public static Object get(Object obj, int index) {
        return Array.get(obj, index);
    }

    public static int getLength(Object object) {
        return Array.getLength(object);
    }

    public static Object newArray(Class type, int size) {
        return Array.newInstance(type, size);
    }

    public static void setElement(Object target, int index, Object value) {
        Array.set(target, index, value);
    }
}
