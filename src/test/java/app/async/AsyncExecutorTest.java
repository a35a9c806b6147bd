/*
 * Submits tasks to a two-thread executor. A task's value comes back through get, and an exception
 * thrown by a task resurfaces as a GdxRuntimeException with the original as its cause. After
 * dispose, submit itself throws.
 */
package app.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.badlogic.gdx.utils.GdxRuntimeException;

import org.junit.Test;

public class AsyncExecutorTest {

    @Test
    public void taskResultAndFailureComeBackThroughTheResult() {
        AsyncExecutor executor = new AsyncExecutor(2, "worker");
        AsyncResult<String> result = executor.submit(() -> Thread.currentThread().getName() + ":" + (6 * 7));
        // The expected text shows the task ran on a thread named exactly as passed to the
        // constructor.
        assertEquals("worker:42", result.get());

        IllegalStateException failure = new IllegalStateException("boom");
        AsyncResult<Object> failed = executor.submit(() -> {
            throw failure;
        });
        try {
            failed.get();
            fail();
        } catch (GdxRuntimeException e) {
            assertSame(failure, e.getCause());
        }

        executor.dispose();
        try {
            executor.submit(() -> 1);
            fail();
        } catch (GdxRuntimeException expected) {
        }
    }
}
