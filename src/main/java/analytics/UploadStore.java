/*
 * Stores batches awaiting upload in one SQLite table, upload_queue. The database is opened and the
 * table created on the first getDatabase call, and every operation goes through that method. Rows
 * are addressed by SQLite's implicit rowid, which queueBatch returns. The worker-thread and
 * initialization checks delegate to the host's scheduler and flag.
 */
package analytics;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The upload queue, in a SQLite database created on first use.
 */
public class UploadStore {
    public final AnalyticsApp app;
    private SQLiteDatabase database;

    public UploadStore(AnalyticsApp app) {
        this.app = app;
    }

    public void assertOnWorkerThread() {
        app.scheduler.checkOnWorkerThread();
    }

    public void assertInitialized() {
        app.checkInitialized();
    }

    /**
     * synchronized so that threads racing on first use open the database only once; later calls
     * return the cached handle.
     */
    public synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            database = app.context.openOrCreateDatabase("measurement.db", 0, null);
            // IF NOT EXISTS keeps this harmless on a file created earlier. retry_count defaults to
            // 0, and upload_headers, associated_row_id and last_upload_timestamp may be null.
            database.execSQL("CREATE TABLE IF NOT EXISTS upload_queue (app_id TEXT NOT NULL,"
                    + " measurement_batch BLOB NOT NULL, upload_uri TEXT NOT NULL, upload_headers TEXT,"
                    + " upload_type INTEGER NOT NULL, retry_count INTEGER NOT NULL DEFAULT 0,"
                    + " creation_timestamp INTEGER NOT NULL, associated_row_id INTEGER,"
                    + " last_upload_timestamp INTEGER)");
        }
        return database;
    }

    /**
     * Queues a batch for upload and returns its row ID.
     */
    public long queueBatch(String appId, byte[] batch, String uploadUri, int uploadType) {
        // Leaves retry_count at its default of 0 and the nullable columns null.
        ContentValues values = new ContentValues();
        values.put("app_id", appId);
        values.put("measurement_batch", batch);
        values.put("upload_uri", uploadUri);
        values.put("upload_type", uploadType);
        values.put("creation_timestamp", app.clock.currentTimeMillis());
        // insertOrThrow throws SQLException on failure instead of returning -1, so a returned ID
        // always names a newly inserted row.
        return getDatabase().insertOrThrow("upload_queue", null, values);
    }

    public QueuedBatch createQueuedBatch(String appId, long rowId, byte[] batch, String uploadUri,
            String uploadHeaders, int uploadType, int retryCount, long creationTimestamp, long associatedRowId,
            long lastUploadTimestamp) {
        return new QueuedBatch(Uri.parse(uploadUri).getAuthority());
    }

    public void deleteQueuedBatch(Long rowId) {
        // Deleting a row ID that is not present removes nothing and raises no error.
        getDatabase().delete("upload_queue", "rowid=?", new String[] {String.valueOf(rowId)});
    }

    public void incrementRetryCount(Long rowId) {
        // Done inside SQL, so the stored count is read and incremented in one statement.
        getDatabase().execSQL("UPDATE upload_queue SET retry_count = retry_count + 1 WHERE rowid=?",
                new Object[] {rowId});
    }
}
