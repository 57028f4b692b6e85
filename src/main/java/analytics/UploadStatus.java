/*
 * Immutable record of one upload result: the queued row, the status code and the associated signal
 * row.
 */
package analytics;

/**
 * A client's upload result for a queued batch; status 1 is success, 3 a server failure.
 */
public class UploadStatus {
    public final long rowId;
    public final int status;
    public final long signalRowId;

    public UploadStatus(long rowId, int status, long signalRowId) {
        this.rowId = rowId;
        this.status = status;
        this.signalRowId = signalRowId;
    }
}
