/*
 * Robolectric tests of BillingClientCore over an in-memory PlayBillingService, driven
 * synchronously through TaskDispatcher and DispatchTask with numeric kinds. Every outcome
 * delivered through resultListener, or through the listeners the tests build inline, is appended
 * to the shared outcomes list, and each test then asserts on that list in order. They cover
 * MobileAds initialization, default failures, purchase-update delivery, preset and connection
 * outcomes, and query or request answers before and after a purchase is recorded.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.dispatch.TaskDispatcher;
import app.worker.DispatchTask;
import app.worker.QueryParams;

import billing.BillingClientCore;
import billing.BillingOutcome;
import billing.BillingResults;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import hosts.PlayBillingService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import listeners.ResultListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import purchases.PurchaseUpdateHandler;

import requests.BillingRequest;

import responses.ResponseCallback;

import store.BillingListener;

import sync.LatchListener;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private final PlayBillingService playStore = new PlayBillingService();
    private final BillingClientCore client = new BillingClientCore(playStore);
    private final List<BillingOutcome> outcomes = new ArrayList<>();
    /**
     * Keeps only the outcome of each result, so tests compare BillingOutcome objects and response
     * codes.
     */
    private final ResultListener resultListener = new ResultListener(result -> outcomes.add(result.outcome));

    @Test
    public void adsInitializationTellsTheListener() {
        int[] calls = {0};
        // The listener is expected to be called exactly once, and MobileAds to be marked
        // initialized.
        new TaskDispatcher(RuntimeEnvironment.getApplication(), 18, (OnInitializationCompleteListener) () -> calls[0]++)
                .run();
        assertEquals(1, calls[0]);
        assertTrue(MobileAds.initialized);
    }

    @Test
    public void failuresReachTheListenerAsTheDefaultFailure() {
        BillingListener listener = new BillingListener() {
            @Override
            public void onResponse(BillingOutcome result) {
                outcomes.add(result);
            }

            @Override
            public void onResponseWithData(BillingOutcome result, Object data) {
                outcomes.add(result);
            }
        };
        // Each of these four kinds must deliver BillingResults.defaultFailure exactly once,
        // whichever of the two listener methods it uses.
        for (int kind : new int[] {24, 25, 27, 28}) {
            new TaskDispatcher(client, kind, listener).run();
        }
        assertEquals(4, outcomes.size());
        outcomes.forEach(outcome -> assertSame(BillingResults.defaultFailure, outcome));
    }

    @Test
    public void purchasesUpdateGoesToTheListenerWhenOneIsSet() {
        BillingOutcome outcome = new BillingOutcome(0, "");
        // Before a purchases listener is set, the update is only logged under the BillingClient
        // tag.
        new TaskDispatcher(client, 26, outcome).run();
        assertTrue(ShadowLog.getLogsForTag("BillingClient").stream()
                .anyMatch(item -> item.msg.equals("No valid listener is set in BroadcastManager")));
        // Once a listener is present, the same outcome object reaches it.
        client.broadcastManager.purchasesListener = (PurchaseUpdateHandler) (result, purchases) -> outcomes.add(result);
        new TaskDispatcher(client, 26, outcome).run();
        assertEquals(List.of(outcome), outcomes);
    }

    @Test
    public void presetOutcomeReachesTheListener() {
        // Kind 15 with "subs" params answers with the shared PRESET_OUTCOME instance.
        new DispatchTask(client, resultListener, new QueryParams("subs"), 15).run();
        assertEquals(List.of(BillingResults.PRESET_OUTCOME), outcomes);
    }

    @Test
    public void connectionAnswersTheCallbackAndReleasesTheLatch() {
        CountDownLatch latch = new CountDownLatch(1);
        // Connecting completes within run(): the latch is counted down and the callback gets
        // response code 0.
        new DispatchTask(client, new LatchListener(latch), (ResponseCallback) outcomes::add, 16).run();
        assertEquals(0, latch.getCount());
        assertEquals(0, outcomes.get(0).responseCode);
    }

    @Test
    public void queryAndRequestAnswerUnpaidUntilBought() {
        // The query and the first request for "premium" answer 8. After recordPurchase, the
        // request answers 0, giving [8, 8, 0].
        new DispatchTask(client, new QueryParams("premium"), resultListener, 17).run();
        new DispatchTask(client, new BillingRequest("premium"), resultListener, 18).run();
        playStore.recordPurchase("premium");
        new DispatchTask(client, new BillingRequest("premium"), resultListener, 18).run();
        assertEquals(List.of(8, 8, 0), outcomes.stream().map(outcome -> outcome.responseCode).toList());
    }
}
