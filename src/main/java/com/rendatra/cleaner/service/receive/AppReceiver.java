/*
 * Posts a notification whenever the number of installed applications has changed since the
 * previous broadcast. onReceive reads the stored count, compares it with the size of the
 * PackageManager's current list, and calls showInstallNotify or showUninstallNotify. It then
 * stores the new count for the next comparison. Both helpers build a custom-layout notification on
 * the same high-importance channel and post it under the same id, so a newer one replaces an older
 * one.
 */
package com.rendatra.cleaner.service.receive;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.junk.ui.JunkCleanActivity;
import com.rendatra.cleaner.module.virus.KillVirusActivity;

public class AppReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        PackageManager pm = context.getPackageManager();
        // Count saved by the previous call; 0 means no count has been stored yet.
        int number_install_packages = sp.getInt("number_check", 0);
        int installedCount = pm.getInstalledApplications(0).size();
        // With no stored count, the first call only records a baseline, so no notification appears
        // then.
        if (number_install_packages > 0) {
            // A rising count is read as an install and a falling one as an uninstall; equal counts
            // post nothing. For example, a stored 120 and a current 121 lead to the install
            // notification.
            if (installedCount > number_install_packages) {
                Log.e("AppReceiver", "New App install");
                showInstallNotify(context);
            } else if (installedCount < number_install_packages) {
                Log.e("AppReceiver", "New App Unstall");
                showUninstallNotify(context);
            }
        }
        // commit writes synchronously, so the new baseline is saved before onReceive returns; it
        // runs on every call, including the first.
        sp.edit().putInt("number_check", installedCount).commit();
    }


    private void showUninstallNotify(Context context) {
        Intent intent = new Intent(context, JunkCleanActivity.class);
        // Request code 0 here and 1 in showInstallNotify keep the two PendingIntents apart;
        // FLAG_UPDATE_CURRENT reuses an existing one with the same code and intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_junkfile);
        android.app.Notification.Builder builder = new android.app.Notification.Builder(context);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; registering an id that already exists does not add a
        // second channel, so repeating this on each call keeps one channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("my_channel_01", "Auto Protect", NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            manager.createNotificationChannel(channel);
            builder.setChannelId("my_channel_01");
        }
        final android.app.Notification notification = builder.setSmallIcon(R.mipmap.icon_app)
                .setContentIntent(pendingIntent)
                .setContent(remoteViews)
                .setPriority(android.app.Notification.PRIORITY_MAX)
                .setAutoCancel(true)
                .build();
        // Id 345 is shared with showInstallNotify, so either notification replaces the other.
        manager.notify(345, notification);
    }

    /**
     * Same steps as showUninstallNotify, but opens KillVirusActivity with the new-install layout
     * and request code 1.
     */
    private void showInstallNotify(Context context) {
        Intent intent = new Intent(context, KillVirusActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_newinstall);
        android.app.Notification.Builder builder = new android.app.Notification.Builder(context);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("my_channel_01", "Auto Protect", NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            manager.createNotificationChannel(channel);
            builder.setChannelId("my_channel_01");
        }
        final android.app.Notification notification = builder.setSmallIcon(R.mipmap.icon_app)
                .setContentIntent(pendingIntent)
                .setContent(remoteViews)
                .setPriority(android.app.Notification.PRIORITY_MAX)
                .setAutoCancel(true)
                .build();
        manager.notify(345, notification);
    }

}
