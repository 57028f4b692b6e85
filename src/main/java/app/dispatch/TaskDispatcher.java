/*
 * Routes one deferred unit of work to one of about thirty unrelated behaviours, chosen by the
 * integer kind fixed at construction. The behaviours include finishing measurement trigger
 * registrations, loading or creating a persisted app set ID, running continuations and listener
 * callbacks on pending tasks, draining executor queues, timing out IPC requests, reporting billing
 * failures and completing API client connections. Each branch reads its inputs only from the
 * untyped payload and target fields and casts them to the types that kind expects. A caller must
 * therefore pair each kind with matching objects, or run() fails with a ClassCastException. Only
 * kind 4 rewrites payload after construction.
 */
package app.dispatch;

import coroutines.Dispatcher;
import coroutines.ExceptionHandlers;
import coroutines.JobHandle;

import shared.AppSetIdException;
import shared.DelegatingRunnable;
import shared.WorkSpecIds;

import worker.CallbackRegistry;
import app.worker.DispatchTask;

import purchases.PurchaseUpdateHandler;

import measurement.MeasurementFrontend;
import measurement.MeasurementHost;
import measurement.MeasurementScheduler;
import measurement.MeasurementServiceClient;
import measurement.ReferrerConnector;
import measurement.ReferrerRequest;
import measurement.ScreenInfo;
import measurement.ServiceConnectionHandler;
import measurement.ServiceMetadata;
import measurement.TriggerUriRecord;

import ipc.RequestException;

import tasks.CompletionSource;
import tasks.ContinuationRunner;
import tasks.ListenerHolder;
import tasks.PendingTask;
import tasks.SuccessListener;

import store.BillingListener;

import android.app.job.JobParameters;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.adjust.sdk.scheduler.SingleThreadCachedScheduler;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.measurement.InstallReferrerService;
import com.google.android.gms.internal.measurement.ResultReceiver;
import com.google.android.gms.internal.play_billing.BillingLogger;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import constraints.ConstraintListeners;

import futures.FutureUtils;

import work.WorkSpecRecord;

import messaging.MessengerConnection;

/**
 * Runnable that performs one of several tasks, selected by its kind.
 */
public final class TaskDispatcher implements Runnable {
    /**
     * Selects the branch in run(); values 0 to 28 have their own cases, and every other value
     * falls to the connection-result branch in default.
     */
    public final int kind;
    /**
     * Not final because kind 4 replaces it with each next task it pulls from the limited
     * dispatcher, so the same instance can be redispatched carrying the pending task.
     */
    public Object payload;
    /**
     * Second input for the chosen kind; in most branches it is the receiver or owner that the
     * payload is handed to.
     */
    public final Object target;

    @Override
    public final void run() {
        // Each case casts payload and target to the types its kind requires, and most cases return
        // at their end, so control never falls through to the next case.
        switch (this.kind) {
            case 0:
                {
                    // The payload is a future whose outcome decides whether the trigger callback's
                    // success or failure path runs.
                    work.TriggerRegistrationCallback task = (work.TriggerRegistrationCallback) this.target;
                    Future future = (Future) this.payload;
                    // The labelled block splits the paths: breaking out of it means the future
                    // completed normally, while reaching its end means it failed and onFailure has
                    // already been called.
                    registration: {
                        Throwable cause;
                        try {
                            // getDone is used here to read an already finished future; an
                            // ExecutionException carries the real error as its cause, so that
                            // cause is what gets reported.
                            FutureUtils.getDone(future);
                            break registration;
                        } catch (ExecutionException ee) {
                            cause = ee.getCause();
                        } catch (Throwable t) {
                            cause = t;
                        }
                        // Any other Throwable, for example a cancellation, is passed to onFailure
                        // as it is, and the success bookkeeping below is skipped.
                        task.onFailure(cause);
                        return;
                    }
                    MeasurementFrontend manager = (MeasurementFrontend) task.frontend;
                    // The frontend's state is touched only after the worker thread check, so the
                    // pending flag and the state value change on the thread that owns them.
                    manager.checkOnWorkerThread();
                    task.markComplete();
                    // Clears the pending flag and records state 1 before the next URI is started,
                    // so registerNextTriggerUri sees that this registration has ended.
                    manager.triggerRegistrationPending = false;
                    manager.triggerRegistrationState = 1;
                    analytics.AnalyticsLog logWriter = ((MeasurementHost) manager.owner).log;
                    MeasurementHost.requireInitialized(logWriter);
                    String uri = ((TriggerUriRecord) task.trigger).uri;
                    logWriter.info.writeValue(uri, "Successfully registered trigger URI");
                    // Moves on to the next queued trigger URI; this chaining happens only on
                    // success, because the failure path returns before reaching it.
                    manager.registerNextTriggerUri();
                    return;
                }
            case 1:
                {
                    shared.AppSetIdHelper helper = (shared.AppSetIdHelper) this.payload;
                    Context context = (Context) helper.context;
                    // Both values come from the helper's storage, and the last-used time defaults
                    // to -1 when it was never written.
                    String appSetId = shared.AppSetIdHelper.getStorage(context).getString("app_set_id", null);
                    long lastUsedTime = shared.AppSetIdHelper.getStorage((Context) helper.context)
                            .getLong("app_set_id_last_used_time", -1L);
                    // a stored ID expires 390 days after its last use
                    long expiryTime = lastUsedTime != -1L ? 33696000000L + lastUsedTime : -1L;
                    CompletionSource source = (CompletionSource) this.target;
                    stored: {
                        AppSetIdException failure;
                        // With no recorded use, expiryTime is -1 and the current time can never be
                        // at or below it, so a new ID is generated; with a last use at time T, the
                        // stored ID is reused up to T plus the expiry span.
                        if (appSetId != null && System.currentTimeMillis() <= expiryTime) {
                            try {
                                // A reused ID only has its last-used time refreshed, which moves
                                // its expiry forward; a failure there still sends the exception to
                                // the source instead of the ID.
                                shared.AppSetIdHelper.updateLastUsedTime(context);
                                break stored;
                            } catch (AppSetIdException e) {
                                failure = e;
                            }
                        } else {
                            // A fresh random UUID replaces the missing or expired ID and is
                            // written with commit, so the return value tells whether the write
                            // succeeded.
                            appSetId = UUID.randomUUID().toString();
                            try {
                                // A failed write is logged and turned into an AppSetIdException,
                                // which the catch below routes to the completion source instead of
                                // the ID.
                                if (!context.getSharedPreferences("app_set_id_storage", Context.MODE_PRIVATE).edit()
                                        .putString("app_set_id", appSetId).commit()) {
                                    String packageName = String.valueOf(context.getPackageName());
                                    Log.e("AppSet",
                                            packageName.length() != 0
                                            ? "Failed to store app set ID generated for App ".concat(packageName)
                                            : new String("Failed to store app set ID generated for App "));
                                    throw new AppSetIdException("Failed to store the app set ID.");
                                }
                                shared.AppSetIdHelper.updateLastUsedTime(context);
                                SharedPreferences sharedPreferences = context.getSharedPreferences("app_set_id_storage",
                                        Context.MODE_PRIVATE);
                                long creationTime = System.currentTimeMillis();
                                // The creation time is written only after the ID and its last-used
                                // time are stored, and a failed commit here fails the whole
                                // request even though the ID itself was saved.
                                if (!sharedPreferences.edit().putLong("app_set_id_creation_time", creationTime)
                                        .commit()) {
                                    String packageName = String.valueOf(context.getPackageName());
                                    Log.e("AppSet",
                                            packageName.length() != 0
                                            ? "Failed to store app set ID creation time for App ".concat(packageName)
                                            : new String("Failed to store app set ID creation time for App "));
                                    throw new AppSetIdException("Failed to store the app set ID creation time.");
                                }
                                break stored;
                            } catch (AppSetIdException e) {
                                failure = e;
                            }
                        }
                        // Reached only from the two catch blocks, so the caller's task completes
                        // with the failure and never also with a result.
                        source.setException(failure);
                        return;
                    }
                    // Both the reuse path and the creation path break out to here and complete the
                    // task with the same AppSetInfo built from the ID and the value 1.
                    source.setResult(new appset.AppSetInfo(appSetId, 1));
                    return;
                }
            case 2:
                {
                    // The holder's AtomicReference must be non-null, because it is wrapped in the
                    // callback that the registry receives.
                    AtomicReference reference = ((worker.ReferenceHolder) this.payload).reference;
                    Objects.requireNonNull(reference);
                    // The callback and handler are built with the kinds 15 and 2 and registered
                    // together as a single pair.
                    callbacks.KindedCallback callback = new callbacks.KindedCallback(reference, 15);
                    handlers.KindedHandler handler = new handlers.KindedHandler(2);
                    ((CallbackRegistry) this.target).register(callback, handler);
                    return;
                }
            case 3:
                {
                    // Pulls a value from the target supplier and passes it straight to the
                    // receiver in payload, with nothing in between.
                    signals.Signal signal = ((worker.ValueSupplier) this.target).supply();
                    ((signals.SignalReceiver) this.payload).receive(signal);
                    return;
                }
            case 4:
                {
                    limited.LimitedDispatcher limitedDispatcher;
                    // Counts tasks run in this pass so that a long queue does not keep the current
                    // thread indefinitely.
                    int times = 0;
                    do {
                        // A throwing task is reported to the global exception handler and does not
                        // stop the loop, so the tasks after it still run.
                        try {
                            ((Runnable) this.payload).run();
                        } catch (Throwable throwable) {
                            ExceptionHandlers.handle(throwable, coroutinecontext.EmptyContext.INSTANCE);
                        }
                        limitedDispatcher = (limited.LimitedDispatcher) this.target;
                        // A null next task means the queue is empty, and the loop ends without
                        // redispatching.
                        Runnable next = limitedDispatcher.nextTask();
                        if (next == null) {
                            return;
                        }
                        this.payload = next;
                    } while (++times < 16 || !limitedDispatcher.dispatcher.isDispatchNeeded(limitedDispatcher));
                    // Hands this same instance back to the underlying dispatcher, and payload
                    // already holds the next task, so that task runs first when the instance is
                    // dispatched again.
                    limitedDispatcher.dispatcher.dispatch(limitedDispatcher, this);
                    return;
                }
            case 5:
                ((util.ValueConsumer) this.payload).accept(this.target);
                return;
            case 6:
                {
                    ReferrerRequest callback = (ReferrerRequest) this.target;
                    String packageName = (String) callback.packageName;
                    MeasurementHost host = ((ReferrerConnector) callback.connector).host;
                    MeasurementScheduler lifecycle = host.scheduler;
                    MeasurementHost.requireInitialized(lifecycle);
                    lifecycle.checkOnWorkerThread();
                    // The request bundle carries only the package name taken from the referrer
                    // request.
                    Bundle referralBundle = new Bundle();
                    referralBundle.putString("package_name", packageName);
                    InstallReferrerService referralService = (InstallReferrerService) this.payload;
                    try {
                        // The service is cast to its proxy so the bundle can be written to a
                        // Parcel and sent with a raw transact call.
                        binder.BaseProxy proxy = (com.google.android.gms.internal.measurement.InstallReferrerServiceProxy) referralService;
                        Parcel parcel = proxy.obtainData();
                        com.google.android.gms.internal.measurement.ParcelHelper.writeTypedObject(parcel, referralBundle);
                        // The response is read as a typed Bundle and then recycled, since the
                        // Parcel is not needed once the bundle has been read.
                        Parcel response = proxy.transact(1, parcel);
                        Bundle responseBundle = com.google.android.gms.internal.measurement.ParcelHelper.readTypedObject(response,
                                Bundle.CREATOR);
                        response.recycle();
                        // A missing response bundle is logged as an error, not thrown.
                        if (responseBundle == null) {
                            analytics.AnalyticsLog logWriter = host.log;
                            MeasurementHost.requireInitialized(logWriter);
                            logWriter.error.write("Install Referrer Service returned a null response");
                        }
                    } catch (Exception exception) {
                        // Any exception from the binder call is logged with its message, and
                        // execution continues to the code after the try.
                        analytics.AnalyticsLog logWriter = host.log;
                        MeasurementHost.requireInitialized(logWriter);
                        String message = exception.getMessage();
                        logWriter.error.writeValue(message, "Exception occurred while retrieving the Install Referrer");
                    }
                    MeasurementScheduler lifecycle2 = host.scheduler;
                    MeasurementHost.requireInitialized(lifecycle2);
                    lifecycle2.checkOnWorkerThread();
                    throw new IllegalStateException("Unexpected call on client side");
                }
            case 7:
                {
                    // The client checks that it is on the worker thread and initialized before it
                    // builds metadata and queues work on the service.
                    MeasurementServiceClient client = ((AppMeasurementDynamiteService) this.target).host.serviceClient();
                    client.checkOnWorkerThread();
                    client.checkInitialized();
                    ServiceMetadata metadata = client.createMetadata(false);
                    // The queued DispatchTask uses kind 10 and carries the client, the metadata
                    // without the flag set, and the receiver from payload.
                    client.runOnService(new DispatchTask(10, client, metadata, (ResultReceiver) this.payload, false));
                    return;
                }
            case 8:
                ((MeasurementFrontend) this.target).updateCollectionEnabled((Boolean) this.payload, true);
                return;
            case 9:
                {
                    MeasurementFrontend frontend = ((AppMeasurementDynamiteService) this.target).host.frontend;
                    MeasurementHost.requireInitialized(frontend);
                    frontend.checkOnWorkerThread();
                    frontend.checkInitialized();
                    work.ValueNode listener = (work.ValueNode) this.payload;
                    // A null listener always passes and clears the interceptor, and so does
                    // re-setting the interceptor that is already installed.
                    if (listener != null) {
                        work.ValueNode current = frontend.eventInterceptor;
                        // Installing a different interceptor is allowed only while none is set,
                        // otherwise checkState throws with the message shown.
                        if (listener != current) {
                            Preconditions.checkState(current == null, "EventInterceptor already set.");
                        }
                    }
                    // Assigned only after the checks pass, so a rejected listener leaves the
                    // existing interceptor in place.
                    frontend.eventInterceptor = listener;
                    return;
                }
            case 10:
                {
                    MeasurementServiceClient client = (MeasurementServiceClient) this.target;
                    analytics.AnalyticsService service = client.remoteService;
                    MeasurementHost host = (MeasurementHost) client.host;
                    // With no remote service bound, the screen update is dropped and only an error
                    // is logged.
                    if (service == null) {
                        analytics.AnalyticsLog logWriter = host.log;
                        MeasurementHost.requireInitialized(logWriter);
                        logWriter.error.write("Failed to send current screen to service");
                    } else {
                        try {
                            ScreenInfo screenInfo = (ScreenInfo) this.payload;
                            // A null ScreenInfo is sent as screen ID 0 with no name or class,
                            // which reports the absence of a current screen.
                            if (screenInfo == null) {
                                service.setCurrentScreen(0L, null, null, host.context.getPackageName());
                            } else {
                                service.setCurrentScreen(screenInfo.screenId, screenInfo.screenName,
                                        screenInfo.screenClass, host.context.getPackageName());
                            }
                            // afterServiceCall runs only after a call that did not throw; a
                            // RemoteException skips it and is logged.
                            client.afterServiceCall();
                        } catch (RemoteException e) {
                            analytics.AnalyticsLog logWriter = ((MeasurementHost) client.host).log;
                            MeasurementHost.requireInitialized(logWriter);
                            logWriter.error.writeValue(e, "Failed to send current screen to the service");
                        }
                    }
                    return;
                }
            case 11:
                // Passes the disconnected component to the client's static handler.
                MeasurementServiceClient.onServiceDisconnected(((ServiceConnectionHandler) this.target).client,
                        (ComponentName) this.payload);
                return;
            case 12:
                {
                    MeasurementServiceClient client = ((ServiceConnectionHandler) this.target).client;
                    // The service reference is cleared first, so nothing uses the old binding
                    // while a reconnect is pending or after connection loss is handled.
                    client.remoteService = null;
                    // Delayed reconnection happens only when the config flag is enabled and the
                    // connection result has error code 7777; every other combination goes to
                    // handleConnectionLoss.
                    if (((MeasurementHost) client.host).config.isEnabled(null, analytics.ConfigFlags.delayedReconnect)
                            && ((ConnectionResult) this.payload).getErrorCode() == 7777) {
                        // The single-thread scheduled executor is created lazily on first use and
                        // then kept on the client for later reconnect attempts.
                        if (client.reconnectExecutor == null) {
                            client.reconnectExecutor = Executors.newScheduledThreadPool(1);
                        }
                        // Schedules a DelegatingRunnable built from this dispatcher and the value
                        // 12, to run after the configured delay in milliseconds.
                        client.reconnectExecutor.schedule(new DelegatingRunnable(this, 12),
                                ((Long) analytics.ConfigFlags.reconnectDelay.read(null)).longValue(), TimeUnit.MILLISECONDS);
                    } else {
                        // Used whenever the delayed-reconnect condition is not met.
                        client.handleConnectionLoss();
                    }
                    return;
                }
            case 13:
                {
                    // Logs and then finishes the job with the JobParameters held in target.
                    Log.v("FA", "[sgtm] AppMeasurementJobService processed last Scion upload request.");
                    ((analytics.JobCallback) ((jobs.JobHolder) this.payload).callback)
                            .finishJob((JobParameters) this.target);
                    return;
                }
            case 14:
                {
                    ContinuationRunner runner = (ContinuationRunner) this.target;
                    // When the antecedent task was canceled, the continuation is skipped and the
                    // result task is canceled instead.
                    if (((tasks.TaskImpl) this.payload).canceled) {
                        runner.resultTask.cancel();
                        return;
                    }
                    Object result;
                    try {
                        // The continuation receives the antecedent task itself, so it can read its
                        // result or exception.
                        result = runner.continuation.then((PendingTask) this.payload);
                    } catch (tasks.ExecutionWrapperException wrapped) {
                        // An ExecutionWrapperException is unwrapped when its cause is an
                        // Exception; otherwise the wrapper itself becomes the failure.
                        if (wrapped.getCause() instanceof Exception) {
                            runner.resultTask.setException((Exception) wrapped.getCause());
                        } else {
                            runner.resultTask.setException(wrapped);
                        }
                        return;
                    } catch (Exception e) {
                        runner.resultTask.setException(e);
                        return;
                    }
                    // Reached only when then() returns without throwing.
                    runner.resultTask.setResult(result);
                    return;
                }
            case 15:
                // The listener is read under the holder's lock, so it cannot change while it is
                // being read and called; a null listener means there is no one to notify.
                synchronized (((ListenerHolder) this.target).lock) {
                    tasks.CompletionListener listener = (tasks.CompletionListener) ((ListenerHolder) this.target).listener;
                    if (listener != null) {
                        listener.onComplete((PendingTask) this.payload);
                    }
                }
                return;
            case 16:
                notifySuccess();
                return;
            case 17:
                {
                    tasks.TaskImpl taskCompletionSource = (tasks.TaskImpl) this.payload;
                    try {
                        // The callable's result completes the task; checked and runtime exceptions
                        // are stored as they are.
                        taskCompletionSource.setResult(((Callable) this.target).call());
                    } catch (Exception e) {
                        taskCompletionSource.setException(e);
                    } catch (Throwable t) {
                        // setException is given an Exception, so an Error or other non-Exception
                        // Throwable is wrapped in a RuntimeException first.
                        taskCompletionSource.setException(new RuntimeException(t));
                    }
                    return;
                }
            case 18:
                // Passes the context in payload and the completion listener in target to
                // MobileAds.initialize.
                MobileAds.initialize((Context) this.payload, (OnInitializationCompleteListener) this.target);
                return;
            case 19:
                {
                    logging.TaggedLogger logger = logging.TaggedLogger.getInstance();
                    String tag = delay.DelayedWorkScheduler.TAG;
                    WorkSpecRecord workSpec = (WorkSpecRecord) this.payload;
                    // Logs the work spec ID before handing the spec to the scheduler held by the
                    // target.
                    logger.debug(tag, "Scheduling work " + workSpec.id);
                    ((delay.DelayedWorkScheduler) this.target).scheduler.schedule(workSpec);
                    return;
                }
            case 20:
                registerRequest();
                return;
            case 21:
                runThenScheduleNext();
                return;
            case 22:
                drainQueue();
                return;
            case 23:
                timeoutRequest();
                return;
            case 24:
                {
                    billing.BillingClientCore consumeClient = (billing.BillingClientCore) this.payload;
                    // Kinds 24, 25, 27 and 28 all report the shared default failure result, each
                    // through a different client path.
                    billing.BillingOutcome result = billing.BillingResults.defaultFailure;
                    // The consume failure goes to the listener together with the value 24 and no
                    // extra data.
                    consumeClient.reportConsumeFailure((BillingListener) this.target, result, 24, null);
                    return;
                }
            case 25:
                {
                    billing.BillingClientCore ackClient = (billing.BillingClientCore) this.payload;
                    billing.BillingOutcome result = billing.BillingResults.defaultFailure;
                    // The failure is logged with 24 and 11 before the listener is called with the
                    // result and null data.
                    ackClient.logBillingResult(24, 11, result);
                    ((BillingListener) this.target).onResponseWithData(result, null);
                    return;
                }
            case 26:
                {
                    billing.BillingClientCore client = (billing.BillingClientCore) this.payload;
                    billing.BillingOutcome billingResult = (billing.BillingOutcome) this.target;
                    // A null purchases listener is only warned about, so the update is dropped and
                    // nothing is thrown.
                    if ((PurchaseUpdateHandler) client.broadcastManager.purchasesListener != null) {
                        ((PurchaseUpdateHandler) client.broadcastManager.purchasesListener)
                                .handlePurchasesUpdated(billingResult, null);
                    } else {
                        BillingLogger.warn("BillingClient", "No valid listener is set in BroadcastManager");
                    }
                    return;
                }
            case 27:
                {
                    billing.BillingClientCore billingClientImpl = (billing.BillingClientCore) this.payload;
                    billing.BillingOutcome billingResult = billing.BillingResults.defaultFailure;
                    billingClientImpl.logBillingResult(24, 3, billingResult);
                    ((BillingListener) this.target).onResponse(billingResult);
                    return;
                }
            case 28:
                {
                    billing.BillingClientCore queryClient = (billing.BillingClientCore) this.payload;
                    billing.BillingOutcome result = billing.BillingResults.defaultFailure;
                    queryClient.reportQueryFailure((BillingListener) this.target, result, 24, null);
                    return;
                }
            default:
                {
                    // Handles every kind not matched above; the connection is looked up by the
                    // callback's API key.
                    connect.ConnectionCallback callback = (connect.ConnectionCallback) this.target;
                    api.ApiConnection connection = ((api.ApiManager) callback.manager).connections
                            .get((api.ApiKey) callback.apiKey);
                    // If no connection is registered for the key, the result is ignored.
                    if (connection != null) {
                        ConnectionResult result = (ConnectionResult) this.payload;
                        // Any code other than SUCCESS is forwarded to the connection as a failure,
                        // and the client is not contacted.
                        if (result.getErrorCode() == ConnectionResult.SUCCESS) {
                            callback.connected = true;
                            clients.ApiClient apiClient = (clients.ApiClient) callback.client;
                            // Clients that need sign-in fetch their service only when an account
                            // accessor is available, using the callback's scopes; without an
                            // accessor nothing is requested here.
                            if (apiClient.requiresSignIn()) {
                                if (callback.connected) {
                                    IAccountAccessor accessor = (IAccountAccessor) callback.accountAccessor;
                                    if (accessor != null) {
                                        apiClient.getRemoteService(accessor, (Set) callback.scopes);
                                    }
                                }
                            } else {
                                try {
                                    // Clients that do not need sign-in fetch their service with no
                                    // accessor and their default scopes.
                                    apiClient.getRemoteService(null, apiClient.getDefaultScopes());
                                } catch (SecurityException e) {
                                    // A SecurityException from the broker disconnects the client
                                    // and reports DEVELOPER_ERROR to the connection instead of
                                    // passing the exception on.
                                    Log.e("GoogleApiManager", "Failed to get service from broker. ", e);
                                    apiClient.disconnect("Failed to get service from broker.");
                                    connection.onConnectionFailed(new ConnectionResult(ConnectionResult.DEVELOPER_ERROR), null);
                                }
                            }
                        } else {
                            connection.onConnectionFailed(result, null);
                        }
                    }
                    return;
                }
        }
    }

    @Override
    public String toString() {
        // Only kind 0 has a custom description; all other kinds use Object's default toString.
        switch (this.kind) {
            case 0:
                {
                    // Builds a description from the class's simple name, appending a node whose
                    // value is the trigger callback, so the output shows what this dispatcher will
                    // complete.
                    shared.AppSetIdHelper helper = new shared.AppSetIdHelper(TaskDispatcher.class.getSimpleName());
                    work.ValueNode next = new work.ValueNode(19, false);
                    ((work.ValueNode) helper.tail).next = next;
                    helper.tail = next;
                    next.value = (work.TriggerRegistrationCallback) this.target;
                    return helper.toString();
                }
            default:
                return super.toString();
        }
    }

    /**
     * The general constructor: the caller must choose a kind whose branch matches the runtime
     * types of payload and target.
     */
    public TaskDispatcher(Object payload, int kind, Object target) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    /**
     * Fixes kind at 6, with the install referrer service as payload and the referrer request as
     * target.
     */
    public TaskDispatcher(ReferrerRequest callback, InstallReferrerService referralService, ServiceConnection connection) {
        this.kind = 6;
        this.payload = referralService;
        this.target = callback;
    }

    /**
     * Kind 16: delivers the task's result to the success listener under the holder's lock, and
     * skips the call when the listener is null.
     */
    private void notifySuccess() {
        synchronized (((ListenerHolder) this.target).lock) {
            SuccessListener listener = (SuccessListener) ((ListenerHolder) this.target).listener;
            if (listener != null) {
                listener.onSuccess(((PendingTask) this.payload).getResult());
            }
        }
    }

    /**
     * Kind 20: loads the work spec by the ID in payload and starts tracking its constraints; a
     * missing spec, or one with no constraints, is ignored.
     */
    private void registerRequest() {
        scheduling.ConstraintScheduler scheduler = (scheduling.ConstraintScheduler) this.target;
        WorkSpecRecord workSpec = scheduler.workManager.workSpecDao.getWorkSpec((String) this.payload);
        if (workSpec != null && workSpec.hasConstraints()) {
            // Both maps are updated under the scheduler lock, keyed by the same generational ID,
            // so the tracked spec and its listening job are added together.
            synchronized (scheduler.lock) {
                scheduler.trackedSpecs.put(WorkSpecIds.generationalId(workSpec), workSpec);
                JobHandle job = ConstraintListeners.listen(scheduler.constraintsTracker, workSpec,
                        (Dispatcher) ((work.TaskExecutor) scheduler.taskExecutor).dispatcher, scheduler);
                scheduler.trackingJobs.put(WorkSpecIds.generationalId(workSpec), job);
            }
        }
    }

    /**
     * Kind 21: runs the wrapped task, and the finally block schedules the sequential executor's
     * next task even if this one throws.
     */
    private void runThenScheduleNext() {
        try {
            ((Runnable) this.target).run();
        } finally {
            synchronized (((executors.SequentialExecutor) this.payload).lock) {
                ((executors.SequentialExecutor) this.payload).scheduleNext();
            }
        }
    }

    /**
     * Kind 22: runs the given runnable, then keeps taking queued runnables from the head of the
     * scheduler's queue on this thread until the queue is empty or teardown is set.
     */
    private void drainQueue() {
        SingleThreadCachedScheduler scheduler = (SingleThreadCachedScheduler) this.target;
        Runnable runnable = (Runnable) this.payload;
        while (true) {
            scheduler.tryExecuteRunnable(runnable);
            synchronized (scheduler.queue) {
                // On teardown the loop stops at once and leaves the queue and the processing flag
                // as they are.
                if (scheduler.isTeardown) {
                    return;
                }
                // The processing flag is cleared while the queue lock is still held, so the
                // emptiness check and the flag reset happen together for any code that locks the
                // queue.
                if (scheduler.queue.isEmpty()) {
                    scheduler.isThreadProcessing = false;
                    return;
                }
                // Takes the head of the queue inside the lock and runs it on the next pass,
                // outside the lock.
                runnable = scheduler.queue.get(0);
                scheduler.queue.remove(0);
            }
        }
    }

    /**
     * Kind 23: fails the outgoing request with a timeout if it is still pending when this runs.
     */
    private void timeoutRequest() {
        MessengerConnection connection = (MessengerConnection) this.payload;
        int requestId = ((messaging.OutgoingRequest) this.target).requestId;
        // The lookup and the removal happen under the connection's lock; a request that is already
        // answered or removed is no longer in the map, and nothing happens.
        synchronized (connection) {
            messaging.OutgoingRequest request = connection.pendingRequests.get(requestId);
            if (request != null) {
                Log.w("MessengerIpcClient", "Timing out request: " + requestId);
                connection.pendingRequests.remove(requestId);
                request.fail(new RequestException("Timed out waiting for response", null));
                // After the timed-out request is removed, the connection gets a chance to unbind.
                connection.maybeUnbind();
            }
        }
    }

    /**
     * Sets the same three fields as the general constructor, but takes target before payload; the
     * boolean is not stored.
     */
    public TaskDispatcher(Object target, Object payload, int kind, boolean unused) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }
}
