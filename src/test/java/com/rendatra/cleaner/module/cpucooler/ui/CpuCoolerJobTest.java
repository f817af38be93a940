package com.rendatra.cleaner.module.cpucooler.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rendatra.cleaner.AppHost;
import com.rendatra.cleaner.R;
import com.rendatra.cleaner.ui.MainActivity;
import com.rendatra.cleaner.ui.SafeResultActivity;
import com.rendatra.cleaner.ui.SettingActivity;
import com.rendatra.cleaner.utils.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager;

/** The CPU cooler as a user runs it: °F chosen in Settings, then CPU on the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class CpuCoolerJobTest {
    private final AppHost host = new AppHost();

    /** The °F shown once a reading is in and the bar is at rest: its thumb at the end of the bar. */
    private int shownFahrenheit() throws InterruptedException {
        TextView temperature = (TextView) host.find(R.id.tv_temp_cpu_value);
        ProgressBar bar = (ProgressBar) host.find(R.id.pb_bar_cpu_temp);
        View thumb = host.find(R.id.thumb_progress_bar_cpu_temp);
        for (int i = 0; i < 50 && (temperature.length() == 0 || bar.getWidth() == 0 || thumbAt(thumb) != (int) (bar.getProgress() / 100f * bar.getWidth())); i++) {
            host.waitFor(100);
            // the poller's readings come about once a second of real time
            Thread.sleep(100);
        }
        assertTrue(bar.getWidth() > 0);
        assertEquals((int) (bar.getProgress() / 100f * bar.getWidth()), thumbAt(thumb));
        String text = temperature.getText().toString();
        assertEquals((int) SharedPref.convertCelciusToFahrenheit(bar.getProgress()) + "°F", text);
        return Integer.parseInt(text.replace("°F", ""));
    }

    private static int thumbAt(View thumb) {
        return ((FrameLayout.LayoutParams) thumb.getLayoutParams()).leftMargin;
    }

    /** Installs an app that usage stats report as used in the foreground a minute ago. */
    private static void usedRecently(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(AppHost.app().getPackageManager()).installPackage(info);
        long now = System.currentTimeMillis();
        shadowOf(AppHost.app().getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName).setFirstTimeStamp(now - 600_000)
                        .setLastTimeStamp(now - 60_000).setLastTimeUsed(now - 60_000).setTotalTimeInForeground(120_000).build());
    }

    @Test
    public void coolsInFahrenheitFromMainToResultAndShowsTheCooledTemperature() throws InterruptedException {
        AppHost.app().getSharedPreferences("App", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
        usedRecently("com.example.game");
        host.launch();
        host.tap("top_left_id");
        host.tap("tv_setting");
        assertTrue(host.current() instanceof SettingActivity);
        host.tap("ll_temperature_unit");
        ListView units = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        units.performItemClick(units.getChildAt(1), 1, units.getItemIdAtPosition(1));
        host.current().onBackPressed();
        host.settle();
        assertTrue(host.current() instanceof MainActivity);

        host.tap("bt_cpu");
        assertTrue(host.current() instanceof CpuCoolerActivity);
        // the code's cat of thermal_zone0 (a relative path) prints nothing here: its fallback gives 38-44 °C
        int before = shownFahrenheit();
        assertTrue("before " + before, before >= 100 && before <= 111);
        host.save();

        host.tap("fl_cool_down");
        // the success screen plays its animations, then opens the result
        for (int i = 0; i < 20 && !(host.current() instanceof SafeResultActivity); i++) {
            host.waitFor(500);
        }
        assertTrue(host.current() instanceof SafeResultActivity);
        assertEquals(AppHost.app().getString(R.string.success_cpu_cooler),
                ((TextView) host.find(R.id.tv_success_clean)).getText().toString());
        assertEquals("com.example.game", shadowOf(AppHost.app().getSystemService(ActivityManager.class)).getBackgroundPackage());

        host.save();
        host.current().onBackPressed();
        host.settle();
        host.tap("bt_cpu");
        // within a minute of cooling the fallback gives 32-36 °C
        int after = shownFahrenheit();
        assertTrue("after " + after, after >= 89 && after <= 96);
        host.save();
        // Back stops the poller, which would otherwise hold AsyncTask's serial executor
        host.current().onBackPressed();
        host.settle();
        assertTrue(host.current() instanceof MainActivity);
    }
}
