package com.google.android.gms.internal.play_billing;

import android.util.Log;

/**
 * Stand-in for the billing library's logger.
 */
public final class o0_2 {
    private o0_2() {
    }

    public static void g(String tag, String message) {
        Log.w(tag, message);
    }
}
