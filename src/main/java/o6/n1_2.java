/*
 * Static forwarders to kotlinx.coroutines JobKt helpers: cancelling a context's job, creating
 * jobs, disposing a handle when a job completes, and checking that a context or job is still
 * active.
 */
package o6;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

class n1_2 {
    static void c(CoroutineContext context, CancellationException cause) {
        JobKt.cancel(context, cause);
    }

    static CompletableJob a(Job job) {
        return JobKt.Job(job);
    }

    static CompletableJob b(Job job, int mask, Object obj) {
        // Bit 1 of mask drops the parent: mask 1 makes a job with no parent, mask 0 a child of
        // job.
        return JobKt.Job((mask & 1) != 0 ? null : job);
    }

    static DisposableHandle d(Job job, DisposableHandle handle) {
        return JobKt.disposeOnCompletion(job, handle);
    }

    static void e(CoroutineContext context) {
        JobKt.ensureActive(context);
    }

    static void f(Job job) {
        // Throws CancellationException when the job is no longer active.
        JobKt.ensureActive(job);
    }
}
