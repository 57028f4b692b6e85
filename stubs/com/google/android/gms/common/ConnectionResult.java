package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' connection result: E is the code, 0 for success.
 */
public class ConnectionResult {
    public final int E;

    public ConnectionResult(int code) {
        E = code;
    }
}
