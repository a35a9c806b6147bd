/*
 * Checked exception thrown by the reflection wrappers, carrying a message and the underlying
 * failure as cause.
 */
package app.reflect;

public class ReflectionException extends Exception {
    public ReflectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
