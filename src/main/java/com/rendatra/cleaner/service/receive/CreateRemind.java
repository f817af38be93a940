/*
 * Builds and posts the reminder notifications described by RemindEnum. setRemind fills a custom
 * layout from the entry's resources and wires its tap to a NotifyActionReceiver broadcast for the
 * entry's action. It posts through the channel builder from Notification, then records the show
 * time through the entry.
 */
package com.rendatra.cleaner.service.receive;

import android.content.Context;
import android.widget.RemoteViews;

import androidx.core.app.NotificationManagerCompat;

import com.rendatra.cleaner.R;

import java.util.Locale;

public class CreateRemind {

    /**
     * Title, description, button text and layout icon all come from the enum entry.
     */
    private static RemoteViews layout(Context context, RemindEnum remindEnum) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_reminder);
        views.setTextViewText(R.id.notification_remind_common_title, getTitle(context, remindEnum));
        views.setTextViewText(R.id.notification_remind_common_desc, context.getResources().getString(remindEnum.desc));
        views.setTextViewText(R.id.notification_remind_common_button, context.getResources().getString(remindEnum.btn));
        views.setImageViewResource(R.id.notification_remind_common_icon, remindEnum.icon2);
        return views;
    }

    private static String getTitle(Context context, RemindEnum remindEnum) {
        String title = context.getString(remindEnum.title);
        // Entries of value start at 0, so the title is formatted only for ordinals whose entry
        // holds 1 to 5; otherwise the raw string resource is returned.
        int kind = SettingRemind.value[remindEnum.ordinal()];
        if (kind != 1 && kind != 2 && kind != 3 && kind != 4 && kind != 5) {
            return title;
        }
        return String.format(title, remindEnum.percentMemory, Locale.ENGLISH);
    }

    public static void setRemind(Context context, RemindEnum remindEnum) {
        // The notification id is the icon2 resource id, so re-posting one reminder replaces it.
        // BOOST_LAGGING and BOOST_MEMORY share icon2, so they replace each other.
        NotificationManagerCompat.from(context).notify(remindEnum.icon2, Notification.setNotification(context)
                .setSmallIcon(remindEnum.icon)
                .setContent(layout(context, remindEnum))
                .setAutoCancel(true)
                .setContentIntent(NotifyActionReceiver.send(context, remindEnum.action))
                .build());
        // The time is stored after posting and is what RemindEnum.checkTime later measures from.
        remindEnum.putTime(context);
    }

    static class SettingRemind {
        static final int[] value = new int[RemindEnum.values().length];
    }
}
