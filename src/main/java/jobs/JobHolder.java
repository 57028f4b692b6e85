/*
 * Keeps the callback as a plain Object, so readers cast it back to JobCallback.
 */
package jobs;

import analytics.JobCallback;

/**
 * Holds the job service's callback.
 */
public class JobHolder {
    public final Object callback;

    public JobHolder(JobCallback callback) {
        this.callback = callback;
    }
}
