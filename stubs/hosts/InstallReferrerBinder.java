package hosts;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.internal.measurement.ParcelHelper;

/**
 * Stand-in for the Play Store's install-referrer service: answers a request for a package with a
 * referrer naming that package.
 */
public class InstallReferrerBinder extends Binder {
    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        data.enforceInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
        Bundle request = ParcelHelper.readTypedObject(data, Bundle.CREATOR);
        Bundle answer = new Bundle();
        // Only install_referrer is answered; the Play Store also sends click and install-begin
        // timestamps.
        answer.putString("install_referrer", "utm_source=" + request.getString("package_name"));
        reply.writeNoException();
        ParcelHelper.writeTypedObject(reply, answer);
        return true;
    }
}
