/*
 * Robolectric tests of the analytics engine behind one MeasurementHost: upload-status reports
 * against the upload queue, conditional and user properties, and event logging with and without an
 * EesConfig. Each test drives the engine through the host's binder or through a DispatchTask run
 * on the host's worker. It then waits on an empty worker job before reading the engine's maps or
 * querying the upload_queue table directly. JUnit builds a fresh instance per test, so every test
 * gets its own host, engine and store, and the AppInfo uses the package name "app" that the events
 * carry.
 */
package app;

import static app.MeasurementTest.onWorker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import analytics.AnalyticsApp;
import analytics.AnalyticsEngine;
import analytics.AnalyticsEvent;
import analytics.AppInfo;
import analytics.ConditionalProperty;
import analytics.EventParams;
import analytics.UploadStatus;
import analytics.UploadStore;
import analytics.UserProperty;

import android.database.DatabaseUtils;
import android.os.Bundle;

import app.worker.DispatchTask;

import com.google.android.gms.internal.measurement.EesConfig;

import java.util.List;
import java.util.stream.Collectors;

import measurement.MeasurementHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private final MeasurementHost host = new MeasurementHost(RuntimeEnvironment.getApplication(), "1:1:android:1");
    private final AnalyticsEngine engine = host.binder.engine;
    private final UploadStore store = engine.uploadStore;
    private final AppInfo app = new AppInfo("app", "1:1:android:1");

    /**
     * Runs a raw count(*) on upload_queue in the host's database, with the where clause appended
     * verbatim, e.g. "rowid=5 AND retry_count=3". MeasurementTest reuses it, and the cast fails
     * for any AnalyticsApp that is not a MeasurementHost.
     */
    static long count(AnalyticsApp host, String where) {
        return DatabaseUtils.longForQuery(((MeasurementHost) host).binder.engine.uploadStore.getDatabase(),
                "SELECT count(*) FROM upload_queue WHERE " + where, null);
    }

    private void report(long rowId, int status, long signalRowId) throws Exception {
        // The empty worker job that follows lets the assertions read state only after the jobs
        // queued ahead of it have run.
        host.binder.updateUploadStatus(app, new UploadStatus(rowId, status, signalRowId));
        onWorker(host, () -> { });
    }

    private List<String> logged() throws Exception {
        onWorker(host, () -> { });
        // Lists, in order, the names of the events the engine recorded for package "app", after
        // the worker has been flushed.
        return engine.eventsByApp.get("app").stream().map(event -> event.name).collect(Collectors.toList());
    }

    private static AnalyticsEvent event(String name, String cis) {
        Bundle params = new Bundle();
        // The _cis value selects the path under test; the referrer case needs exactly "referrer
        // API".
        params.putString("_cis", cis);
        return new AnalyticsEvent(name, new EventParams(params), "app", 1000L);
    }

    @Test
    public void clientUploadStatusUpdatesTheQueuedBatch() throws Exception {
        // Both batches go to the same host. The second row is the signal row that the final report
        // points at.
        long row = store.queueBatch("app", new byte[] {1}, "https://sgtm.example/u", 2);
        long signal = store.queueBatch("app", new byte[] {2}, "https://sgtm.example/u", 4);

        // Each status-3 report is expected to add one backoff attempt for the destination host
        // "sgtm.example", which is taken from the URL.
        report(row, 3, 0);
        assertEquals(1, engine.backoffByDestination.get("sgtm.example").attempts);
        report(row, 3, 0);
        assertEquals(2, engine.backoffByDestination.get("sgtm.example").attempts);
        // After two status-3 reports and one status-2 report, the row is expected to stay queued
        // with retry_count 3.
        report(row, 2, 0);
        assertEquals(1, count(host, "rowid=" + row + " AND retry_count=3"));

        // Status 1 with a signal row id is expected to delete the batch, drop the host's backoff,
        // mark the signal row as upload_type 1 and put the app on the due list.
        report(row, 1, signal);
        assertEquals(0, count(host, "rowid=" + row));
        assertFalse(engine.backoffByDestination.containsKey("sgtm.example"));
        assertEquals(1, count(host, "rowid=" + signal + " AND upload_type=1"));
        assertTrue(engine.uploadsDue.contains("app"));
    }

    @Test
    public void conditionalAndUserPropertiesAreSetAndCleared() throws Exception {
        // Conditional properties are keyed "package/name", here "app/level"; a null value clears
        // the entry instead of storing it.
        ConditionalProperty set = new ConditionalProperty(new UserProperty("level", 3));
        onWorker(host, new DispatchTask(set, app, host.binder, 4));
        assertEquals(set, engine.conditionalProperties.get("app/level"));
        onWorker(host, new DispatchTask(new ConditionalProperty(new UserProperty("level", null)), app, host.binder, 4));
        assertFalse(engine.conditionalProperties.containsKey("app/level"));

        // User properties follow the same "app/tier" key and the same null-clears rule, through
        // dispatch kind 7 instead of 4.
        onWorker(host, new DispatchTask(new UserProperty("tier", "gold"), app, host.binder, 7));
        assertEquals("gold", engine.userProperties.get("app/tier"));
        onWorker(host, new DispatchTask(new UserProperty("tier", null), app, host.binder, 7));
        assertFalse(engine.userProperties.containsKey("app/tier"));
    }

    @Test
    public void eventIsLoggedForItsApp() throws Exception {
        host.binder.logEvent(event("open", "direct"), app);
        assertEquals(List.of("open"), logged());
    }

    @Test
    public void referrerCampaignIsRenamedAndPassesWithoutEes() throws Exception {
        // With no EesConfig for the app, "_cmp" is renamed "_cmpx" only when _cis is "referrer
        // API"; any other _cis keeps the name, and both events are logged.
        onWorker(host, new DispatchTask(event("_cmp", "referrer API"), app, host.binder, 5));
        onWorker(host, new DispatchTask(event("_cmp", "other"), app, host.binder, 5));
        assertEquals(List.of("_cmpx", "_cmp"), logged());
    }

    @Test
    public void eesEditsTheEventAndAddsTheOnesItCreates() throws Exception {
        // renames swaps the event's name, and creates appends a second event right after it.
        // Events absent from both maps, such as "open", pass through unchanged.
        EesConfig config = new EesConfig();
        config.renames.put("purchase", "purchase_checked");
        config.creates.put("purchase", "purchase_extra");
        engine.configStore.configsByApp.put("app", config);
        onWorker(host, new DispatchTask(event("purchase", "direct"), app, host.binder, 5));
        onWorker(host, new DispatchTask(event("open", "direct"), app, host.binder, 5));
        assertEquals(List.of("purchase_checked", "purchase_extra", "open"), logged());
    }
}
