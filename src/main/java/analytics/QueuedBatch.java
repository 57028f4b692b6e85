/*
 * Holds only the destination parsed from a queued batch's upload URI.
 */
package analytics;

public class QueuedBatch {
    /** The server that the batch's upload URI names. */
    public final String destination;

    public QueuedBatch(String destination) {
        this.destination = destination;
    }
}
