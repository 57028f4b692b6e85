/*
 * Adds only a constructor that passes the context and app ID to AnalyticsApp.
 */
package measurement;

import analytics.AnalyticsApp;

import android.content.Context;

/**
 * The host as the measurement side names it; everything is in AnalyticsApp.
 */
public class MeasurementHost extends AnalyticsApp {
    public MeasurementHost(Context context, String googleAppId) {
        super(context, googleAppId);
    }
}
