package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Stand-in for the Mobile Ads SDK entry point: no ads are served here; initializing only marks
 * the SDK ready and tells the listener.
 */
public final class MobileAds {
    public static volatile boolean initialized;

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        initialized = true;
        // Called at once; the SDK calls back after initializing.
        listener.onInitializationComplete();
    }
}
