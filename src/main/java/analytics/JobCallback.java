/*
 * Has one callback, finishJob, which receives the parameters of the job being finished.
 */
package analytics;

import android.app.job.JobParameters;

/**
 * Implemented by the job service that hands its callback over.
 */
public interface JobCallback {
    void finishJob(JobParameters params);
}
