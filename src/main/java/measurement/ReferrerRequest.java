/*
 * Pairs the connector with a package name; both are kept as Object, so readers cast them back.
 */
package measurement;

/**
 * One install-referrer request for a package.
 */
public class ReferrerRequest {
    public final Object connector;
    public final Object packageName;

    public ReferrerRequest(ReferrerConnector connector, String packageName) {
        this.connector = connector;
        this.packageName = packageName;
    }
}
