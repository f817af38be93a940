/*
 * Runs the app from launch through a package install and checks the two notices it leads to, ids
 * 345 and 1: each must sit on an existing channel and open KillVirusActivity when tapped.
 */
package com.rendatra.cleaner.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.rendatra.cleaner.AppHost;
import com.rendatra.cleaner.module.virus.KillVirusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoProtectServiceTest {

    @Test
    public void appInstalledPostsTheNoticesThatOpenTheVirusScan() {
        // isFirstRun false makes launch skip the splash screen and land on the main screen.
        AppHost.app().getSharedPreferences("App", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
        AppHost host = new AppHost();
        host.launch();
        NotificationManager manager = AppHost.app().getSystemService(NotificationManager.class);
        // the 6-second alarm counts the installed apps
        host.alarms();

        host.install("com.example.newgame");
        // AppReceiver's notice comes at the next alarm; AutoProtectService's at once
        host.alarms();
        Notification counted = shadowOf(manager).getNotification(345);
        Notification added = shadowOf(manager).getNotification(1);
        for (Notification notice : new Notification[]{counted, added}) {
            // a device drops a notification whose channel does not exist
            assertNotNull(manager.getNotificationChannel(notice.getChannelId()));
            // getSavedIntent unwraps the PendingIntent, so the class checked is the one a tap
            // would start.
            assertEquals(KillVirusActivity.class.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
        }
    }
}
