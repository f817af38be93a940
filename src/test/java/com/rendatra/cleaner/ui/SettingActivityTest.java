/*
 * Checks three parts of Settings, each opened with isFirstRun already false. The tools switch
 * (sc_notice) posts an ongoing notification 101 whose buttons start five feature screens, and
 * removes it when turned off. The protection switch (sc_protect) gates install notice 1 and keeps
 * its state. The title bar takes a right icon and a back callback.
 */
package com.rendatra.cleaner.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;

import com.rendatra.cleaner.AppHost;
import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.battery.SavingBatteryActivity;
import com.rendatra.cleaner.module.cpucooler.ui.CpuCoolerActivity;
import com.rendatra.cleaner.module.junk.ui.JunkCleanActivity;
import com.rendatra.cleaner.module.memory.ui.ManageMemoryActivity;
import com.rendatra.cleaner.module.virus.KillVirusActivity;
import com.rendatra.cleaner.widget.FitSystemWindowsLinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings as a user reaches them: the drawer of the main screen, then Settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void toolsSwitchPostsTheToolsBarWhoseButtonsOpenTheToolsAndSwitchedOffRemovesIt() {
        AppHost.app().getSharedPreferences("App", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
        AppHost host = new AppHost();
        host.launch();
        host.tap("top_left_id");
        host.tap("tv_setting");
        host.tap("sc_notice");

        NotificationManager manager = AppHost.app().getSystemService(NotificationManager.class);
        Notification tools = shadowOf(manager).getNotification(101);
        // FLAG_ONGOING_EVENT keeps the tools bar from being swiped away.
        assertTrue((tools.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // a device shows a notification only on a channel that exists and is not blocked
        assertNotEquals(NotificationManager.IMPORTANCE_NONE, manager.getNotificationChannel(tools.getChannelId()).getImportance());
        // targets and buttons pair by index: the i-th button must start the i-th activity.
        Class<?>[] targets = {ManageMemoryActivity.class, CpuCoolerActivity.class, SavingBatteryActivity.class,
                KillVirusActivity.class, JunkCleanActivity.class};
        int[] buttons = {R.id.ll_action_boost, R.id.ll_action_cpu, R.id.ll_action_battery, R.id.ll_action_virus, R.id.ll_action_clean};
        // apply inflates the RemoteViews into real views, so each button's click goes through its
        // PendingIntent as on a device.
        View bar = tools.contentView.apply(AppHost.app(), new FrameLayout(AppHost.app()));
        for (int i = 0; i < buttons.length; i++) {
            bar.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass reads only the
            // start made by its own button.
            assertEquals(targets[i].getName(), shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());
        }

        host.tap("sc_notice");
        // Switching off must leave no notification at all, not only none under id 101.
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void protectionSwitchedOffKeepsItsStateAndInstallsPostNoNoticeUntilItIsOnAgain() {
        AppHost.app().getSharedPreferences("App", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
        AppHost host = new AppHost();
        host.launch();
        host.tap("top_left_id");
        host.tap("tv_setting");
        // Protection starts on.
        assertTrue(((SwitchCompat) host.find(R.id.sc_protect)).isChecked());
        host.tap("sc_protect");
        // the main screen, started again, leaves protection off
        host.current().onBackPressed();
        host.settle();
        NotificationManager manager = AppHost.app().getSystemService(NotificationManager.class);
        host.install("com.example.notes");
        // With protection off, an install posts nothing under the install notice's id 1.
        assertNull(shadowOf(manager).getNotification(1));

        host.tap("top_left_id");
        host.tap("tv_setting");
        // The switch reads off after leaving and reopening Settings, so the state is stored, not
        // only drawn.
        assertFalse(((SwitchCompat) host.find(R.id.sc_protect)).isChecked());
        host.tap("sc_protect");
        host.install("com.example.chat");
        // Once protection is back on, the next install posts notice 1 again.
        assertNotNull(shadowOf(manager).getNotification(1));
        host.close();
    }

    @Test
    public void titleBarTakesARightIconAndItsBackCallbackRunsOncePerPress() {
        AppHost.app().getSharedPreferences("App", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
        AppHost host = new AppHost();
        host.launch();
        host.tap("top_left_id");
        host.tap("tv_setting");
        SettingActivity setting = (SettingActivity) host.current();

        setting.setImageResourceRightView(R.mipmap.icon_app);
        setting.setVisibilityRightImage(false);
        ViewGroup bar = (ViewGroup) host.find(R.id.top_left_id).getParent();
        // The right image is taken as the last child of the bar that holds top_left_id.
        ImageView right = (ImageView) bar.getChildAt(bar.getChildCount() - 1);
        assertTrue(right.isShown() && right.getDrawable() != null);

        // A one-element array lets the lambda change the count.
        int[] backs = {0};
        setting.windowsLinearLayout.setTouchEven(() -> backs[0]++);
        setting.windowsLinearLayout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        setting.windowsLinearLayout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // A down and an up of the back key make one press and must give exactly one callback.
        assertEquals(1, backs[0]);
        // the same frame made from a context alone takes a status bar colour
        new FitSystemWindowsLinearLayout(setting).setStatusBarColor(Color.BLUE);
    }
}
