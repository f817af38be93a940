/*
 * Runs the battery saver through the main screen's Battery button and checks which apps it stops,
 * what it leaves stored, and what its toggles change. A custom ActivityManager shadow records
 * every package passed to killBackgroundProcesses in a static set, which is emptied before each
 * test. Apps marked as used before the tap fill the scan, which loads on a pool thread. The tests
 * wait in real time until the results layout is visible. Packages stopped by hibernate leave the
 * memory table, and unchecked ones remain there for the next scan. The other tests cover the
 * timeout, sound and data toggles and the device information screen.
 */
package com.rendatra.cleaner.module.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rendatra.cleaner.AppHost;
import com.rendatra.cleaner.R;
import com.rendatra.cleaner.db.MemoryHelper;
import com.rendatra.cleaner.module.battery.widget.BatteryScanResultsLayout;
import com.rendatra.cleaner.module.memory.model.MemoryBean;
import com.rendatra.cleaner.ui.SafeResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The battery saver as a user runs it, from the main screen's Battery button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = BatterySaverJobTest.StoppedApps.class)
public class BatterySaverJobTest {
    /** The system's record of the apps whose background processes were stopped. */
    @Implements(ActivityManager.class)
    public static class StoppedApps extends ShadowActivityManager {
        /**
         * Static because Robolectric creates the shadow, not the test. The set is cleared in
         * setUp, so each test sees only its own stops.
         */
        static final Set<String> stopped = new HashSet<>();

        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            // Recorded before delegating, so the shadow still behaves as the stock ActivityManager
            // shadow does.
            stopped.add(packageName);
            super.killBackgroundProcesses(packageName);
        }
    }

    /**
     * These package names double as the labels shown in the grid.
     */
    static final String MAPS = "com.example.maps";
    static final String MUSIC = "com.example.music";
    static final String GAME = "com.example.game";
    private final AppHost host = new AppHost();
    private final Context app = AppHost.app();

    @Before
    public void setUp() {
        StoppedApps.stopped.clear();
        // The first-run flag is stored as done before each launch.
        app.getSharedPreferences("App", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
    }

    /** Opens the battery saver after the user had those apps in the foreground. */
    private SavingBatteryActivity openBatterySaver(String... used) {
        host.launch();
        for (String packageName : used) {
            // Each package is marked as used in the foreground before the Battery tap, so the scan
            // has it to list.
            host.use(packageName);
        }
        host.tap(R.id.bt_battery);
        assertTrue(host.current().getClass().getName(), host.current() instanceof SavingBatteryActivity);
        return (SavingBatteryActivity) host.current();
    }

    /** Lets time pass until the scan lists its apps: they load on a pool thread, in real time. */
    private void waitForList() {
        // Waits up to 30 s in 200 ms steps and returns quietly on timeout; tests that depend on
        // the list assert its visibility themselves.
        long end = System.currentTimeMillis() + 30000;
        while (results().getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            host.waitFor(200);
        }
    }

    private ViewGroup results() {
        return (ViewGroup) host.find(R.id.battery_scan_results);
    }

    private RecyclerView grid() {
        // The results layout holds the summary text at child 0, the grid at child 1 and the
        // hibernate control at child 2.
        return (RecyclerView) results().getChildAt(1);
    }

    private View item(int position) {
        // The RecyclerView API returns a holder only for bound positions, so this is called only
        // on positions already laid out.
        return grid().findViewHolderForAdapterPosition(position).itemView;
    }

    private CheckBox check(int position, int id) {
        return item(position).findViewById(id);
    }

    /** The grid position of the app with that label, its package name here (in no fixed order). */
    private int position(String label) {
        // Starts at 1 because position 0 is the header with the count and the select-all box.
        for (int position = 1; position < grid().getAdapter().getItemCount(); position++) {
            if (label.equals(text(item(position).findViewById(R.id.tv_app_name)))) {
                return position;
            }
        }
        throw new AssertionError("no row " + label);
    }

    private String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private List<String> stored() {
        List<String> packages = new ArrayList<>();
        // Reads through MemoryHelper, the same table the scan writes, so what it returns is what
        // the next scan starts from.
        for (MemoryBean bean : new MemoryHelper(app).getAllAppRunBackground(app)) {
            packages.add(bean.packageName);
        }
        return packages;
    }

    private boolean shows(ImageView view, int drawable) {
        // Drawables are compared by pixels with sameAs, since each getDrawable call yields a new
        // object.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(((BitmapDrawable) app.getDrawable(drawable)).getBitmap());
    }

    @Test
    public void hibernateStopsTheCheckedAppsAndShowsTheResult() {
        openBatterySaver(MAPS, MUSIC, GAME);
        waitForList();
        assertEquals(View.VISIBLE, results().getVisibility());
        // Three used apps give four items, one header and three rows. The header's text carries
        // the count "3", and every row starts checked.
        assertEquals(4, grid().getAdapter().getItemCount());
        assertEquals(app.getString(R.string.battery_scan_result, "3"), text(item(0).findViewById(R.id.tv_desc1)));
        for (int position = 1; position <= 3; position++) {
            assertTrue(check(position, R.id.cb_check_battery).isChecked());
        }

        int game = position(GAME);
        // Unticking one row leaves the others checked; the click goes through the real CheckBox
        // listener.
        check(game, R.id.cb_check_battery).performClick();
        host.settle();
        assertFalse(check(game, R.id.cb_check_battery).isChecked());
        assertTrue(check(position(MAPS), R.id.cb_check_battery).isChecked());
        host.save();

        // Hibernate is started and then given 1 s plus 5 s to stop the apps and move on to the
        // result screen.
        results().getChildAt(2).performClick();
        host.waitFor(1000);
        host.save();
        host.waitFor(5000);

        assertTrue(host.current() instanceof SafeResultActivity);
        assertEquals(app.getString(R.string.battery_success), text(host.find(R.id.ft_safe_center_title)));
        // the checked apps are stopped; the unchecked one stays listed for the next scan
        assertEquals(new HashSet<>(Arrays.asList(MAPS, MUSIC)), StoppedApps.stopped);
        assertEquals(Arrays.asList(GAME), stored());
        host.save();
    }

    @Test
    public void headerBoxUnticksAndTicksEveryApp() {
        openBatterySaver(MAPS, MUSIC);
        waitForList();

        // The header box at position 0 unticks every row, and a second click ticks them all again.
        check(0, R.id.cb_check).performClick();
        host.waitFor(100);
        assertFalse(check(position(MAPS), R.id.cb_check_battery).isChecked());
        assertFalse(check(position(MUSIC), R.id.cb_check_battery).isChecked());
        check(0, R.id.cb_check).performClick();
        host.waitFor(100);
        assertTrue(check(position(MAPS), R.id.cb_check_battery).isChecked());
        // Music is unticked after the re-tick, so only Maps is stopped and Music stays in the
        // table.
        check(position(MUSIC), R.id.cb_check_battery).performClick();
        host.waitFor(100);

        results().getChildAt(2).performClick();
        host.waitFor(3000);
        assertTrue(host.current() instanceof SafeResultActivity);
        assertEquals(new HashSet<>(Arrays.asList(MAPS)), StoppedApps.stopped);
        assertEquals(Arrays.asList(MUSIC), stored());
    }

    @Test
    public void withinThreeMinutesOfClosingEveryAppBatteryOpensTheResult() {
        // With no apps used the scan is empty, yet hibernate still ends on the result screen. A
        // second Battery tap then skips the scan.
        openBatterySaver();
        waitForList();
        results().getChildAt(2).performClick();
        host.waitFor(3000);
        assertTrue(host.current() instanceof SafeResultActivity);
        host.current().onBackPressed();
        host.settle();

        host.tap(R.id.bt_battery);
        assertTrue(host.current() instanceof SafeResultActivity);
        assertEquals(app.getString(R.string.battery_success), text(host.find(R.id.ft_safe_center_title)));
    }

    @Test
    public void screenTimeoutToggleGoesFromTenToThirtyMinutes() {
        // 600000 ms is 10 minutes; one tap moves the setting to 1800000 ms, 30 minutes, and
        // switches both images.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 600000);
        SavingBatteryActivity activity = openBatterySaver();
        assertTrue(shows(activity.ivLockScreen, R.drawable.timeout_10m));

        host.tap(R.id.ll_time_out);

        assertEquals(1800000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1));
        assertTrue(shows(activity.ivLockScreen, R.drawable.timeout_30m));
        assertTrue(shows(activity.ivBgTimeOut, R.drawable.ic_bg_battery_on));
    }

    @Test
    public void resultsLayoutMadeInCodeListsTheScan() {
        SavingBatteryActivity activity = openBatterySaver();
        // The first bean stands for the header and is not counted, so two beans give a count of 1.
        MemoryBean header = new MemoryBean();
        header.setPackageName("runningNox123");
        MemoryBean maps = new MemoryBean();
        maps.setPackageName(MAPS);
        BatteryScanResultsLayout layout = new BatteryScanResultsLayout(activity);
        layout.getData(new ArrayList<>(Arrays.asList(header, maps)), activity);
        assertEquals(app.getString(R.string.battery_scan_result, 1), text(layout.getChildAt(0)));
        assertEquals(app.getString(R.string.has_sleep_app), text(layout.getChildAt(2)));
    }

    @Test
    public void soundToggleAsksForDoNotDisturbAccessOnApi24() {
        SavingBatteryActivity activity = openBatterySaver();
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(false);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is API 24 only for the click and is restored in the finally block, so later code
        // sees the real level even if the click throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N);
        try {
            activity.findViewById(R.id.ll_sound).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        host.settle();
        // silencing the ringer without that access throws SecurityException from API 24
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        // The last intent sent outside the app has to be the request for Do Not Disturb access.
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, host.outside.get(host.outside.size() - 1).getAction());
    }

    @Test
    public void dataToggleOpensTheNetworkSettingsWhereTheDataUsageScreenIsMissing() {
        openBatterySaver();
        ResolveInfo network = new ResolveInfo();
        network.activityInfo = new ActivityInfo();
        network.activityInfo.packageName = "com.android.settings";
        network.activityInfo.name = "com.android.settings.Settings$NetworkDashboardActivity";
        // Only the wireless settings intent resolves. With checkActivities on, starting an
        // unresolvable intent throws, so the toggle has to fall back to this one.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_WIRELESS_SETTINGS), network);
        shadowOf(AppHost.app()).checkActivities(true);

        host.tap(R.id.ll_data);

        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, host.outside.get(host.outside.size() - 1).getAction());
    }

    @Test
    public void deviceInformationShowsTheBatteryTheDeviceBroadcasts() {
        // a device with 3.5 GB of memory
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 7 shifted by 29 is 7 × 512 MiB, 3,758,096,384 bytes, shown as "3.5 GB"; 1 shifted by 30
        // is 1 GiB free.
        memory.totalMem = 7L << 29;
        memory.availMem = 1L << 30;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        openBatterySaver();
        host.tap(R.id.tv_device_info);
        assertTrue(host.current() instanceof ActivityDeviceInformation);

        // 363 is the temperature in tenths of a degree, 36.3 °C, which this screen shows as 36°C.
        AppHost.battery(57, 363);
        host.waitFor(1500);

        assertEquals("57%", text(host.find(R.id.tv_battery_level_value)));
        assertEquals("36°C", text(host.find(R.id.tv_temp_battery_value)));
        assertEquals(app.getString(R.string.pc_battery_discharging), text(host.find(R.id.tv_battery_status)));
        assertEquals("3.5 GB", text(host.find(R.id.tv_ram_value)));
        host.save();
    }
}
