/*
 * Passes the result straight to the receiver on the calling thread; a null receiver throws
 * NullPointerException.
 */
package analytics;

import com.google.android.gms.internal.measurement.ResultReceiver;

/**
 * Sends a result back to the caller's receiver.
 */
public class ResultDispatcher {
    public void sendResult(String result, ResultReceiver receiver) {
        receiver.onResult(result);
    }
}
