/*
 * Immutable pair of an app's package name and its googleAppId.
 */
package analytics;

public class AppInfo {
    public final String packageName;
    public final String googleAppId;

    public AppInfo(String packageName, String googleAppId) {
        this.packageName = packageName;
        this.googleAppId = googleAppId;
    }
}
