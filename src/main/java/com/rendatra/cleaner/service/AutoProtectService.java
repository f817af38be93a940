/*
 * Registers a package receiver when the service is created and unregisters it when the service is
 * destroyed, so the receiver lives exactly as long as the service. onBind returns null, so the
 * service can only be started, not bound.
 */
package com.rendatra.cleaner.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.rendatra.cleaner.service.receive.UninstallPackageReceive;

/**
 * Real-time protection: while this service runs, UninstallPackageReceive is told of every package
 * added or removed.
 */
public class AutoProtectService extends Service {
    private UninstallPackageReceive uninstallPackageReceive;

    @Override
    public void onCreate() {
        super.onCreate();
        uninstallPackageReceive = new UninstallPackageReceive();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so without this data scheme the filter would
        // match none of them.
        intentFilter.addDataScheme("package");
        registerReceiver(uninstallPackageReceive, intentFilter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(uninstallPackageReceive);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
