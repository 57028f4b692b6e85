/*
 * Robolectric tests that run TaskDispatcher and DispatchTask directly on the test thread, each
 * built around a different callback. They cover app set id retention in shared preferences, the
 * dispatcher's toString for a trigger registration, how a connection result updates client scopes
 * and connection failures, routing an action to the first accepting handler, and sending a crash
 * report through ReportQueue. Apart from the two ReportQueue tests, every check relies on run()
 * finishing its work before it returns. The delay test adds a background sender thread, polls the
 * Robolectric log and then interrupts that thread.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Binder;
import android.content.SharedPreferences;
import android.util.Log;

import api.ApiConnection;
import api.ApiKey;
import api.ApiManager;

import app.dispatch.TaskDispatcher;
import app.worker.ActionHandler;
import app.worker.DispatchTask;

import appset.AppSetInfo;

import clients.ApiClient;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.IAccountAccessor;

import connect.ConnectionCallback;

import crashreports.ReportEntry;

import hosts.CrashReportServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import measurement.MeasurementHost;
import measurement.TriggerUriRecord;

import messaging.InlineExecutor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import reports.ReportQueue;

import shared.AppSetIdHelper;

import sync.LatchListener;

import tasks.CompletionSource;

import work.TriggerRegistrationCallback;

@RunWith(RobolectricTestRunner.class)
public class AppSetAndConnectionTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private String appSetId() {
        // Relies on run() completing the source before returning; otherwise getResult would have
        // no AppSetInfo to give back.
        CompletionSource source = new CompletionSource();
        new TaskDispatcher(new AppSetIdHelper(app), 1, source).run();
        return ((AppSetInfo) source.task.getResult()).id;
    }

    @Test
    public void appSetIdIsKeptWithin390DaysOfLastUse() {
        SharedPreferences storage = AppSetIdHelper.getStorage(app);
        String created = appSetId();
        assertEquals(created, storage.getString("app_set_id", null));
        assertTrue(storage.contains("app_set_id_creation_time"));
        // One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
        long day = 86400000L;
        // 389 days since last use is inside the 390-day window, so the same id comes back and its
        // last-used time is refreshed to within the past day.
        storage.edit().putLong("app_set_id_last_used_time", System.currentTimeMillis() - 389 * day).commit();
        assertEquals(created, appSetId());
        assertTrue(storage.getLong("app_set_id_last_used_time", 0) > System.currentTimeMillis() - day);
        // 391 days is past the window, so a new id is created.
        storage.edit().putLong("app_set_id_last_used_time", System.currentTimeMillis() - 391 * day).commit();
        assertNotEquals(created, appSetId());
    }

    @Test
    public void registrationDispatcherNamesItsTrigger() {
        MeasurementHost host = new MeasurementHost(app, "1:1:android:1");
        TriggerRegistrationCallback callback = new TriggerRegistrationCallback(host.frontend,
                new TriggerUriRecord("https://t.example/1"));
        // toString is expected to wrap the trigger URI of the callback's record in braces.
        assertEquals("TaskDispatcher{https://t.example/1}",
                new TaskDispatcher(CompletableFuture.completedFuture(null), 0, callback).toString());
    }

    @Test
    public void connectionResultConnectsOrFails() {
        ApiManager manager = new ApiManager();
        ApiKey key = new ApiKey();
        ApiConnection connection = new ApiConnection();
        manager.connections.put(key, connection);
        Set<String> defaults = Set.of("default");
        Set<String> asked = Set.of("asked");

        // A client without sign-in keeps the very same default scopes set.
        ApiClient plain = new ApiClient(false, defaults);
        new TaskDispatcher(ConnectionResult.RESULT_SUCCESS, -1, new ConnectionCallback(manager, key, plain, null, asked)).run();
        assertSame(defaults, plain.grantedScopes);

        ApiClient signIn = new ApiClient(true, defaults);
        // A sign-in client given an account accessor receives the requested scopes, and the
        // callback marks itself connected.
        ConnectionCallback signInCallback = new ConnectionCallback(manager, key, signIn, IAccountAccessor.Stub.asInterface(new Binder()), asked);
        new TaskDispatcher(ConnectionResult.RESULT_SUCCESS, -1, signInCallback).run();
        assertSame(asked, signIn.grantedScopes);
        assertTrue(signInCallback.connected);

        // A SecurityException from getRemoteService is expected to disconnect the client with that
        // message and record DEVELOPER_ERROR on the connection.
        ApiClient refused = new ApiClient(false, defaults) {
            @Override
            public void getRemoteService(IAccountAccessor accountAccessor, Set scopes) {
                throw new SecurityException("broker refused");
            }
        };
        new TaskDispatcher(ConnectionResult.RESULT_SUCCESS, -1, new ConnectionCallback(manager, key, refused, null, asked))
                .run();
        assertEquals("Failed to get service from broker.", refused.disconnectReason);
        assertEquals(ConnectionResult.DEVELOPER_ERROR, connection.failure.getErrorCode());

        // A failed result is stored on the connection as the same object, not as a copy.
        ConnectionResult failed = new ConnectionResult(4);
        new TaskDispatcher(failed, 99, new ConnectionCallback(manager, key, plain, null, asked)).run();
        assertSame(failed, connection.failure);
    }

    @Test
    public void actionGoesToTheFirstHandlerThatAcceptsIt() {
        List<String> asked = new ArrayList<>();
        ActionHandler[] handlers = new ActionHandler[3];
        // Only handler1 accepts. Each handler runs inline through Runnable::run, so the order of
        // entries in asked is deterministic.
        for (int i = 0; i < 3; i++) {
            boolean accepts = i == 1;
            String name = "handler" + i;
            handlers[i] = new ActionHandler() {
                @Override
                public Executor getExecutor() {
                    return Runnable::run;
                }

                @Override
                public boolean handle(String action, JSONObject args) {
                    asked.add(name + ":" + action + args);
                    return accepts;
                }
            };
        }
        // An empty action and unparsable JSON args reach no handler at all.
        new DispatchTask("", "{}", handlers, 0).run();
        new DispatchTask("Load", "{bad", handlers, 0).run();
        assertTrue(asked.isEmpty());
        // The action arrives lowercased. Handlers are asked in array order until one returns true,
        // so handler2 is never asked.
        new DispatchTask("Load", "{\"a\":1}", handlers, 0).run();
        assertEquals(List.of("handler0:load{\"a\":1}", "handler1:load{\"a\":1}"), asked);
    }

    @Test
    public void crashReportIsSent() throws Exception {
        CrashReportServer server = new CrashReportServer();
        ReportEntry report = new ReportEntry("r1");
        CountDownLatch sent = new CountDownLatch(1);
        // LatchListener releases the latch when the enqueue task completes; the test waits at most
        // five seconds for it.
        new ReportQueue(server, 6e6, 2, 4).enqueue(report).addListener(InlineExecutor.INSTANCE, new LatchListener(sent));
        assertTrue(sent.await(5, TimeUnit.SECONDS));
        assertEquals(List.of(report), server.received);
    }

    @Test
    public void reportDelayIsCappedAtOneHour() throws Exception {
        // Makes debug messages under this tag loggable, so the delay message is captured.
        ShadowLog.setLoggable("FirebaseCrashlytics", Log.DEBUG);
        ReportQueue queue = new ReportQueue(new CrashReportServer(), 0, 2, 4);
        // With the counter preset to 3, the computed delay is expected to be capped at one hour,
        // i.e. 3600 s.
        queue.stats.counter.set(3);
        Thread sender = new Thread(new DispatchTask(new ReportEntry("r2"), new CompletionSource(), queue, -1));
        sender.start();
        String expected = "Delay for: 3600.00 s for report: r2";
        // Polls for up to 500 × 10 ms = 5 s until the first log under the tag appears.
        for (int i = 0; i < 500 && ShadowLog.getLogsForTag("FirebaseCrashlytics").isEmpty(); i++) {
            Thread.sleep(10);
        }
        // Interrupts the sender so that join does not wait out the hour-long delay; the counter is
        // expected to be back at 0 afterwards.
        sender.interrupt();
        sender.join(5000);
        assertEquals(expected, ShadowLog.getLogsForTag("FirebaseCrashlytics").get(0).msg);
        assertEquals(0, queue.stats.counter.get());
    }
}
