/*
 * Runs one of many unrelated jobs, picked by taskId in run(), so one Runnable type can be handed
 * to executors, handlers and threads for each of them. The three untyped slots target, input and
 * holder carry that job's arguments and are cast to a different type in each branch, so whoever
 * builds the task must put objects of the right types in the right slots for the chosen id. The
 * branches cover dispatching a named action to handlers, posting Callable results, applying sGTM
 * upload results to a queued batch, property writes, event filtering before logging, fetching the
 * app instance id, billing calls, message acknowledgement, proxy toggling and paced report
 * sending. Any id without its own case, including values above 18, falls to the default
 * report-sending branch.
 */
package app.worker;

import analytics.AnalyticsApp;
import analytics.AnalyticsBinder;
import analytics.AnalyticsEngine;
import analytics.AnalyticsPreferences;
import analytics.AppInfo;
import analytics.Backoff;
import analytics.ConfigStore;
import analytics.ConsentType;
import analytics.EventNames;
import analytics.IdentityService;
import analytics.JobCallback;
import analytics.QueuedBatch;
import analytics.ResultDispatcher;
import analytics.ServiceConnector;
import analytics.UserProperty;

import android.app.job.JobParameters;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.work.impl.background.systemalarm.ConstraintProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxyUpdateReceiver;

import com.adjust.sdk.scheduler.AsyncTaskExecutor;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.measurement.ListenerResults;
import com.google.android.gms.internal.measurement.EesConfig;
import com.google.android.gms.internal.play_billing.PostExecuteRunnable;

import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public final class DispatchTask implements Runnable
{
	/**
	 * Chooses the branch in run(); fixed at construction, so one instance always performs the same
	 * job.
	 */
	public final int taskId;
	/**
	 * The meaning of target, input and holder depends on taskId; for example, branch 3 reads
	 * target as an AnalyticsBinder, input as an AppInfo and holder as an UploadStatus.
	 */
	public Object target;
	public Object input;
	public Object holder;

	/**
	 * Fixes taskId 2 but leaves every slot null, so target (the Callable), holder (the Handler)
	 * and input (the consumer) must be assigned before run(), or posting to the null Handler
	 * throws.
	 */
	public DispatchTask()
	{
		taskId = 2;
	}

	/**
	 * Takes holder before target, unlike the four-argument constructor below; the boolean is not
	 * read.
	 */
	public DispatchTask(int taskId,
	                    Object holder,
	                    Object target,
	                    Object input,
	                    boolean ignored)
	{
		this.taskId = taskId;
		this.target = target;
		this.input = input;
		this.holder = holder;
	}

	/**
	 * Fixes taskId 6: the event goes into input and the key string into target, which branch 6
	 * passes to logEventForApp.
	 */
	public DispatchTask(AnalyticsBinder service, analytics.AnalyticsEvent event, String key)
	{
		this.taskId = 6;
		this.input = event;
		this.target = key;
		this.holder = service;
	}

	/**
	 * Argument order is target, input, holder, then the id.
	 */
	public DispatchTask(final Object target,
	                    final Object input,
	                    final Object holder,
	                    final int taskId)
	{
		this.taskId = taskId;
		this.target = target;
		this.input = input;
		this.holder = holder;
	}

	@Override
	public final void run()
	{
		switch (this.taskId)
		{
			case 0:
			{
				String action = (String) this.target;
				if (TextUtils.isEmpty(action))
				{
					Log.d("UserMessagingPlatform", "Error on action: empty action name");
					return;
				}

				// The name is lowercased with the default locale before it is logged and passed to
				// the handlers.
				action = action.toLowerCase();
				String rawArgs = (String) this.input;
				JSONObject args;

				// A null or empty argument string becomes an empty JSON object; a string that
				// fails to parse ends the branch without calling any handler.
				if (TextUtils.isEmpty(rawArgs))
				{
					args = new JSONObject();
				}
				else
				{
					try
					{
						args = new JSONObject(rawArgs);
					}
					catch (JSONException ignored)
					{
						Log.d("UserMessagingPlatform", "Action[" + action + "]: failed to parse args: " + rawArgs);
						return;
					}
				}

				Log.d("UserMessagingPlatform", "Action[" + action + "]: " + args.toString());

				// The first handler that accepts the action ends the search
				for (ActionHandler executor : (ActionHandler[]) holder)
				{
					// Each handler's call runs on that handler's own executor, and future.get()
					// blocks this thread until it finishes, so handlers are tried one at a time in
					// array order. A handler that throws, or an interrupt while waiting, is logged
					// and the loop moves on to the next handler.
					FutureTask<Boolean> future = new FutureTask<>(new ActionCall(executor, action, args, 0));
					executor.getExecutor().execute(future);

					try
					{
						if (future.get())
							break;
					}
					catch (ExecutionException e)
					{
						Log.d("UserMessagingPlatform", "Failed to run Action[" + action + "]: ", e.getCause());
					}
					catch (InterruptedException e)
					{
						Log.d("UserMessagingPlatform", "Thread interrupted for Action[" + action + "]: ", e);
					}
				}
				return;
			}

			case 1:
			{
				final callbacks.ResultCallback callback = (callbacks.ResultCallback) this.input;
				// A missing callback fails here, before anything is posted.
				Objects.requireNonNull(callback);

				CallbackDispatcher dispatcher = (CallbackDispatcher) this.target;
				((Handler) dispatcher.handler).post(new runners.CallbackRunner(callback, 7));

				// The callback is posted in every case, but the completion signal fires only when
				// the call state's mode is not 2.
				if (((state.CallState) this.holder).mode != 2)
				{
					((CompletionSignal) dispatcher.completion).fire();
				}
				break;
			}

			case 2:
			{
				Object result = null;
				try
				{
					// Any exception from the Callable is swallowed and leaves result null, so the
					// consumer still receives a delivery, with null.
					result = ((Callable<?>) this.target).call();
				}
				catch (Exception e)
				{
				}

				Handler handler = (Handler) this.holder;
				handler.post(new delivery.ResultDelivery((consumers.ResultConsumer) this.input, 5, result));
				break;
			}

			case 3:
			{
				// Applies the client-side upload result to the queued sGTM batch
				final AnalyticsBinder service = ((AnalyticsBinder) this.target);
				final AnalyticsEngine worker = service.engine;
				worker.checkOnWorkerThread();

				final AppInfo appInfo = (AppInfo) this.input;
				String packageName = appInfo.packageName;
				Preconditions.checkNotNull(packageName);

				// The whole branch does nothing unless the sGTM upload-queue flag is on; the
				// store's own config is checked again for the same flag before querying.
				if (worker.getConfig().isEnabled(null, analytics.ConfigFlags.SGTM_UPLOAD_QUEUE))
				{
					checks.Verify.notNull(worker);

					analytics.UploadStore store = worker.uploadStore;
					AnalyticsApp.requireInitialized(store);
					final analytics.UploadStatus batch = (analytics.UploadStatus) this.holder;
					long rowId = batch.rowId;
					AnalyticsApp storeApp = store.app;

					QueuedBatch chunk = null;
					if (storeApp.config.isEnabled(null, analytics.ConfigFlags.SGTM_UPLOAD_QUEUE))
					{
						store.assertOnWorkerThread();
						store.assertInitialized();
						Cursor cursor = null;
						try
						{
							// At most one row is returned (limit "1"), selected by rowId; the
							// column order here is what the getString, getBlob, getInt and getLong
							// indexes 1 to 9 below depend on.
							cursor = store.getDatabase().query("upload_queue",
							                          new String[]{"rowId", "app_id", "measurement_batch", "upload_uri",
							                                       "upload_headers", "upload_type", "retry_count",
							                                       "creation_timestamp", "associated_row_id",
							                                       "last_upload_timestamp"},
							                          "rowId=?", new String[]{String.valueOf(rowId)}, null, null, null,
							                          "1");
							if (cursor.moveToFirst())
							{
								String chunkAppId = cursor.getString(1);
								Preconditions.checkNotNull(chunkAppId);
								final byte[] sgtmBatch = cursor.getBlob(2);
								String uploadUri = cursor.getString(3);
								String uploadHeaders = cursor.getString(4);
								final int uploadType = cursor.getInt(5);
								int retryCount = cursor.getInt(6);
								long creationTimestamp = cursor.getLong(7);
								long associatedRowId = cursor.getLong(8);
								long lastUploadTimestamp = cursor.getLong(9);
								chunk = store.createQueuedBatch(chunkAppId, rowId, sgtmBatch, uploadUri, uploadHeaders,
								                uploadType, retryCount, creationTimestamp, associatedRowId,
								                lastUploadTimestamp);
							}
						}
						catch (SQLiteException e)
						{
							analytics.AnalyticsLog storeLog = storeApp.log;
							AnalyticsApp.requireInitialized(storeLog);
							// A query failure is only logged; chunk stays null, so the code
							// continues on the "doesn't exist" warning path.
							storeLog.error.writeTwoValues(rowId, "Error to querying MeasurementBatch from upload_queue. rowId", e);
						}
						finally
						{
							if (cursor != null)
							{
								cursor.close();
							}
						}
					}

					// A missing row is logged and nothing else changes: no retry count, no
					// backoff.
					if (chunk == null)
					{
						worker.getLog().warning.writeTwoValues(packageName, "[sgtm] Queued batch doesn't exist. appId, rowId",
						                                       Long.valueOf(rowId));
					}
					else
					{
						HashMap lastBackoffTimestampByServer = worker.backoffByDestination;
						final String serverId = chunk.destination;

						// Status 1 clears the destination's backoff entry, deletes the row and
						// returns early. Status 3 puts the destination into backoff and then
						// raises the retry count. Any other status only raises the retry count.
						final int callbackStatus = batch.status;
						if (callbackStatus == 1)
						{
							if (lastBackoffTimestampByServer.containsKey(serverId))
							{
								lastBackoffTimestampByServer.remove(serverId);
							}
							analytics.UploadStore store1 = worker.uploadStore;
							AnalyticsApp.requireInitialized(store1);
							long rowId1 = batch.rowId;
							store1.deleteQueuedBatch(Long.valueOf(rowId1));

							worker.getLog().verbose.writeTwoValues(packageName, "[sgtm] queued batch deleted after successful client upload. appId, rowId",
							               Long.valueOf(rowId1));

							long pendingSignalRowId = batch.signalRowId;
							// Only a positive signal row id is processed. The update turns the
							// app's row with upload_type 4 into upload_type 1 with a fresh
							// creation timestamp; a match count other than 1 only warns.
							if (pendingSignalRowId > 0L)
							{
								analytics.UploadStore storeSignal = worker.uploadStore;
								AnalyticsApp.requireInitialized(storeSignal);
								AnalyticsApp signalApp = storeSignal.app;
								analytics.AnalyticsConfig signalConfig = signalApp.config;
								analytics.AnalyticsLog signalLog = signalApp.log;

								boolean signalEnabled = signalConfig.isEnabled(null, analytics.ConfigFlags.SGTM_UPLOAD_QUEUE);
								if (signalEnabled)
								{
									storeSignal.assertOnWorkerThread();
									storeSignal.assertInitialized();
									ContentValues values = new ContentValues();
									values.put("upload_type", Integer.valueOf(1));
									// getClass() here only forces a null check; the timestamp
									// itself comes from System.currentTimeMillis().
									signalApp.clock.getClass();
									values.put("creation_timestamp", Long.valueOf(System.currentTimeMillis()));

									try
									{
										long updated = storeSignal.getDatabase().update("upload_queue", values, "rowid=? AND app_id=? AND upload_type=?",
										                                     new String[]{String.valueOf(pendingSignalRowId),
										                                                  packageName, String.valueOf(4)});
										if (updated != 1L)
										{
											AnalyticsApp.requireInitialized(signalLog);
											signalLog.warning.writeTwoValues(packageName, "Google Signal pending batch not updated. appId, rowId",
											                  Long.valueOf(pendingSignalRowId));
										}
									}
									catch (SQLiteException e)
									{
										AnalyticsApp.requireInitialized(signalLog);
										signalLog.error.writeThreeValues("Failed to update google Signal pending batch. appid, rowId",
										                  packageName, Long.valueOf(pendingSignalRowId), e);
										// The rethrow leaves run() at this point, so
										// scheduleUpload below is not reached.
										throw e;
									}
								}

								worker.getLog().verbose.writeTwoValues(packageName, "[sgtm] queued Google Signal batch updated. appId, signalRowId",
								               Long.valueOf(pendingSignalRowId));
								// Reached whenever the signal row id is positive, even if the flag
								// was off or the update matched no row.
								worker.scheduleUpload(packageName);
							}
							// Returning here skips the retry-count increment that every other
							// status gets.
							return;
						}

						if (callbackStatus == 3)
						{
							// The first failure for a destination stores a new Backoff built by
							// its constructor; later failures raise attempts and recompute
							// nextRetryMillis. Entries stay in the map until a status-1 result for
							// that destination removes them.
							Backoff backoff = (Backoff) lastBackoffTimestampByServer.get(serverId);
							if (backoff == null)
							{
								backoff = new Backoff(worker);
								lastBackoffTimestampByServer.put(serverId, backoff);
							}
							else
							{
								backoff.attempts++;
								backoff.nextRetryMillis = backoff.computeNextRetry();
							}

							long nextRetryTimestampMillis = backoff.nextRetryMillis;
							clocks.WallClock clock = worker.getClock();
							clock.getClass();
							// The logged delay uses integer division: a retry 30,500 ms ahead is
							// reported as 30 seconds.
							long backoffMillis = nextRetryTimestampMillis - System.currentTimeMillis();

							worker.getLog().verbose.writeThreeValues("[sgtm] Putting sGTM server in backoff mode. appId, destination, nextRetryInSeconds",
							               packageName, serverId, Long.valueOf(backoffMillis / 1000L));
						}

						analytics.UploadStore store1 = worker.uploadStore;
						AnalyticsApp.requireInitialized(store1);
						long rowId1 = batch.rowId;
						store1.incrementRetryCount(Long.valueOf(rowId1));

						worker.getLog().verbose.writeTwoValues(packageName, "[sgtm] increased batch retry count after failed client upload. appId, rowId",
						               Long.valueOf(rowId1));
					}
				}
				break;
			}

			case 4:
			{
				final AnalyticsBinder service = ((AnalyticsBinder) this.holder);
				service.engine.checkOnWorkerThread();

				final analytics.ConditionalProperty condition = (analytics.ConditionalProperty) this.target;
				// A null value clears the conditional property; any other value sets it.
				if (condition.userProperty.getValue() == null)
				{
					service.engine.clearConditionalProperty(condition, (AppInfo) this.input);
				}
				else
				{
					service.engine.setConditionalProperty(condition, (AppInfo) this.input);
				}
				break;
			}

			case 5:
			{
				final AnalyticsBinder service = ((AnalyticsBinder) this.holder);
				service.getClass();

				analytics.AnalyticsEvent event = (analytics.AnalyticsEvent) this.target;
				// A _cmp event whose non-empty params carry a _cis of "referrer broadcast" or
				// "referrer API" is replaced by a _cmpx event with the same params, origin and
				// timestamp, and that replacement is what the rest of the branch handles.
				if ("_cmp".equals(event.name))
				{
					analytics.EventParams params = event.params;
					if (params != null)
					{
						BaseBundle bundle = params.bundle;
						boolean paramsNotEmpty = bundle.size() != 0;
						if (paramsNotEmpty)
						{
							String source = bundle.getString("_cis");
							if ("referrer broadcast".equals(source) || "referrer API".equals(source))
							{
								service.engine.getLog().debug.writeValue(event.toString(), "Event has been filtered ");
								event = new analytics.AnalyticsEvent("_cmpx", params, event.origin, event.timestampMillis);
							}
						}
					}
				}

				AppInfo appInfo = (AppInfo) this.input;
				String eventName = event.name;
				// Unless the skip flag is set, an event is logged directly when the app id is
				// empty or the app has no config or a config with zero rules.
				boolean skipConfigCheck = ((Boolean) analytics.ConfigFlags.SKIP_EES_CONFIG_CHECK.read(null)).booleanValue();
				if (!skipConfigCheck)
				{
					ConfigStore settings = service.engine.configStore;
					AnalyticsApp.requireInitialized(settings);
					String appId = appInfo.packageName;
					if (TextUtils.isEmpty(appId))
					{
						service.logEvent(event, appInfo);
						return;
					}

					EesConfig config = settings.configsByApp.getOrDefault(appId, null);
					if (config == null || config.ruleCount() == 0)
					{
						service.logEvent(event, appInfo);
						return;
					}

					service.engine.getLog().verbose.writeValue(appId, "EES config found for");
				}

				ConfigStore settings = service.engine.configStore;
				analytics.BundleUtil bundleUtils = service.engine.bundleUtil;
				AnalyticsApp.requireInitialized(settings);
				String appId = appInfo.packageName;
				com.google.android.gms.internal.measurement.EesEngine eesService = null;
				if (!TextUtils.isEmpty(appId))
				{
					eesService = settings.eesCache.lookup(appId);
				}

				// Even when the config check is skipped, an app with no cached engine has its
				// event logged unchanged.
				if (eesService == null)
				{
					service.engine.getLog().verbose.writeValue(appInfo.packageName, "EES not loaded for");
					service.logEvent(event, appInfo);
					return;
				}

				com.google.android.gms.internal.measurement.EesResult result = null;
				boolean applied = false;
				try
				{
					// The result object is read before apply(); the edited, original and created
					// fields read below come from this same object, and are only read after
					// apply() returns true.
					result = eesService.result;
					AnalyticsApp.requireInitialized(bundleUtils);
					HashMap paramsMap = analytics.BundleUtil.toMap(event.params.copyBundle(), true);
					// The event name is translated from SOURCE_NAMES to TARGET_NAMES when a
					// mapping exists; otherwise the original name is used.
					String mappedName = EventNames.map(eventName, EventNames.SOURCE_NAMES, EventNames.TARGET_NAMES);
					String name = mappedName != null ? mappedName : eventName;
					com.google.android.gms.internal.measurement.EesEvent gcsEvent =
					        new com.google.android.gms.internal.measurement.EesEvent(name, event.timestampMillis, paramsMap);
					applied = eesService.apply(gcsEvent);
				}
				catch (com.google.android.gms.internal.measurement.EesException e)
				{
					// On an engine exception, applied stays false, so the event is logged
					// unchanged below.
					service.engine.getLog().error.writeTwoValues(appInfo.googleAppId, "EES error. appId, eventName", eventName);
				}

				if (!applied)
				{
					service.engine.getLog().verbose.writeValue(eventName, "EES was not applied to event");
					service.logEvent(event, appInfo);
					return;
				}

				// An edited event replaces the original only when it differs. After the main event
				// is logged, each created event is converted and logged in list order.
				if (!result.edited.equals(result.original))
				{
					service.engine.getLog().verbose.writeValue(eventName, "EES edited event");
					AnalyticsApp.requireInitialized(bundleUtils);
					event = analytics.BundleUtil.toEvent(result.edited);
				}

				service.logEvent(event, appInfo);
				if (!result.created.isEmpty())
				{
					for (com.google.android.gms.internal.measurement.EesEvent extraEvent : result.created)
					{
						service.engine.getLog().verbose.writeValue(extraEvent.name, "EES logging created event");
						AnalyticsApp.requireInitialized(bundleUtils);
						service.logEvent(analytics.BundleUtil.toEvent(extraEvent), appInfo);
					}
				}
				break;
			}

			case 6:
			{
				AnalyticsBinder service = (AnalyticsBinder) this.holder;
				service.engine.checkOnWorkerThread();
				String value = (String) this.target;
				service.engine.logEventForApp((analytics.AnalyticsEvent) this.input, value);
				break;
			}

			case 7:
			{
				final AnalyticsBinder service = ((AnalyticsBinder) this.holder);
				service.engine.checkOnWorkerThread();

				final UserProperty inputProperty = (UserProperty) this.target;
				Object property = inputProperty.getValue();
				AppInfo appInfo = (AppInfo) this.input;
				if (property == null)
				{
					// A null value clears the user property by name; any other value sets the
					// whole property.
					service.engine.clearUserProperty(inputProperty.propertyName, appInfo);
				}
				else
				{
					service.engine.setUserProperty(inputProperty, appInfo);
				}
				break;
			}

			case 8:
			{
				AppInfo appInfo = (AppInfo) this.input;
				analytics.UploadStatus uploadStatus = (analytics.UploadStatus) this.holder;
				ServiceConnector service = (ServiceConnector) this.target;
				analytics.AnalyticsService client = service.remoteService;
				AnalyticsApp app = (AnalyticsApp) service.host;

				// With no service connection the status is dropped with an error. afterServiceCall
				// runs only after a successful remote call; a RemoteException is logged with the
				// batch row id and skips it.
				if (client == null)
				{
					analytics.AnalyticsLog log = app.log;
					AnalyticsApp.requireInitialized(log);
					log.error.write("[sgtm] Discarding data. Failed to update batch upload status.");
				}
				else
				{
					try
					{
						client.updateUploadStatus(appInfo, uploadStatus);
						service.afterServiceCall();
					}
					catch (RemoteException e)
					{
						analytics.AnalyticsLog log = app.log;
						AnalyticsApp.requireInitialized(log);
						log.error.writeTwoValues(Long.valueOf(uploadStatus.rowId),
						                         "[sgtm] Failed to update batch upload status, rowId, exception", e);
					}
				}
				break;
			}

			case 9:
			{
				// Callers waiting on the reference are woken once the lookup ends
				AtomicReference<String> resultRef = (AtomicReference<String>) this.target;
				// The lock is held for the whole lookup, and the notify in finally runs on every
				// path, including the early returns and a RemoteException.
				synchronized (resultRef)
				{
					try
					{
						ServiceConnector service = (ServiceConnector) this.holder;
						AnalyticsApp app = (AnalyticsApp) service.host;
						AnalyticsPreferences storageHelper = app.preferences;
						AnalyticsApp.requireInitialized(storageHelper);

						// Without analytics-storage consent, both the cached and the stored app
						// instance id are cleared and the reference is set to null before
						// returning.
						if (!storageHelper.getConsent().isGranted(ConsentType.ANALYTICS_STORAGE))
						{
							AnalyticsApp.requireInitialized(app.log);
							app.log.info.write("Analytics storage consent denied; will not get app instance id");
							IdentityService svcHelper = ((AnalyticsApp) service.host).identity;
							AnalyticsApp.requireInitialized(svcHelper);
							svcHelper.cachedAppInstanceId.set(null);
							AnalyticsPreferences storageHelper2 = app.preferences;
							AnalyticsApp.requireInitialized(storageHelper2);
							storageHelper2.appInstanceIdPref.store(null);
							resultRef.set(null);
							return;
						}

						analytics.AnalyticsService client = service.remoteService;
						// With no service connection the reference is left as it was.
						if (client == null)
						{
							AnalyticsApp.requireInitialized(app.log);
							app.log.error.write("Failed to get app instance id");
							return;
						}

						AppInfo appInfo = (AppInfo) this.input;
						Preconditions.checkNotNull(appInfo);
						resultRef.set(client.getAppInstanceId(appInfo));
						String appInstanceId = resultRef.get();
						// A null id from the service is placed in the reference but is not cached
						// or stored.
						if (appInstanceId != null)
						{
							IdentityService svcHelper = ((AnalyticsApp) service.host).identity;
							AnalyticsApp.requireInitialized(svcHelper);
							svcHelper.cachedAppInstanceId.set(appInstanceId);
							AnalyticsPreferences storageHelper2 = app.preferences;
							AnalyticsApp.requireInitialized(storageHelper2);
							storageHelper2.appInstanceIdPref.store(appInstanceId);
						}
						service.afterServiceCall();
					}
					catch (RemoteException e)
					{
						analytics.AnalyticsLog log = ((AnalyticsApp) ((ServiceConnector) this.holder).host).log;
						AnalyticsApp.requireInitialized(log);
						log.error.writeValue(e, "Failed to get app instance id");
					}
					finally
					{
						// notify() wakes only one thread waiting on this same reference, so a
						// caller has to wait on the object it passed in as target.
						resultRef.notify();
					}
				}
				break;
			}

			case 10:
			{
				// Works like branch 9, but the id is delivered through the result dispatcher
				// rather than a shared reference, and the AppInfo sits in target instead of input.
				com.google.android.gms.internal.measurement.ResultReceiver result = (com.google.android.gms.internal.measurement.ResultReceiver) this.input;
				ServiceConnector service = (ServiceConnector) this.holder;
				String appInstanceId = null;
				try
				{
					AnalyticsApp app2 = (AnalyticsApp) service.host;
					AnalyticsPreferences storageHelper = app2.preferences;
					AnalyticsApp.requireInitialized(storageHelper);
					boolean consentGiven = storageHelper.getConsent().isGranted(ConsentType.ANALYTICS_STORAGE);

					AnalyticsApp app = (AnalyticsApp) service.host;
					if (!consentGiven)
					{
						AnalyticsApp.requireInitialized(app2.log);
						app2.log.info.write("Analytics storage consent denied; will not get app instance id");
						IdentityService svcHelper = app.identity;
						AnalyticsApp.requireInitialized(svcHelper);
						svcHelper.cachedAppInstanceId.set(null);
						AnalyticsPreferences storageHelper2 = app2.preferences;
						AnalyticsApp.requireInitialized(storageHelper2);
						storageHelper2.appInstanceIdPref.store(null);
					}
					else
					{
						analytics.AnalyticsService client = service.remoteService;
						if (client == null)
						{
							AnalyticsApp.requireInitialized(app2.log);
							app2.log.error.write("Failed to get app instance id");
						}
						else
						{
							AppInfo appInfo = (AppInfo) this.target;
							Preconditions.checkNotNull(appInfo);
							appInstanceId = client.getAppInstanceId(appInfo);
							if (appInstanceId != null)
							{
								IdentityService svcHelper = app.identity;
								AnalyticsApp.requireInitialized(svcHelper);
								svcHelper.cachedAppInstanceId.set(appInstanceId);
								AnalyticsPreferences storageHelper2 = app2.preferences;
								AnalyticsApp.requireInitialized(storageHelper2);
								storageHelper2.appInstanceIdPref.store(appInstanceId);
							}
							service.afterServiceCall();
						}
					}
				}
				catch (RemoteException e)
				{
					analytics.AnalyticsLog log = ((AnalyticsApp) service.host).log;
					AnalyticsApp.requireInitialized(log);
					log.error.writeValue(e, "Failed to get app instance id");
				}
				finally
				{
					ResultDispatcher helper = ((AnalyticsApp) service.host).resultDispatcher;
					AnalyticsApp.requireInitialized(helper);
					// Runs on every path: the receiver gets null when consent is denied, the
					// service is missing or the remote call throws.
					helper.sendResult(appInstanceId, result);
				}
				break;
			}

			case 11:
			{
				((analytics.AnalyticsLog) this.input).verbose.write("AppMeasurementJobService processed last upload request.");
				jobs.JobHolder service = ((jobs.JobHolder) this.target);
				((JobCallback) service.callback).finishJob((JobParameters) this.holder);
				break;
			}

			case 12:
			{
				updateConstraintProxies();
				break;
			}

			case 13:
			{
				// doInBackground runs on the current thread; only the result is posted to the
				// handler, wrapped together with this task.
				Object result = ((AsyncTaskExecutor) this.holder).doInBackground((Object[]) this.target);
				Handler handler = (Handler) this.input;
				handler.post(new PostExecuteRunnable(this, result, 22, false));
				break;
			}

			case 14:
			{
				handleMessageIntent();
				break;
			}

			case 15:
			{
				final billing.BillingClientCore service = ((billing.BillingClientCore) this.target);
				service.getClass();
				final billing.BillingOutcome billingResult = billing.BillingResults.PRESET_OUTCOME;
				// Logs the preset outcome with codes 24 and 4, then hands the same outcome,
				// wrapped, to the listener's callback.
				service.logBillingResult(24, 4, billingResult);
				final String queryKey = ((QueryParams) this.holder).queryKey;
				final listeners.ResultListener delegate = (listeners.ResultListener) this.input;
				delegate.getClass();
				listeners.ListenerResult callbackStatus = ListenerResults.wrap(billingResult);
				delegate.callback.onResult(callbackStatus);
				break;
			}

			case 16:
			{
				sync.LatchListener listener = (sync.LatchListener) this.input;
				responses.ResponseCallback callback = (responses.ResponseCallback) this.holder;
				((billing.BillingClientCore) this.target).executeWithCallback(listener, callback);
				break;
			}

			case 17:
			{
				QueryParams params = (QueryParams) this.input;
				listeners.ResultListener promotionsListener = (listeners.ResultListener) this.holder;
				((billing.BillingClientCore) this.target).executeQuery(params, promotionsListener);
				break;
			}

			case 18:
			{
				requests.BillingRequest request = (requests.BillingRequest) this.input;
				listeners.ResultListener pvListener = (listeners.ResultListener) this.holder;
				((billing.BillingClientCore) this.target).executeRequest(request, pvListener);
				break;
			}

			default:
			{
				// Sends the report, then waits out the rate-limit delay
				reports.ReportQueue queue = (reports.ReportQueue) this.holder;

				crashreports.ReportEntry report = (crashreports.ReportEntry) this.target;

				tasks.CompletionSource completion = (tasks.CompletionSource) this.input;
				// The report is sent before the delay is computed, so the sleep below paces the
				// next send rather than this one.
				queue.sendReport(report, completion);

				queue.stats.counter.set(0);

				double intervalMillis = 60000.0 / queue.ratePerMinute;

				double exponent = queue.retryExponent();

				// The delay is 60000 / ratePerMinute ms, scaled by backoffBase raised to the retry
				// exponent and capped at one hour. For example, 10 per minute gives 6000 ms, and
				// with base 2 and exponent 3 that becomes 48000 ms, logged as "48.00 s".
				double delayMillis = Math.min(3600000.0, intervalMillis * Math.pow(queue.backoffBase, exponent));

				double delaySeconds = delayMillis / 1000.0;
				String formatted = String.format(Locale.US, "%.2f", delaySeconds);
				String message = "Delay for: " + formatted + " s for report: " + report.reportId;
				if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG))
				{
					Log.d("FirebaseCrashlytics", message, null);
				}

				try
				{
					// This blocks the executing thread for the whole delay; an interrupt ends the
					// wait early and is swallowed.
					Thread.sleep((long) delayMillis);
				}
				catch (InterruptedException e)
				{
				}
			}
		}
	}

	/**
	 * Acknowledges a delivered message when it carries an id, then attaches a latch-based listener
	 * to the resulting task; a message without an id gets an already-completed task, so the
	 * listener is attached in both cases.
	 */
	private void handleMessageIntent()
	{
		tasks.TaskImpl parentTask;
		messaging.MessageEnvelope envelope;

		envelope = (messaging.MessageEnvelope) this.input;

		Intent intent = envelope.intent;
		// The id is read from "google.message_id", falling back to "message_id"; a null or empty
		// result skips sending.
		String intentMessageId = intent.getStringExtra("google.message_id");
		if (intentMessageId == null)
		{
			intentMessageId = intent.getStringExtra("message_id");
		}
		if (!android.text.TextUtils.isEmpty(intentMessageId))
		{
			Bundle bundle = new Bundle();
			Intent intent2 = envelope.intent;
			String google_message_id = intent2.getStringExtra("google.message_id");
			if (google_message_id == null)
			{
				google_message_id = intent2.getStringExtra("message_id");
			}
			bundle.putString("google.message_id", google_message_id);
			Intent intent3 = envelope.intent;
			Integer google_product_id = null;
			if (intent3.hasExtra("google.product_id"))
			{
				// The 0 default never applies because the key's presence is checked first; when
				// the extra is absent, the product id is left out of the bundle.
				google_product_id = intent3.getIntExtra("google.product_id", 0);
			}
			if (google_product_id != null)
			{
				bundle.putInt("google.product_id", google_product_id);
			}
			bundle.putBoolean("supports_message_handled", true);

			Context context = (Context) this.target;
			messaging.MessengerClient client;
			client = messaging.MessengerClient.getInstance(context);
			int requestId;
			// The request id is taken and incremented under the client's lock, so concurrent
			// senders get distinct ids.
			synchronized (client)
			{
				requestId = client.nextRequestId++;
			}
			messaging.OutgoingRequest request;
			request = new messaging.OutgoingRequest(requestId, 2, bundle, 0);
			parentTask = client.send(request);
		}
		else
		{
			parentTask = taskutil.Results.completed(null);
		}

		final CountDownLatch latch = (CountDownLatch) this.holder;
		messaging.InlineExecutor executor = messaging.InlineExecutor.INSTANCE;
		sync.LatchListener listener = new sync.LatchListener(latch);
		// The listener runs on the inline executor, so it fires on whichever thread completes the
		// task.
		parentTask.addListener(executor, listener);
	}

	/**
	 * Enables or disables the four constraint proxy components according to the broadcast's
	 * extras.
	 */
	private void updateConstraintProxies()
	{
		BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) this.holder;
		Context context = (Context) this.input;
		Intent intent = (Intent) this.target;
		try
		{
			// Each extra defaults to false, so a missing key disables that proxy.
			boolean batteryNotLowProxyEnabled = intent.getBooleanExtra(
			        "KEY_BATTERY_NOT_LOW_PROXY_ENABLED", false);
			boolean batteryChargingProxyEnabled =
			        intent.getBooleanExtra("KEY_BATTERY_CHARGING_PROXY_ENABLED",
			                                            false);
			boolean storageNotLowProxyEnabled = intent.getBooleanExtra(
			        "KEY_STORAGE_NOT_LOW_PROXY_ENABLED", false);
			boolean networkStateProxyEnabled =
			        intent.getBooleanExtra("KEY_NETWORK_STATE_PROXY_ENABLED",
			                                            false);

			StringBuilder sb = new StringBuilder();
			sb.append("Updating proxies: ");
			sb.append("(BatteryNotLowProxy (" + batteryNotLowProxyEnabled + ")");
			sb.append(", ");
			sb.append("BatteryChargingProxy (" + batteryChargingProxyEnabled + ")");
			sb.append(", ");
			sb.append("StorageNotLowProxy (" + storageNotLowProxyEnabled + ")");
			sb.append(", ");
			sb.append("NetworkStateProxy (" + networkStateProxyEnabled + ")");
			sb.append(", ");
			logging.TaggedLogger logger = logging.TaggedLogger.getInstance();
			String message = sb.toString();
			logger.debug(ConstraintProxyUpdateReceiver.TAG, message);
			components.ComponentToggle.setEnabled(context, ConstraintProxy.BatteryNotLowProxy.class, batteryNotLowProxyEnabled);
			components.ComponentToggle.setEnabled(context, ConstraintProxy.BatteryChargingProxy.class, batteryChargingProxyEnabled);
			components.ComponentToggle.setEnabled(context, ConstraintProxy.StorageNotLowProxy.class, storageNotLowProxyEnabled);
			components.ComponentToggle.setEnabled(context, ConstraintProxy.NetworkStateProxy.class, networkStateProxyEnabled);
		}
		finally
		{
			// finish() sits in finally so the broadcast's pending result is completed even if
			// logging or a component toggle throws.
			pendingResult.finish();
		}
	}
}
