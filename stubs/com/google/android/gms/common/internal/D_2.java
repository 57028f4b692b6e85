package com.google.android.gms.common.internal;

/**
 * Stand-in for Google Play services' precondition checks.
 */
public final class D_2 {
    private D_2() {
    }

    public static <T> T h(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }

    public static void j(String message, boolean expression) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }
}
