package app.async;

import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/** Represents the result of an {@link AsyncTask} being executed by an {@link AsyncExecutor}.
 * @param <T> the type of the result of the task. */
public class AsyncResult<T> {
	private final Future<T> future;

	/**
	 * Package-private, so only code in app.async creates results.
	 */
	AsyncResult (Future<T> future) {
		this.future = future;
	}

	/** Blocks and waits for the task to complete.
	 * @return the resulting object of the task, or null if interrupted. */
	public T get () {
		try {
			return future.get();
		} catch (InterruptedException e) {
			// A null return can mean either an interrupt or a task that returned null.
			return null;
		} catch (ExecutionException e) {
			// The task's own exception is rethrown unchecked as the cause, without the
			// ExecutionException wrapper.
			throw new GdxRuntimeException(e.getCause());
		}
	}

	/** @return true if the task completed already. */
	public boolean isDone () {
		return future.isDone();
	}

}
