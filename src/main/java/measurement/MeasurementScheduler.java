/*
 * Owns one worker thread and the check that callers run on it. The factory records each thread it
 * creates in worker, so before the first task is submitted worker is null and checkOnWorkerThread
 * throws for every caller.
 */
package measurement;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The host's one worker thread.
 */
public class MeasurementScheduler {
    private volatile Thread worker;
    public final ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
        // A replacement thread made after a task kills the old one is recorded too; volatile lets
        // checks on any thread see the latest one.
        worker = new Thread(task, "measurement-worker");
        return worker;
    });

    public void checkOnWorkerThread() {
        if (Thread.currentThread() != worker) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }
}
