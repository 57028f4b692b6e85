/*
 * Tracks one API connection. onConnectionFailed stores the latest failure result in a volatile
 * field, so other threads see it, and does not keep the exception.
 */
package api;

import com.google.android.gms.common.ConnectionResult;

/**
 * One API's connection; keeps the result it last failed with.
 */
public class ApiConnection {
    public volatile ConnectionResult failure;

    public void onConnectionFailed(ConnectionResult result, Exception exception) {
        failure = result;
    }
}
