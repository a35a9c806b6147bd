/*
 * Wraps a reflective Method so that argument, access and invocation failures become a
 * ReflectionException that names the method and keeps the original as cause.
 */
package app.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class MethodWrapper {
    private final Method method;

    MethodWrapper(Method method) {
        this.method = method;
    }

    public Object invoke(Object obj, Object... args) throws ReflectionException {
        try {
            // For static methods obj is ignored; for instance methods a null obj throws
            // NullPointerException, which is not caught here.
            return this.method.invoke(obj, args);
        } catch (IllegalArgumentException e) {
            throw new ReflectionException("Illegal argument(s) supplied to method: " + getName(), e);
        } catch (IllegalAccessException e) {
            throw new ReflectionException("Illegal access to method: " + getName(), e);
        } catch (InvocationTargetException e) {
            throw new ReflectionException("Exception occurred in method: " + getName(), e);
        }
    }

    public String getName() {
        return this.method.getName();
    }
}
