/*
 * Routes taps on reminder notifications into MainActivity. send wraps a broadcast to this receiver
 * that carries a reminder's action string. onReceive maps that action to a feature key, and
 * lanuchActivity starts MainActivity with that key set as a true boolean extra.
 */
package com.rendatra.cleaner.service.receive;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rendatra.cleaner.ui.MainActivity;

public class NotifyActionReceiver extends BroadcastReceiver {

    public static PendingIntent send(Context context, String action) {
        Intent intent = new Intent(context, NotifyActionReceiver.class);
        intent.setAction(action);
        intent.setPackage(context.getPackageName());
        // All calls share request code 0, but PendingIntents whose intents differ in action are
        // distinct, so each action keeps its own PendingIntent.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    public static void lanuchActivity(Context context, String action) {
        Intent intent = new Intent(context, MainActivity.class);
        // The feature key is the extra's name and its value is always true.
        intent.putExtra(action, true);
        // NEW_TASK is required because a receiver context has no activity task; SINGLE_TOP hands
        // the intent to a MainActivity already on top instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        try {
            PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT).send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Both boost actions open the RAM booster; an action with no branch, such as COOLER's,
        // does nothing.
        if (action == null) return;
        if (action.equals(RemindEnum.BOOST_LAGGING.action)) {
            lanuchActivity(context, "ram_booster");
        } else if (action.equals(RemindEnum.BOOST_MEMORY.action)) {
            lanuchActivity(context, "ram_booster");
        } else if (action.equals(RemindEnum.CLEANER.action)) {
            lanuchActivity(context, "clean");
        } else if (action.equals("anti.notification.ACTION_APP_LOCK")) {
            lanuchActivity(context, "app_lock");
        } else if (action.equals(RemindEnum.SCAN_NOW.action)) {
            lanuchActivity(context, "scan_virus");
        } else if (action.equals("anti.notification.ACTION_NOTIFY_ORGANIZER")) {
            lanuchActivity(context, "notify_organizer");
        } else if (action.equals(RemindEnum.BATTERY_SAVER.action)) {
            lanuchActivity(context, "battery_saver");
        }
    }
}
