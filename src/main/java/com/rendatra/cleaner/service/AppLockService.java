/*
 * Runs a foreground service whose background thread polls usage stats every half second to find
 * the package used most recently, and starts LockActivity when that package changes to one
 * AppLockUtil reports as locked. The static flags isLock and isOpen and the static oldpack carry
 * state between passes. While isLock is true the loop only sleeps. Every fifth pass it also sends
 * a broadcast limited to this app's own package. onCreate posts the notification and starts the
 * thread, and onDestroy sets isStop so the loop ends.
 */
package com.rendatra.cleaner.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.applock.ui.AppLockSettingActivity;
import com.rendatra.cleaner.module.applock.ui.LockActivity;
import com.rendatra.cleaner.module.applock.util.AppLockUtil;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class AppLockService extends Service {


    /**
     * Public and static; while true, a newly detected locked package does not open the lock
     * screen. The loop resets it to false on any pass where the top package is unchanged.
     */
    public static boolean isOpen = false;

    /**
     * Volatile so the write made in onDestroy on the main thread is seen by the polling thread,
     * which checks it once per pass.
     */
    volatile boolean isStop = false;

    /**
     * Counts loop passes, including passes skipped while isLock is set.
     */
    int counter = 0;

    public static boolean isLock = false;
    Runnable work = new Runnable() {

        @Override
        public void run() {
            while (!isStop) {
                counter++;
                // With about 500 ms of sleep per pass, counts 1 to 5 take about 2.5 seconds, so
                // the broadcast goes out roughly that often before the count restarts at 0.
                if (counter == 5) {
                    Intent intent = new Intent();
                    intent.setPackage(getPackageName());
                    intent.setAction("com.rendatra.cleaner.AppReceiver");
                    getApplicationContext().sendBroadcast(intent);
                    counter = 0;
                }

                // Set just before LockActivity starts and never cleared inside this loop, so
                // detection stays paused until it is reset outside this file.
                if (isLock) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                UsageStatsManager mUsageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
                long time = System.currentTimeMillis();
                // We get usage stats for the last 1000 seconds

                List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 1000, time);

                if (stats != null) {
                    // Search for the most recently used one :
                    SortedMap<Long, UsageStats> runningTask = new TreeMap<Long, UsageStats>();
                    for (UsageStats usageStats : stats) {
                        // Keyed by last-used time, so lastKey() below is the most recent entry;
                        // entries with equal timestamps overwrite each other and the later one in
                        // the list wins.
                        runningTask.put(usageStats.getLastTimeUsed(), usageStats);
                    }

                    if (!runningTask.isEmpty()) {
                        String topPackageName = runningTask.get(runningTask.lastKey()).getPackageName() + "";


                        // Acting only on a change keeps a locked app that stays in front from
                        // relaunching the lock screen every pass.
                        if (!oldpack.equals(topPackageName)) {
                            oldpack = topPackageName;

                            if (AppLockUtil.getInstance(getApplicationContext()).isLocked(topPackageName)) {
                                if (!isOpen) {
                                    isLock = true;
                                    Intent intent = new Intent(getApplicationContext(), LockActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("packagename", topPackageName);
                                    startActivity(intent);
                                }
                            }
                        } else {
                            isOpen = false;
                        }
                    }
                }


                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Top package from the previous pass; it starts empty so the first package seen counts as a
     * change.
     */
    static String oldpack = "";

    public AppLockService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        {

            Intent displayIntent = new Intent(this, AppLockSettingActivity.class);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, displayIntent, 0);

            Notification.Builder builder = new Notification.Builder(this)
                    .setContentTitle(getResources().getString(R.string.app_lock_is_running))
                    .setContentText(getResources().getString(R.string.tap_to_disable))
                    .setSmallIcon(R.drawable.ic_app_lock)
                    .setContentIntent(contentIntent)
                    .setPriority(Notification.PRIORITY_MIN)

            ;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The user-visible name of the channel.
                CharSequence name = getString(R.string.app_lock_chanel);
                // With IMPORTANCE_NONE, notifications on this channel are not shown to the user,
                // though the service still runs in the foreground.
                int importance = NotificationManager.IMPORTANCE_NONE;
                NotificationChannel mChannel = new NotificationChannel("applock", name, importance);
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(mChannel);
                builder.setChannelId("applock");
            }
            Notification n = builder.build();


            startForeground(1000, n);


        }


        Thread thread = new Thread(work);

        // Cleared before the thread starts because the Runnable exits at once if it is still true.
        isStop = false;
        thread.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // We want this service to continue running until it is explicitly
        // stopped, so return sticky.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The thread is not interrupted, so the loop notices this only after its current sleep, up
        // to about 500 ms later.
        isStop = true;
        super.onDestroy();
    }


}
