/*
 * Supplies the notification builder for reminders. On API 26 and later it registers two channels
 * on every call, one default and one low importance, both named after the app, and returns a
 * builder bound to the default one. On older versions it returns a builder with no channel.
 */
package com.rendatra.cleaner.service.receive;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.rendatra.cleaner.R;

public class Notification {

    public static android.app.Notification.Builder setNotification(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.app_name);
            String description = context.getString(R.string.splash_slogan);
            NotificationChannel channel = new NotificationChannel("antivirus_notify_channel_231", name, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(description);
            NotificationChannel channel2 = new NotificationChannel("antivirus_notify_channel_581", name, NotificationManager.IMPORTANCE_LOW);
            channel2.setDescription(description);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            // Re-registering an existing channel id keeps a single channel per id, so calling this
            // per notification does not pile up channels.
            notificationManager.createNotificationChannel(channel);
            notificationManager.createNotificationChannel(channel2);
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new android.app.Notification.Builder(context, "antivirus_notify_channel_231") : new android.app.Notification.Builder(context);
    }
}
