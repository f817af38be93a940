/*
 * Posts one reminder per received broadcast, choosing it by a counter kept in SharedPref.
 * onReceive reads the counter, shows a reminder and advances it through 0, 1, 2, 0, so the
 * sequence runs boost lagging, cleaner, boost lagging, and repeats. Each show method returns early
 * when its reminder is switched off. It then fills percentMemory where needed and calls
 * CreateRemind.setRemind.
 */
package com.rendatra.cleaner.service.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rendatra.cleaner.module.battery.BatteryUtils;
import com.rendatra.cleaner.utils.MemoryUtils;
import com.rendatra.cleaner.utils.SharedPref;

import java.util.Random;

public class RemindReceiver extends BroadcastReceiver {

    public static final Random random = new Random();
    int count;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A counter of 0, including when nothing has been stored yet, starts the cycle at boost
        // lagging.
        count = new SharedPref().getint(context, 0);
        if (count == 0) {
            boostLagging(context);
            new SharedPref().putInt(context, 1);
        } else if (count == 1) {
            new SharedPref().putInt(context, 2);
            cleaner(context);
        } else if (count == 2) {
            new SharedPref().putInt(context, 0);
            boostLagging(context);
        }
    }

    /**
     * Display remind notice of boost lagging
     *
     * @param context
     */
    public void boostLagging(Context context) {
        // The memory switch in NoticeActivity turns this reminder on or off.
        if (!RemindEnum.BOOST_MEMORY.getKeyTurnOnOff(context)) return;
        CreateRemind.setRemind(context, RemindEnum.BOOST_LAGGING);
    }

    /**
     * Display remind notice of boost memory
     *
     * @param context
     */
    public void boostMemory(Context context) {
        if (!RemindEnum.BOOST_MEMORY.getKeyTurnOnOff(context)) return;
        // The float cast gives a fractional ratio of current to total; for example 3 GB of 4 GB
        // gives 0.75, which is above 0.7 and becomes "75%".
        float memory = (float) (MemoryUtils.getSizeMemoryCurrent(context)) / MemoryUtils.getSizeMemoryTotal(context);
        if (memory > 0.7f) {
            RemindEnum.BOOST_MEMORY.percentMemory = (int)(memory * 100) + "%";
            CreateRemind.setRemind(context, RemindEnum.BOOST_MEMORY);
        }
    }

    /**
     * Display remind notice of cleaner
     *
     * @param context
     */
    public void cleaner(Context context) {
        if (!RemindEnum.CLEANER.getKeyTurnOnOff(context)) return;
        random.nextInt(100);
        // nextInt(100) yields 0 to 99, so the text ranges from "50MB" to "149MB".
        RemindEnum.CLEANER.percentMemory = random.nextInt(100) + 50 + "MB";
        CreateRemind.setRemind(context, RemindEnum.CLEANER);
    }

    /**
     * Display remind notice of batterySaver
     *
     * @param context
     */
    public void batterySaver(Context context) {
        if (!RemindEnum.BATTERY_SAVER.getKeyTurnOnOff(context)) return;
        // Posts only below battery level 20, and only when an hour has passed since the time
        // stored under BOOST_LAGGING's time key.
        if (BatteryUtils.getBatteryLevel(context) < 20f) {
            if (RemindEnum.BOOST_LAGGING.checkTime(context, 1000 * 60 * 60)) { // 1h
                CreateRemind.setRemind(context, RemindEnum.BATTERY_SAVER);
            }
        }
    }

}
