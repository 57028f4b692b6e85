/*
 * Robolectric tests of the measurement client and service paths, built on one MeasurementHost and
 * its service client per test. The static onWorker helpers submit work to the host's executor and
 * block on it, and an empty job acts as a barrier after work queued earlier; the other test
 * classes import these helpers. Tests flip consent through the host's preferences, set or clear
 * client.remoteService to choose between the failing and connected paths, and check results
 * through shared preferences, host fields and captured logs.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import analytics.AnalyticsApp;
import analytics.AnalyticsBinder;
import analytics.AnalyticsLog;
import analytics.AppInfo;
import analytics.ConfigFlags;
import analytics.ConsentType;
import analytics.JobCallback;
import analytics.UploadStatus;

import android.content.ComponentName;
import android.util.Log;

import app.dispatch.TaskDispatcher;
import app.worker.DispatchTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.internal.measurement.ResultReceiver;
import com.google.android.gms.internal.measurement.InstallReferrerServiceProxy;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import hosts.InstallReferrerBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import jobs.JobHolder;

import measurement.MeasurementHost;
import measurement.MeasurementServiceClient;
import measurement.ReferrerConnector;
import measurement.ReferrerRequest;
import measurement.ScreenInfo;
import measurement.TriggerUriRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import work.ValueNode;

@RunWith(RobolectricTestRunner.class)
public class MeasurementTest {
    private final MeasurementHost host = new MeasurementHost(RuntimeEnvironment.getApplication(), "1:1:android:1");
    private final MeasurementServiceClient client = host.serviceClient();

    /** Runs a job on the host's worker and waits for it; its failure is thrown as ExecutionException. */
    static <T> T onWorker(AnalyticsApp host, Callable<T> job) throws Exception {
        // The five-second limit turns a stuck worker into a TimeoutException instead of a hung
        // test.
        return host.scheduler.executor.submit(job).get(5, TimeUnit.SECONDS);
    }

    static void onWorker(AnalyticsApp host, Runnable job) throws Exception {
        // Wraps the Runnable as a Callable that returns null, so failures surface the same way as
        // for the other overload.
        onWorker(host, () -> {
            job.run();
            return null;
        });
    }

    private void denyConsent() {
        // Stores false under ANALYTICS_STORAGE's name. commit writes synchronously, so the next
        // job already sees the denial.
        host.preferences.prefs.edit().putBoolean(ConsentType.ANALYTICS_STORAGE.name(), false).commit();
    }

    private static boolean logged(String text) {
        // Matches by substring across every captured log, whatever the tag.
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void triggerUrisRegisterOneAfterAnotherAndAFailureStops() throws Exception {
        host.frontend.triggerUris.add(new TriggerUriRecord("https://t.example/1"));
        host.frontend.triggerUris.add(new TriggerUriRecord("https://t.example/2"));
        // Registering one URI leads to the next, so two barrier jobs are needed before both
        // registrations are done; state 1 means all succeeded.
        onWorker(host, host.frontend::registerNextTriggerUri);
        onWorker(host, () -> { });
        onWorker(host, () -> { });
        assertEquals(2, host.frontend.registrar.registered.size());
        assertEquals(1, host.frontend.triggerRegistrationState);
        assertFalse(host.frontend.triggerRegistrationPending);

        // An http URI is expected to fail, which sets state 2 and also clears the pending flag.
        host.frontend.triggerUris.add(new TriggerUriRecord("http://t.example/3"));
        onWorker(host, host.frontend::registerNextTriggerUri);
        onWorker(host, () -> { });
        assertEquals(2, host.frontend.triggerRegistrationState);
        assertFalse(host.frontend.triggerRegistrationPending);
    }

    @Test
    public void installReferrerRequestEndsAsAClientSideCall() {
        ReferrerConnector connector = new ReferrerConnector(host);
        TaskDispatcher request = new TaskDispatcher(new ReferrerRequest(connector, "com.example"),
                new InstallReferrerServiceProxy(new InstallReferrerBinder()), connector);
        // The failure surfaces through the worker as an ExecutionException whose cause carries
        // this message, and nothing mentioning "Install Referrer" is logged.
        ExecutionException e = assertThrows(ExecutionException.class, () -> onWorker(host, request));
        assertEquals("Unexpected call on client side", e.getCause().getMessage());
        assertFalse(logged("Install Referrer"));
    }

    @Test
    public void appInstanceIdReachesTheReceiverOnceConnected() throws Exception {
        // Starts at "none" rather than null, so assertNotNull proves the receiver was actually
        // called.
        AtomicReference<String> received = new AtomicReference<>("none");
        onWorker(host, new TaskDispatcher((ResultReceiver) received::set, 7, new AppMeasurementDynamiteService(host)));
        onWorker(host, () -> { });
        assertNotNull(received.get());
        assertEquals(received.get(), host.identity.cachedAppInstanceId.get());
        assertEquals(received.get(), host.preferences.prefs.getString("app_instance_id", null));

        denyConsent();
        // With storage consent denied, the receiver gets null and the cached id is cleared.
        onWorker(host, new DispatchTask(10, client, client.createMetadata(false), (ResultReceiver) received::set, false));
        assertNull(received.get());
        assertNull(host.identity.cachedAppInstanceId.get());
    }

    @Test
    public void appInstanceIdIntoWaitingReference() throws Exception {
        AtomicReference<String> reference = new AtomicReference<>("before");
        AppInfo appInfo = client.createMetadata(false);
        // Without remoteService the call logs a failure and leaves the reference untouched.
        onWorker(host, new DispatchTask(reference, appInfo, client, 9));
        assertEquals("before", reference.get());
        assertTrue(logged("Failed to get app instance id"));

        client.remoteService = host.binder;
        onWorker(host, new DispatchTask(reference, appInfo, client, 9));
        // Once connected, the reference holds the same id the binder returns when asked directly
        // on the worker.
        assertEquals(onWorker(host, () -> host.binder.getAppInstanceId(appInfo)), reference.get());

        denyConsent();
        // With consent denied, the reference is set to null and the stored "app_instance_id" is
        // removed.
        onWorker(host, new DispatchTask(reference, appInfo, client, 9));
        assertNull(reference.get());
        assertFalse(host.preferences.prefs.contains("app_instance_id"));
    }

    @Test
    public void collectionEnabledIsStored() throws Exception {
        onWorker(host, new TaskDispatcher(false, 8, host.frontend));
        // Reads with a default of true, so false proves the value was written.
        assertFalse(host.preferences.prefs.getBoolean("measurement_enabled", true));
    }

    @Test
    public void eventInterceptorIsSetOnceUntilCleared() throws Exception {
        AppMeasurementDynamiteService service = new AppMeasurementDynamiteService(host);
        ValueNode first = new ValueNode(0, false);
        onWorker(host, new TaskDispatcher(first, 9, service));
        assertSame(first, host.frontend.eventInterceptor);
        // A second non-null interceptor is rejected while one is set; passing null clears it.
        ExecutionException e = assertThrows(ExecutionException.class,
                () -> onWorker(host, new TaskDispatcher(new ValueNode(0, false), 9, service)));
        assertEquals("EventInterceptor already set.", e.getCause().getMessage());
        onWorker(host, new TaskDispatcher(null, 9, service));
        assertNull(host.frontend.eventInterceptor);
    }

    @Test
    public void currentScreenIsSentToTheService() throws Exception {
        onWorker(host, new TaskDispatcher(new ScreenInfo(3, "Main", "MainActivity"), 10, client));
        // The first send fails because remoteService is unset. Once the binder is connected, it
        // records the screen name and lastServiceCallMillis is stamped.
        assertTrue(logged("Failed to send current screen to service"));
        client.remoteService = host.binder;
        onWorker(host, new TaskDispatcher(new ScreenInfo(3, "Main", "MainActivity"), 10, client));
        assertEquals("Main", host.binder.currentScreen.screenName);
        assertTrue(client.lastServiceCallMillis > 0);
    }

    @Test
    public void disconnectedServiceIsConnectedAgain() throws Exception {
        // A separate AnalyticsBinder over the same engine lets assertSame detect when the
        // reconnect has installed host.binder; two barrier jobs let it finish.
        client.remoteService = new AnalyticsBinder(host.binder.engine);
        client.connection.onServiceDisconnected(new ComponentName("app", "Service"));
        onWorker(host, () -> { });
        onWorker(host, () -> { });
        assertSame(host.binder, client.remoteService);
    }

    @Test
    public void failedConnectionRetriesAfterTheDelayOnlyFor7777() throws Exception {
        // ConfigFlags.reconnectDelay is static state: it is shortened to 50 ms here and set back
        // to 1000 after the first half.
        ConfigFlags.reconnectDelay.value = 50L;
        client.remoteService = new AnalyticsBinder(host.binder.engine);
        onWorker(host, new TaskDispatcher(new ConnectionResult(7777), 12, client.connection));
        assertNull(client.remoteService);
        assertNotNull(client.reconnectExecutor);
        // Waits on a 100 ms no-op on the reconnect executor, which is past the 50 ms delay, before
        // the barrier job.
        client.reconnectExecutor.schedule(() -> { }, 100, TimeUnit.MILLISECONDS).get();
        onWorker(host, () -> { });
        assertSame(host.binder, client.remoteService);
        ConfigFlags.reconnectDelay.value = 1000L;

        client.remoteService = new AnalyticsBinder(host.binder.engine);
        // Any other code, here 1, is expected to reconnect without that delay, within two barrier
        // jobs.
        client.connection.onConnectionFailed(new ConnectionResult(1));
        onWorker(host, () -> { });
        onWorker(host, () -> { });
        assertSame(host.binder, client.remoteService);
    }

    @Test
    public void jobIsFinishedAfterTheUpload() {
        List<String> finished = new ArrayList<>();
        JobCallback callback = params -> finished.add("finished");
        new TaskDispatcher(new JobHolder(callback), 13, null).run();
        ShadowLog.clear();
        // Both the kind-13 dispatcher and the kind-11 task finish the job. The first log captured
        // after clear is expected at VERBOSE level.
        new DispatchTask(new JobHolder(callback), new AnalyticsLog(), null, 11).run();
        assertEquals(List.of("finished", "finished"), finished);
        assertEquals(Log.VERBOSE, ShadowLog.getLogs().get(0).type);
    }

    @Test
    public void uploadStatusIsSentToTheService() throws Exception {
        AppInfo appInfo = client.createMetadata(false);
        UploadStatus status = new UploadStatus(1, 1, 0);
        // Without a service connection, the status is dropped with an "[sgtm] Discarding data"
        // log.
        onWorker(host, new DispatchTask(client, appInfo, status, 8));
        assertTrue(logged("[sgtm] Discarding data"));
        long row = host.binder.engine.uploadStore.queueBatch(appInfo.packageName, new byte[] {1},
                "https://sgtm.example/u", 2);
        // Through runOnService with the binder path, status 1 for a queued row is expected to
        // delete that row. The two barrier jobs let the queued work finish first.
        onWorker(host, () -> client.runOnService(new DispatchTask(client, appInfo, new UploadStatus(row, 1, 0), 8)));
        onWorker(host, () -> { });
        onWorker(host, () -> { });
        assertTrue(client.lastServiceCallMillis > 0);
        assertEquals(0, AnalyticsTest.count(host, "rowid=" + row));
    }
}
