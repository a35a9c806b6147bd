package app.async;

/** Represents an asynchronous task that can be executed via an {@link AsyncExecutor}.
 * @param <T> the type of result the task produces. */
public interface AsyncTask<T> {
	/** @return the result of the asynchronous computation. */
	public T call ();
}
