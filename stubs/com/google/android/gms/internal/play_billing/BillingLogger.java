package com.google.android.gms.internal.play_billing;

import android.util.Log;

/**
 * Stand-in for the billing library's logger.
 */
public final class BillingLogger {
    private BillingLogger() {
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
