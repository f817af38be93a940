/*
 * Keeps an ongoing foreground notification whose custom layout holds shortcuts to five tool
 * screens and shows the CPU temperature. Control enters through onStartCommand. The start action
 * creates the channel on API 26 and above, builds the notification from a fresh RemoteViews and
 * calls startForeground. The stop action cancels that notification and stops the service. The
 * temperature is read only when the notification is built, so it changes only when the start
 * action runs again.
 */
package com.rendatra.cleaner.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.battery.SavingBatteryActivity;
import com.rendatra.cleaner.module.cpucooler.ui.CpuCoolerActivity;
import com.rendatra.cleaner.module.cpucooler.utils.CpuUtils;
import com.rendatra.cleaner.module.junk.ui.JunkCleanActivity;
import com.rendatra.cleaner.module.memory.ui.ManageMemoryActivity;
import com.rendatra.cleaner.module.virus.KillVirusActivity;

public class NotificationUiService extends Service {

    /**
     * Shared by startForeground and removeService's cancel, so both act on the same notification.
     */
    private static final int ID_SERVICE = 101;
    public static final String ACTION_START_FOREGROUND_SERVICE = "ACTION_START_FOREGROUND_SERVICE";
    public static final String ACTION_STOP_FOREGROUND_SERVICE = "ACTION_STOP_FOREGROUND_SERVICE";

    private Context mContext;

    /**
     * The service itself serves as the Context for the PendingIntents; they are built only after
     * onStartCommand, once the service is attached.
     */
    public NotificationUiService() {
        mContext = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After a sticky restart the system can deliver a null intent, and then nothing is posted;
        // an action matching neither case is ignored too.
        if (intent != null) {
            String action = intent.getAction();
            switch (action) {
                case ACTION_START_FOREGROUND_SERVICE:
                    createNotification();
                    break;
                case ACTION_STOP_FOREGROUND_SERVICE:
                    removeService();
                    break;
            }
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Request codes 1 to 5 keep the five PendingIntents apart, and FLAG_UPDATE_CURRENT updates a
     * matching existing one instead of adding another.
     */
    private void addEvent(RemoteViews remoteViews) {

        Intent intent1 = new Intent(mContext, ManageMemoryActivity.class);
        PendingIntent pendingIntent1 = PendingIntent.getActivity(mContext, 1, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.ll_action_boost, pendingIntent1);

        Intent intent2 = new Intent(mContext, CpuCoolerActivity.class);
        PendingIntent pendingIntent2 = PendingIntent.getActivity(mContext, 2, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.ll_action_cpu, pendingIntent2);


        Intent intent3 = new Intent(mContext, SavingBatteryActivity.class);
        PendingIntent pendingIntent3 = PendingIntent.getActivity(mContext, 3, intent3, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.ll_action_battery, pendingIntent3);

        Intent intent4 = new Intent(mContext, KillVirusActivity.class);
        PendingIntent pendingIntent4 = PendingIntent.getActivity(mContext, 4, intent4, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.ll_action_virus, pendingIntent4);

        Intent intent5 = new Intent(mContext, JunkCleanActivity.class);
        PendingIntent pendingIntent5 = PendingIntent.getActivity(mContext, 5, intent5, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.ll_action_clean, pendingIntent5);

        // The temperature is shown as the String.valueOf text of the value returned by CpuUtils.
        remoteViews.setTextViewText(R.id.tv_cpu_temp, String.valueOf(CpuUtils.getCpuTemperature(getApplicationContext())));

    }

    private RemoteViews createViews(boolean numberChange) {
        // A new RemoteViews is inflated on every call, so each build carries freshly wired clicks
        // and a new temperature reading.
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_tools);
        addEvent(remoteViews);
        return remoteViews;
    }

    @Override
    public void onCreate() {
        super.onCreate();


    }

    private void createNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String NOTIFICATION_CHANNEL_ID = "";
        // Below API 26 the id stays as initialized because channels do not exist there.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Channels exist only on Oreo and above
            NOTIFICATION_CHANNEL_ID = createNotificationChannel(notificationManager);
        }


        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        // setOngoing keeps the user from swiping the notification away while the service runs.
        Notification notification = notificationBuilder
                .setOngoing(true)
                .setContent(createViews(false))
                .setSmallIcon(R.mipmap.icon_app)
                .setPriority(Notification.PRIORITY_MIN)

                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        startForeground(ID_SERVICE, notification);
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private String createNotificationChannel(NotificationManager notificationManager) {

        String channelId = "my_service_channelid";
        String channelName = "My Foreground Service";
        // Low importance: the tools bar shows without sound or a heads-up pop.
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
        // VISIBILITY_PRIVATE hides the notification's contents on a secure lock screen.
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        // This runs on every start action; creating a channel whose id already exists does not
        // reset the user's settings for it.
        notificationManager.createNotificationChannel(notificationChannel);
        return channelId;
    }


    /**
     * Cancels by the same ID_SERVICE used in startForeground, then ends the service.
     */
    public void removeService() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(ID_SERVICE);
        stopSelf();
    }
}
