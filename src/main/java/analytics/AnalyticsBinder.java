/*
 * Implements the measurement calls. Event logging and upload status are queued as DispatchTask
 * instances on the host scheduler's executor. The instance ID is answered from the engine at once,
 * and the current screen is kept in a field.
 */
package analytics;

import android.os.Binder;

import app.worker.DispatchTask;

import measurement.ScreenInfo;

/**
 * The app's measurement service; calls that change state run on the host's worker.
 */
public class AnalyticsBinder extends Binder implements AnalyticsService {
    public final AnalyticsEngine engine;
    /**
     * volatile so the value set by setCurrentScreen is seen by other threads; each call replaces
     * it, and packageName is not kept.
     */
    public volatile ScreenInfo currentScreen;

    public AnalyticsBinder(AnalyticsEngine engine) {
        this.engine = engine;
    }

    public void logEvent(AnalyticsEvent event, AppInfo appInfo) {
        engine.app.scheduler.executor.execute(new DispatchTask(this, event, appInfo.packageName));
    }

    @Override
    public void updateUploadStatus(AppInfo appInfo, UploadStatus status) {
        engine.app.scheduler.executor.execute(new DispatchTask(this, appInfo, status, 3));
    }

    @Override
    public String getAppInstanceId(AppInfo appInfo) {
        // Runs on the calling thread; appInstanceId first applies the scheduler's worker-thread
        // check.
        return engine.appInstanceId(appInfo.packageName);
    }

    @Override
    public void setCurrentScreen(long screenId, String screenName, String screenClass, String packageName) {
        currentScreen = new ScreenInfo(screenId, screenName, screenClass);
    }
}
