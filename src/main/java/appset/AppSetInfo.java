/*
 * Immutable pair of an app set ID and its scope value.
 */
package appset;

public class AppSetInfo {
    public final String id;
    public final int scope;

    public AppSetInfo(String id, int scope) {
        this.id = id;
        this.scope = scope;
    }
}
