/*
 * Turns the junk-clean reminder off in the notice settings, then fires two daily alarms and checks
 * that only the memory reminder is posted and that tapping it ends on ManageMemoryActivity.
 */
package com.rendatra.cleaner.service.receive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.rendatra.cleaner.AppHost;
import com.rendatra.cleaner.module.memory.ui.ManageMemoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class RemindReceiverTest {

    @Test
    public void dailyReminderIsPostedOnlyWhenItsSwitchIsOnAndItsTapOpensTheFeatureThroughMain() {
        AppHost.app().getSharedPreferences("App", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
        AppHost host = new AppHost();
        host.launch();
        // Drawer, then Settings, then the notice settings screen that holds switch_cache.
        host.tap("top_left_id");
        host.tap("tv_setting");
        host.tap("lly_notice");
        // the junk-clean reminder off, the memory reminder left on
        host.tap("switch_cache");
        // Back out through Settings to the main screen before any alarm fires.
        host.tap("top_left_id");
        host.current().onBackPressed();
        host.settle();
        ShadowNotificationManager shade = shadowOf(AppHost.app().getSystemService(NotificationManager.class));

        // 20:45 on two days: the reminders take turns, memory first
        host.alarms();
        // Each reminder's icon2 value serves as its notification id.
        Notification memory = shade.getNotification(RemindEnum.BOOST_LAGGING.icon2);
        assertNotNull(memory);
        host.alarms();
        // The second alarm is the junk-clean reminder's turn, and with its switch off nothing is
        // posted under its id.
        assertNull(shade.getNotification(RemindEnum.CLEANER.icon2));

        host.tapNotice(memory, null);
        assertEquals(ManageMemoryActivity.class, host.current().getClass());
    }
}
