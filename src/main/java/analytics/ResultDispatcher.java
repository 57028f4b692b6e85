package analytics;

import com.google.android.gms.internal.measurement.M_2;

/**
 * Sends a result back to the caller's receiver.
 */
public class ResultDispatcher {
    public void sendResult(String result, M_2 receiver) {
        receiver.onResult(result);
    }
}
