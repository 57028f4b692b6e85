package com.google.android.gms.common.internal;

/**
 * Stand-in for Google Play services' account accessor, handed in by the caller.
 */
public interface k_2 {
}
