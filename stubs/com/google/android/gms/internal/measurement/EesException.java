package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the EES engine's error.
 */
public class EesException extends Exception {
    public EesException(String message) {
        super(message);
    }
}
