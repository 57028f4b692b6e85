package com.google.android.gms.internal.measurement;

import android.os.IBinder;

import binder.BaseProxy;

/**
 * Stand-in for the client proxy of the install-referrer service.
 */
public class InstallReferrerServiceProxy extends BaseProxy implements InstallReferrerService {
    public InstallReferrerServiceProxy(IBinder remote) {
        super(remote, "com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
    }
}
