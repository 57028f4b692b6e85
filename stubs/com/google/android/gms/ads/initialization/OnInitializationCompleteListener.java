package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the Mobile Ads SDK listener, implemented by the caller.
 */
public interface OnInitializationCompleteListener {
    /**
     * Unlike the SDK's, this takes no InitializationStatus.
     */
    void onInitializationComplete();
}
