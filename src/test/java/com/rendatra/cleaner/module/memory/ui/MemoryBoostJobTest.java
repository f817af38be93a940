/*
 * Drives the memory boost as a user does through AppHost. The main screen's button opens
 * ManageMemoryActivity, which scans recently used apps on threads and lists them with checkboxes.
 * Its clean button stops the ticked apps and opens SafeResultActivity. A shadow ActivityManager
 * records each package passed to killBackgroundProcesses, and MemoryHelper's store holds the apps
 * that were left unticked. setUp clears the recorded packages, marks the first run as done and
 * installs two apps that usage stats report as recently used, so each test starts with two rows.
 * The time_line preference decides whether a later tap reopens the result screen or starts a new
 * scan.
 */
package com.rendatra.cleaner.module.memory.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rendatra.cleaner.AppHost;
import com.rendatra.cleaner.R;
import com.rendatra.cleaner.db.MemoryHelper;
import com.rendatra.cleaner.module.memory.adapter.MemoryRecyclerViewAdapter;
import com.rendatra.cleaner.module.memory.model.MemoryBean;
import com.rendatra.cleaner.ui.MainActivity;
import com.rendatra.cleaner.ui.SafeResultActivity;
import com.rendatra.cleaner.utils.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/** The memory boost job as a user runs it, from the main screen's Boost memory button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = MemoryBoostJobTest.StoppingActivityManager.class)
public class MemoryBoostJobTest {
    private static final String MAPS = "com.example.maps";
    private static final String GAME = "com.example.game";
    /**
     * Each test instance gets its own AppHost to drive screens. app is the application context
     * shared with the static helpers.
     */
    private final AppHost host = new AppHost();
    private final Context app = AppHost.app();

    /** The device's ActivityManager, keeping each package whose background processes it stopped. */
    @Implements(ActivityManager.class)
    public static class StoppingActivityManager extends ShadowActivityManager {
        /**
         * The set is static and concurrent because the boost stops apps off the main thread and
         * the shadow instance is not tied to a test. setUp empties it before each test.
         */
        static final Set<String> stopped = ConcurrentHashMap.newKeySet();

        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            // The default shadow behaviour runs first, and only then is the package recorded.
            super.killBackgroundProcesses(packageName);
            stopped.add(packageName);
        }
    }

    @Before
    public void setUp() {
        StoppingActivityManager.stopped.clear();
        // isFirstRun is stored as false before any screen launches. commit writes it
        // synchronously, so the main screen already reads it.
        app.getSharedPreferences("App", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
        usedRecently(MAPS, "Maps");
        usedRecently(GAME, "Game");
    }

    /** Installs an app and lets usage stats report it as used in the foreground a minute ago. */
    private static void usedRecently(String packageName, String label) {
        Context app = AppHost.app();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        // Each app's usage window runs from ten minutes ago (600,000 ms) to one minute ago (60,000
        // ms), with two minutes (120,000 ms) in the foreground. The scan therefore sees both apps
        // as used recently.
        long now = System.currentTimeMillis();
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName(packageName).setFirstTimeStamp(now - 600_000).setLastTimeStamp(now - 60_000)
                        .setLastTimeUsed(now - 60_000).setTotalTimeInForeground(120_000).build());
    }

    private void openBoost() {
        host.launch();
        host.tap(R.id.bt_memory_speed);
        assertTrue(host.current() instanceof ManageMemoryActivity);
        // The list has no adapter until the scan hands over its rows, so waiting for a non-null
        // adapter keeps the row reads from racing the scan.
        waitUntil(() -> list().getAdapter() != null);
    }

    /** Lets time pass until it is done, as a user waits (the scan and the boost work on threads). */
    private void waitUntil(BooleanSupplier done) {
        // The loop runs at most 200 steps of 100 ms, about 20 seconds. If done never holds, the
        // loop simply ends and the caller's assertions report the failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            host.waitFor(100);
        }
    }

    private RecyclerView list() {
        return host.current().findViewById(R.id.memory_list);
    }

    private CheckBox rowCheck(int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
        // only use positions 0 and 1, which both fit on the 640dp-high screen.
        return list().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cb_check);
    }

    private String rowName(int position) {
        TextView name = list().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_app_name);
        return name.getText().toString();
    }

    private String text(int id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    private List<String> stored() {
        List<String> packages = new ArrayList<>();
        // Reads every app row MemoryHelper keeps and keeps only the package names, so the rows can
        // be compared with a plain list.
        for (MemoryBean bean : new MemoryHelper(app).getAllAppRunBackground(app)) {
            packages.add(bean.packageName);
        }
        return packages;
    }

    @Test
    public void boostStopsTheUsedAppsAndKeepsTheUntickedOneStored() {
        openBoost();
        assertEquals(2, list().getAdapter().getItemCount());
        // usage stats come in no fixed order: the second row is the one to untick
        String first = rowName(0);
        String second = rowName(1);
        assertEquals(new HashSet<>(Arrays.asList("Maps", "Game")), new HashSet<>(Arrays.asList(first, second)));
        // The row at position 1 is the one unticked below, so its package is worked out from its
        // label. For example, if row 1 shows Game, then GAME stays stored and MAPS is the app that
        // gets stopped.
        String unticked = second.equals("Game") ? GAME : MAPS;
        String ticked = unticked.equals(GAME) ? MAPS : GAME;
        ImageView icon = list().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_icon);
        assertNotNull(icon.getDrawable());
        assertTrue(rowCheck(0).isChecked() && rowCheck(1).isChecked());
        // Both rows start ticked, so the clean button shows ram_speed_count formatted with "2".
        // After row 1 is unticked it shows "1".
        assertEquals(app.getString(R.string.ram_speed_count, "2"), text(R.id.tv_clean));

        rowCheck(1).performClick();
        host.settle();
        assertEquals(app.getString(R.string.ram_speed_count, "1"), text(R.id.tv_clean));
        host.save();

        host.tap(R.id.tv_clean);
        // The wait needs both the result screen and a recorded stop, because the stop runs on a
        // thread and can land after the screen changes.
        waitUntil(() -> host.current() instanceof SafeResultActivity && !StoppingActivityManager.stopped.isEmpty());

        assertTrue(host.current() instanceof SafeResultActivity);
        assertEquals(app.getString(R.string.memory_junked), text(R.id.ft_safe_center_title));
        // only the ticked app is stopped
        assertEquals(new HashSet<>(Arrays.asList(ticked)), StoppingActivityManager.stopped);
        // The unticked app is the only entry left in the store. Unlike the full boost in the
        // three-minute test, this boost does not set time_line.
        assertEquals(Arrays.asList(unticked), stored());
        assertFalse(SharedPref.check(app, "time_line"));
        host.save();
    }

    private List<Integer> selected() {
        return ((MemoryRecyclerViewAdapter) list().getAdapter()).getSelectedItems();
    }

    /**
     * Settles pending UI work first, then checks three things together: both rows' boxes, the
     * count in the clean button's text, and the adapter's selected positions.
     */
    private void assertRows(boolean checked, int count, List<Integer> selected) {
        host.settle();
        assertEquals(checked, rowCheck(0).isChecked());
        assertEquals(checked, rowCheck(1).isChecked());
        assertEquals(app.getString(R.string.ram_speed_count, String.valueOf(count)), text(R.id.tv_clean));
        assertEquals(selected, selected());
    }

    @Test
    public void selectAllTicksAndUnticksEveryRowAndTheSelectionBoostRemoves() {
        openBoost();
        CheckBox all = (CheckBox) host.find(R.id.cb_apps);
        assertTrue(all.isChecked());

        // The first header tap clears every row and the selection. The second tap restores
        // positions 0 and 1, in that order.
        host.tap(R.id.cb_apps);
        assertRows(false, 0, Arrays.<Integer>asList());
        host.tap(R.id.cb_apps);
        assertRows(true, 2, Arrays.asList(0, 1));

        // ticking the last unticked row by hand makes the header "all" again: its tap unticks all
        rowCheck(1).performClick();
        assertEquals(Arrays.asList(0), selected());
        assertFalse(all.isChecked());
        rowCheck(1).performClick();
        assertTrue(all.isChecked());
        host.tap(R.id.cb_apps);
        assertRows(false, 0, Arrays.<Integer>asList());
    }

    @Test
    public void tapsWhileTheScanRunsWaitForItsList() {
        // the screen as it opens: its scan starts once the screen shows
        ActivityController<ManageMemoryActivity> opening = Robolectric.buildActivity(ManageMemoryActivity.class).create();
        opening.get().findViewById(R.id.tv_clean).performClick();
        opening.get().findViewById(R.id.cb_apps).performClick();
        // After start, resume and visible the scan still lists both rows, and the header box is
        // ticked, as on a normal opening.
        ManageMemoryActivity boost = opening.start().resume().visible().get();
        RecyclerView list = boost.findViewById(R.id.memory_list);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(((CheckBox) boost.findViewById(R.id.cb_apps)).isChecked());
    }

    @Test
    public void aStoredAppShowsItsSizeWithItsFraction() throws IOException {
        MemoryBean maps = new MemoryBean();
        maps.packageName = MAPS;
        // 1572864 bytes is 1.5 × 1,048,576. The row is therefore expected to show the stored size
        // in binary megabytes with one decimal, as 1.5MB.
        maps.size = 1572864;
        MemoryHelper helper = new MemoryHelper(app);
        helper.isCreateDatabase();
        helper.insertMemoryToFile(Arrays.asList(maps));
        openBoost();
        TextView size = list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_size);
        assertEquals("1.5MB", size.getText().toString());
    }

    @Test
    public void withinThreeMinutesOfAFullBoostTheSameTapOpensTheResult() {
        openBoost();
        host.tap(R.id.tv_clean);
        waitUntil(() -> host.current() instanceof SafeResultActivity);
        assertTrue(host.current() instanceof SafeResultActivity);
        // A boost with every row ticked leaves nothing stored and records time_line.
        assertTrue(stored().isEmpty());
        assertTrue(SharedPref.check(app, "time_line"));

        host.current().onBackPressed();
        host.settle();
        assertTrue(host.current() instanceof MainActivity);
        host.tap(R.id.bt_memory_speed);
        assertTrue(host.current() instanceof SafeResultActivity);

        host.current().onBackPressed();
        host.settle();
        // Setting time_line to 181,000 ms ago, just past three minutes (180,000 ms), makes the
        // same tap open ManageMemoryActivity again instead of the result.
        SharedPref.putKey(app, "time_line", String.valueOf(System.currentTimeMillis() - 181_000));
        host.tap(R.id.bt_memory_speed);
        assertTrue(host.current() instanceof ManageMemoryActivity);
    }
}
