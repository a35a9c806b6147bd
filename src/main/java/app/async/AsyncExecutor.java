package app.async;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/** Runs tasks asynchronously on a fixed pool of daemon threads. Each AsyncExecutor instance has its own thread pool. */
public class AsyncExecutor implements Disposable {
	private final ExecutorService executor;

	public AsyncExecutor (int maxConcurrent, final String name) {
		// Every thread gets the same name. As daemon threads, they do not keep the JVM alive after
		// the other threads end.
		executor = Executors.newFixedThreadPool(maxConcurrent, new ThreadFactory() {
			@Override
			public Thread newThread (Runnable r) {
				Thread thread = new Thread(r, name);
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	/** Shuts down the underlying ExecutorService of this instance and waits for running tasks to finish. */
	@Override
	public void dispose () {
		// shutdown refuses new tasks but lets queued and running ones finish. Waiting
		// Long.MAX_VALUE seconds is in effect an unbounded wait.
		executor.shutdown();
		try {
			executor.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			// An interrupt during the wait is rethrown as an unchecked exception that keeps the
			// cause.
			throw new GdxRuntimeException("Couldn't shutdown loading thread", e);
		}
	}

	/** Submits a {@link AsyncTask} to be executed asynchronously.
	 * @param task the task to execute
	 * @return an {@link AsyncResult} that can be used to wait for the result. */
	public <T> AsyncResult<T> submit (final AsyncTask<T> task) {
		// Checked first so a disposed executor fails with this message rather than with the
		// ExecutorService's rejection.
		if (executor.isShutdown()) throw new GdxRuntimeException("Cannot run tasks on an executor that has been shutdown (disposed)");
		// Any exception from task.call surfaces later, through AsyncResult.get.
		return new AsyncResult<T>(executor.submit(new Callable<T>() {
			@Override
			public T call () {
				return task.call();
			}
		}));
	}
}
