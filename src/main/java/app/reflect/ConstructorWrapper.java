/*
 * Wraps a reflective Constructor so that creating an instance throws one checked
 * ReflectionException in place of four reflection exceptions. Each message names the declaring
 * class and keeps the original exception as its cause. Only code in this package can create a
 * wrapper.
 */
package app.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public final class ConstructorWrapper {
    private final Constructor constructor;

    ConstructorWrapper(Constructor constructor) {
        this.constructor = constructor;
    }

    public Object newInstance(Object... args) throws ReflectionException {
        try {
            return this.constructor.newInstance(args);
        } catch (IllegalArgumentException e) {
            throw new ReflectionException("Illegal argument(s) supplied to constructor for class: " + getDeclaringClass().getName(), e);
        } catch (InstantiationException e) {
            throw new ReflectionException("Could not instantiate instance of class: " + getDeclaringClass().getName(), e);
        } catch (IllegalAccessException e) {
            throw new ReflectionException("Could not instantiate instance of class: " + getDeclaringClass().getName(), e);
        } catch (InvocationTargetException e) {
            // An exception thrown by the constructor itself arrives wrapped in
            // InvocationTargetException, so the real error is the cause of that exception.
            throw new ReflectionException("Exception occurred in constructor for class: " + getDeclaringClass().getName(), e);
        }
    }

    public Class getDeclaringClass() {
        return this.constructor.getDeclaringClass();
    }

    /**
     * Pass true before newInstance when the constructor is not accessible from here; otherwise the
     * access failure surfaces as a ReflectionException.
     */
    public void setAccessible(boolean accessible) {
        this.constructor.setAccessible(accessible);
    }
}
