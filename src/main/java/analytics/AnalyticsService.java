/*
 * Interface for the measurement service calls; each may throw RemoteException when the service is
 * reached across a binder.
 */
package analytics;

import android.os.RemoteException;

/**
 * The measurement service that the service client calls.
 */
public interface AnalyticsService {
    void setCurrentScreen(long screenId, String screenName, String screenClass, String packageName)
            throws RemoteException;

    void updateUploadStatus(AppInfo appInfo, UploadStatus status) throws RemoteException;

    String getAppInstanceId(AppInfo appInfo) throws RemoteException;
}
