package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the EES engine's error.
 */
public class O_2 extends Exception {
    public O_2(String message) {
        super(message);
    }
}
