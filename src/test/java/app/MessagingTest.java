/*
 * Robolectric tests of the messaging path to a fake MessengerService bound for the Play services
 * REGISTER intent, plus the timeout of a pending request. The first test runs a kind-14
 * DispatchTask and then idles the main looper, so the bind and the message are delivered before
 * the Bundle the service received is checked. The second runs a timeout dispatcher twice against a
 * request placed in pendingRequests by hand.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import app.dispatch.TaskDispatcher;
import app.worker.DispatchTask;

import hosts.MessengerService;

import ipc.RequestException;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import messaging.MessageEnvelope;
import messaging.MessengerConnection;
import messaging.OutgoingRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void receivedMessageIsAcknowledgedToTheService() {
        MessengerService playServices = new MessengerService();
        // Routes bindService for the REGISTER intent to the fake service's messenger, so messages
        // land in playServices.received.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.c2dm.intent.REGISTER").setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", "Messaging"), playServices.messenger.getBinder());
        CountDownLatch acknowledged = new CountDownLatch(1);
        Intent message = new Intent().putExtra("message_id", "m1").putExtra("google.product_id", 7);
        new DispatchTask(app, new MessageEnvelope(message), acknowledged, 14).run();
        // Idling the main looper delivers the bind and the outgoing message.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, acknowledged.getCount());
        Bundle sent = playServices.received.get(0);
        // message_id is forwarded as "google.message_id", the product id is copied, and
        // supports_message_handled is set.
        assertEquals("m1", sent.getString("google.message_id"));
        assertEquals(7, sent.getInt("google.product_id"));
        assertTrue(sent.getBoolean("supports_message_handled"));
        // The answered request's timeout finds nothing left to fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

        CountDownLatch withoutId = new CountDownLatch(1);
        // Without a message_id nothing is sent, yet the latch is still released.
        new DispatchTask(app, new MessageEnvelope(new Intent()), withoutId, 14).run();
        assertEquals(0, withoutId.getCount());
        assertEquals(1, playServices.received.size());
    }

    @Test
    public void pendingRequestTimesOutOnce() {
        MessengerConnection connection = new MessengerConnection(app);
        OutgoingRequest request = new OutgoingRequest(5, 2, new Bundle(), 0);
        connection.pendingRequests.put(5, request);
        // Running the timeout twice must fail the task only once, with a RequestException, and
        // leave pendingRequests empty.
        TaskDispatcher timeout = new TaskDispatcher(connection, 23, request);
        timeout.run();
        timeout.run();
        Throwable failure = assertThrows(RuntimeException.class, request.task::getResult).getCause();
        assertSame(RequestException.class, failure.getClass());
        assertEquals("Timed out waiting for response", failure.getMessage());
        assertEquals(0, connection.pendingRequests.size());
    }
}
