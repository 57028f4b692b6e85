package com.google.android.gms.internal.measurement;

import android.os.IBinder;

import binder.BaseProxy;

/**
 * Stand-in for the client proxy of the install-referrer service.
 */
public class z_2 extends BaseProxy implements B_2 {
    public z_2(IBinder remote) {
        super(remote, "com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
    }
}
