/*
 * Bridges task completion to blocking code: added to a task with a latch of count one, it lets a
 * thread await the task's end, whatever the outcome.
 */
package sync;

import java.util.concurrent.CountDownLatch;

import tasks.CompletionListener;
import tasks.PendingTask;

/**
 * Counts its latch down when the task it listens to completes.
 */
public class LatchListener implements CompletionListener {
    private final CountDownLatch latch;

    public LatchListener(CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public void onComplete(PendingTask task) {
        latch.countDown();
    }
}
