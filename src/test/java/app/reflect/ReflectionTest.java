/*
 * Calls a private constructor and a public method of a private nested class through the reflection
 * wrappers. It checks that an exception thrown by the method comes back as a ReflectionException,
 * and it creates, writes and reads a primitive int array through the array helpers.
 */
package app.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.InvocationTargetException;

import org.junit.Test;

public class ReflectionTest {

    /**
     * Private class with a private constructor, so the wrapped constructor needs setAccessible
     * before newInstance.
     */
    private static class Counter {
        int count;

        private Counter(int start) {
            count = start;
        }

        public int add(int step) {
            if (step < 0) {
                throw new IllegalArgumentException("negative");
            }
            // Returns the new running total: starting at 5, a step of 3 gives 8.
            return count += step;
        }
    }

    @Test
    public void reflectedCallsAndTheirFailures() throws Exception {
        ConstructorWrapper constructor = new ConstructorWrapper(Counter.class.getDeclaredConstructor(int.class));
        constructor.setAccessible(true);
        Counter counter = (Counter) constructor.newInstance(5);

        MethodWrapper add = new MethodWrapper(Counter.class.getMethod("add", int.class));
        assertEquals(8, add.invoke(counter, 3));
        try {
            add.invoke(counter, -1);
            fail();
        } catch (ReflectionException e) {
            // The IllegalArgumentException from add arrives wrapped in an
            // InvocationTargetException, which is itself the cause of the ReflectionException
            // naming the method.
            assertEquals("Exception occurred in method: add", e.getMessage());
            assertTrue(e.getCause() instanceof InvocationTargetException);
        }

        Object array = ArrayAccess.newArray(int.class, 2);
        ArrayAccess.setElement(array, 1, 7);
        assertEquals(7, ArrayAccess.get(array, 1));
        assertEquals(2, ArrayAccess.getLength(array));
    }
}
