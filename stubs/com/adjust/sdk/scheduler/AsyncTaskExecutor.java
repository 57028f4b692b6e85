package com.adjust.sdk.scheduler;

/**
 * Stand-in for the Adjust SDK's class of the same name: work done in the background whose
 * result is posted back.
 */
public abstract class AsyncTaskExecutor {
    public abstract Object doInBackground(Object[] params);

    public void onPostExecute(Object result) {
    }
}
