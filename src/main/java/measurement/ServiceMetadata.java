/*
 * Passes the package name and app ID to AppInfo; MeasurementServiceClient.createMetadata fills
 * them in from the host.
 */
package measurement;

import analytics.AppInfo;

/**
 * This app's metadata, as sent with each service call.
 */
public class ServiceMetadata extends AppInfo {
    public ServiceMetadata(String packageName, String googleAppId) {
        super(packageName, googleAppId);
    }
}
