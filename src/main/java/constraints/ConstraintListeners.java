/*
 * Checks one spec's constraints off the calling thread and reports the result once through the
 * listener.
 */
package constraints;

import coroutinecontext.EmptyContext;

import coroutines.Dispatcher;
import coroutines.JobHandle;

import java.util.function.BiConsumer;

import work.WorkSpecRecord;

public final class ConstraintListeners {
    private ConstraintListeners() {
    }

    /**
     * Checks the spec's constraints on the dispatcher and reports them, unless the job is
     * cancelled first.
     */
    public static JobHandle listen(ConstraintsTracker tracker, WorkSpecRecord workSpec,
            Dispatcher dispatcher, BiConsumer<WorkSpecRecord, Boolean> listener) {
        JobHandle job = new JobHandle();
        // The check runs later on the dispatcher's executor; calling cancel() on the returned
        // handle before then skips both the check and the report.
        dispatcher.dispatch(EmptyContext.INSTANCE, () -> {
            // Cancelling after this test has passed no longer stops the report.
            if (!job.cancelled) {
                listener.accept(workSpec, tracker.test(workSpec));
            }
        });
        return job;
    }
}
