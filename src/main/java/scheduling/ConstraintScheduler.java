/*
 * Records, per work spec ID, whether that spec's constraints are currently met. schedule posts a
 * TaskDispatcher carrying the spec ID onto the task executor's executor, and reports come back
 * through accept as a spec and a flag. The maps are keyed by plain spec ID, not by ID and
 * generation, and accept writes under lock.
 */
package scheduling;

import app.dispatch.TaskDispatcher;

import constraints.ConstraintsTracker;

import coroutines.JobHandle;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import work.TaskExecutor;
import work.WorkManager;
import work.WorkSpecRecord;

/**
 * Tracks the constraints of scheduled work and keeps whether each spec's are met.
 */
public class ConstraintScheduler implements BiConsumer<WorkSpecRecord, Boolean> {
    public final WorkManager workManager;
    public final Object taskExecutor;
    public final ConstraintsTracker constraintsTracker;
    public final Object lock = new Object();
    public final Map<String, WorkSpecRecord> trackedSpecs = new HashMap<>();
    public final Map<String, JobHandle> trackingJobs = new HashMap<>();
    public final Map<String, Boolean> constraintsMet = new HashMap<>();

    public ConstraintScheduler(WorkManager workManager, TaskExecutor taskExecutor,
            ConstraintsTracker constraintsTracker) {
        this.workManager = workManager;
        this.taskExecutor = taskExecutor;
        this.constraintsTracker = constraintsTracker;
    }

    public void schedule(WorkSpecRecord workSpec) {
        ((TaskExecutor) taskExecutor).executor.execute(new TaskDispatcher(workSpec.id, 20, this));
    }

    @Override
    public void accept(WorkSpecRecord workSpec, Boolean met) {
        synchronized (lock) {
            // A repeated report overwrites the earlier one, and a null flag is stored as null.
            constraintsMet.put(workSpec.id, met);
        }
    }
}
