/*
 * Describes each reminder notification: its icons, string resources, broadcast action and two
 * preference keys. One key holds when the reminder was last shown and the other whether it is
 * turned on. putTime stores the current time under the time key, and checkTime compares the time
 * elapsed since then with an interval. percentMemory is mutable state on each constant; it is set
 * before posting and read by CreateRemind when it formats the title.
 */
package com.rendatra.cleaner.service.receive;

import android.content.Context;
import android.graphics.Bitmap;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.utils.SharedPref;

public enum RemindEnum {

    BOOST_LAGGING(
            R.drawable.ic_icon_memory_booster,
            R.drawable.ic_icon_memory_booster,
            R.string.notification_remind_boost_lagging_title,
            R.string.notification_remind_boost_lagging_desc,
            R.string.notification_remind_boost_lagging_btn,
            "anti.notification.ACTION_BOOST_LAGGING",
            "remind_last_time_show_boost_lagging",
            "remind_enable_boost_lagging"
    ),
    BOOST_MEMORY(
            R.drawable.ic_icon_memory_booster,
            R.drawable.ic_icon_memory_booster,
            R.string.memory_boost_notification_title,
            R.string.memory_boost_notification_desc,
            R.string.memory_boost_notification_btn,
            "anti.notification.ACTION_BOOST_MEMORY",
            "remind_last_time_show_memory",
            "remind_enable_memory"
    ),
    CLEANER(
            R.drawable.icon_junk_clean_blue,
            R.drawable.icon_junk_clean_blue,
            R.string.notification_remind_cleaner_title,
            R.string.notification_remind_cleaner_desc,
            R.string.notification_remind_cleaner_btn,
            "anti.notification.ACTION_CLEANER",
            "remind_last_time_show_cleanner",
            "remind_enable_cleanner"
    ),
    BATTERY_SAVER(
            R.drawable.icon_battery_blue,
            R.drawable.icon_battery_blue,
            R.string.notification_remind_battery_saver_title,
            R.string.notification_remind_battery_saver_desc,
            R.string.notification_remind_battery_saver_btn,
            "anti.notification.ACTION_BATTERY_SAVER",
            "remind_last_time_show_battery",
            "remind_enable_batterysaver"
    ),
    COOLER(
            R.drawable.notify_remind_small_cooler,
            R.drawable.notify_remind_small_cooler,
            R.string.notification_remind_cooler_title,
            R.string.notification_remind_cooler_desc,
            R.string.notification_remind_cooler_btn,
            "anti.notification.ACTION_COOLER",
            "",
            ""
    ),
    SCAN_NOW(
            R.drawable.notify_remind_small_scan_now,
            R.drawable.notify_remind_small_scan_now,
            R.string.notification_remind_san_now_title,
            R.string.notification_remind_san_now_desc,
            R.string.notification_remind_san_now_btn,
            "anti.notification.ACTION_SCAN_NOW",
            "remind_last_time_show_scan_now",
            "remind_enable_scan_now"
    );

    /**
     * Small status-bar icon passed to setSmallIcon.
     */
    public int icon;
    /**
     * Icon shown in the custom layout; CreateRemind also uses it as the notification id.
     */
    public int icon2;
    public int desc;
    public int title;
    public int btn;
    /**
     * Broadcast action that NotifyActionReceiver maps to a MainActivity feature.
     */
    public String action;
    public Bitmap bitmap;
    public String time;
    public String enable;
    /**
     * Text inserted into the title, such as "75%" or "120MB"; it stays on the constant until the
     * next assignment.
     */
    public String percentMemory;

    /**
     * icon: Resource icon notification
     * icon2: Resource icon general notifications on the UI
     * title: title string resource of the remind notice
     * desc: description string resource of the remind notice
     * btn: button string resource of the remind notice
     * action: Action is launched
     * time: preference key of the last time the notice was shown
     * enable: preference key to turn the notice on / off
     */
    RemindEnum(int icon, int icon2, int title, int desc, int btn, String action, String time, String enable) {
        this.icon = icon;
        this.icon2 = icon2;
        this.title = title;
        this.desc = desc;
        this.btn = btn;
        this.action = action;
        this.time = time;
        this.enable = enable;
    }

    /**
     * Returns the stored last-shown time. If none is stored (0), it stores and returns the current
     * time, so the first checkTime measures its interval from now rather than from the epoch.
     */
    private long time(Context context) {
        long lastTime = SharedPref.getKeyLong(context, time);
        if (lastTime != 0) {
            return lastTime;
        } else {
            lastTime = System.currentTimeMillis();
            putTime(context);
            return lastTime;
        }
    }

    public boolean checkTime(Context context, long time) {
        long currentTime = System.currentTimeMillis();
        // True once at least the given number of milliseconds has passed. For example, a last show
        // 3,600,000 ms ago with an interval of 3,600,000 gives true, while one 1,800,000 ms ago
        // gives false.
        return currentTime - time(context) >= time;
    }

    public boolean getKeyTurnOnOff(Context context) {
        // Reads the on/off flag stored under this entry's enable key.
        return SharedPref.getKeyBoolean(context, enable);
    }

    public void putTime(Context context) {
        // Called by CreateRemind.setRemind after each post.
        SharedPref.putKeyLong(context, time, System.currentTimeMillis());
    }

}
