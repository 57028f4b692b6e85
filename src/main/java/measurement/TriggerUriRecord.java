/*
 * Holds one trigger URI as a string, parsed only when it is registered.
 */
package measurement;

public class TriggerUriRecord {
    public final String uri;

    public TriggerUriRecord(String uri) {
        this.uri = uri;
    }
}
