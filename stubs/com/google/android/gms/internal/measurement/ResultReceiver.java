package com.google.android.gms.internal.measurement;

/**
 * Stand-in for Google Play services' result receiver, implemented by the caller.
 */
public interface ResultReceiver {
    void onResult(String result);
}
