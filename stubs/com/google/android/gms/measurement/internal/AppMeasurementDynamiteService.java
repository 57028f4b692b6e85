package com.google.android.gms.measurement.internal;

import measurement.MeasurementHost;

/**
 * Stand-in for Google Play services' measurement service entry: it only holds the app's host.
 */
public class AppMeasurementDynamiteService {
    public final MeasurementHost host;

    public AppMeasurementDynamiteService(MeasurementHost host) {
        this.host = host;
    }
}
