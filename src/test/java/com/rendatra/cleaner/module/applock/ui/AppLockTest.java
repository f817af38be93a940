/*
 * Drives the app lock end to end in Robolectric: setting a pattern, choosing apps, and the lock
 * screen the service opens over a locked app in front. A foreground app is faked by adding a daily
 * usage-stats entry whose timestamps rise on every call. The service polls those stats on its own
 * thread, so tests wait in real time for the lock screen. Statics that the service and the util
 * keep are reset by reflection before and after each test. The after-hook stops the service first
 * and waits out its last pass, so that pass cannot set them again.
 */
package com.rendatra.cleaner.module.applock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rendatra.cleaner.AppHost;
import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.applock.util.AppLockUtil;
import com.rendatra.cleaner.module.virus.VirusScanJobTest;
import com.rendatra.cleaner.service.AppLockService;
import com.rendatra.cleaner.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppLockTest {
    private final AppHost host = new AppHost();
    /**
     * Added to the current time in inFront so each report is strictly later than the last, even
     * within one millisecond.
     */
    private int reports;

    @Before
    public void freshInstall() throws Exception {
        // Statics are cleared before permissions are granted, so no lock left over from an earlier
        // test is in place when the screens start.
        forgetStatics();
        AppHost.grantAll();
    }

    @After
    public void stopLockService() throws Exception {
        AppHost.app().stopService(new Intent(AppHost.app(), AppLockService.class));
        host.settle();
        // the service's thread ends after the pass it is in (a query and a 500 ms sleep), which
        // would otherwise set the statics again for the next test
        Thread.sleep(1000);
        // Runs again after the wait because the service's final pass may have written these fields
        // after the stop.
        forgetStatics();
    }

    /** One JVM runs every test: the app's statics would carry one test's locks into the next. */
    private static void forgetStatics() throws Exception {
        // Reset to null, an empty string and false, so no instance, last package or flag from one
        // test reaches the next.
        setStatic(AppLockUtil.class, "appLockUtil", null);
        setStatic(AppLockService.class, "oldpack", "");
        AppLockService.isLock = false;
        AppLockService.isOpen = false;
    }

    @Test
    public void lockedAppInFrontIsCoveredUntilItsPatternIsDrawn() {
        // The whole first-run path: start, open the app lock, then draw the same pattern twice to
        // set it.
        installLauncherApp("com.example.notes", "Notes");
        host.launch();
        host.tap("tv_start_btn");
        host.tap("iv_app_lock");
        host.tap("bt_set_pass");
        host.drag("pattern_lock_view", "0125");
        host.tap("tv_next");
        host.drag("pattern_lock_view", "0125");
        assertTrue(host.current() instanceof AppLockActivity);

        rowCheckBox("Notes").performClick();
        // Leaving the list is what commits the checked row; the app is put in front only
        // afterwards.
        host.tap("top_left_id");
        inFront("com.example.notes");
        waitForScreen(LockActivity.class);
        assertEquals("com.example.notes", host.current().getIntent().getStringExtra("packagename"));

        // A wrong drawing keeps the lock screen up with the incorrect-pattern text; only the
        // stored one lets the user through.
        host.drag("pattern_lock_view", "036");
        assertTrue(host.current() instanceof LockActivity);
        assertEquals(string(R.string.incorrect_pattern), status());

        host.drag("pattern_lock_view", "0125");
        assertTrue(host.current() instanceof MainActivity);
    }

    @Test
    public void backOnTheLockGoesHomeAndTheAppIsLockedWhenItComesBack() {
        installLauncherApp("com.example.notes", "Notes");
        // Sets the pattern, the locked app, the locked count and the first-run flag directly,
        // skipping the setup screens.
        AppLockUtil.getInstance(AppHost.app()).setPatternPass("0125");
        AppLockUtil.getInstance(AppHost.app()).setLock("com.example.notes", true);
        AppLockUtil.getInstance(AppHost.app()).setNumberAppLock(1);
        AppHost.app().getSharedPreferences("App", 0).edit().putBoolean("isFirstRun", false).commit();
        host.launch();
        inFront("com.example.notes");
        waitForScreen(LockActivity.class);

        // Back on the lock screen leads to the main screen, not into the locked app.
        host.current().onBackPressed();
        host.settle();
        assertTrue(host.current() instanceof MainActivity);
        // Another package comes to the front for a second before the locked one returns, and the
        // lock must show again.
        inFront("com.example.launcher");
        sleep(1000);
        inFront("com.example.notes");
        waitForScreen(LockActivity.class);
    }

    /**
     * Android 6.0 (API 23) asks for drawing over apps too, even with a pattern set: the app lock
     * opens the config screen at that step.
     */
    @Test
    public void onAndroid6TheAppLockAsksToDrawOverAppsFirst() {
        AppLockUtil.getInstance(AppHost.app()).setPatternPass("0125");
        AppHost.app().getSharedPreferences("App", 0).edit().putBoolean("isFirstRun", false).commit();
        host.launch();
        // SDK_INT is changed only after launch, so only the tap on the app lock sees API 23. The
        // denied overlay permission makes the config screen show its overlay step and hide the
        // pattern step.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        ShadowSettings.setCanDrawOverlays(false);
        host.tap("iv_app_lock");
        assertTrue(host.current() instanceof AppLockConfigActivity);
        assertEquals(View.VISIBLE, host.find(R.id.ll_system_overlay).getVisibility());
        assertEquals(View.GONE, host.find(R.id.ll_set_pass).getVisibility());
    }

    @Test
    public void aNewPatternNeedsTwoDotsAndTheSameDrawingTwiceAndAChangeTheOldOne() {
        host.start(new Intent(AppHost.app(), ChangePassActivity.class));
        assertEquals(string(R.string.set_new_pattern), status());
        // A one-dot drawing leaves Next hidden, so it cannot be taken as a pattern.
        host.drag("pattern_lock_view", "4");
        assertEquals(View.GONE, host.find(R.id.tv_next).getVisibility());

        host.drag("pattern_lock_view", "0125");
        host.tap("tv_next");
        // A mismatched confirmation stores nothing: the pattern stays an empty string until the
        // two drawings match.
        host.drag("pattern_lock_view", "0124");
        assertEquals(string(R.string.incorrect_pattern), status());
        assertEquals("", AppLockUtil.getInstance(AppHost.app()).getPatternPass());
        host.drag("pattern_lock_view", "0125");
        assertEquals("0125", AppLockUtil.getInstance(AppHost.app()).getPatternPass());
        assertTrue(host.current().isFinishing());

        host.start(new Intent(AppHost.app(), ChangePassActivity.class));
        // With a pattern stored, the screen first asks for the old one. A wrong drawing asks
        // again, and the right one moves on to a new pattern.
        host.drag("pattern_lock_view", "036");
        assertEquals(string(R.string.app_lock_draw_old_pattern), status());
        host.drag("pattern_lock_view", "0125");
        assertEquals(string(R.string.set_new_pattern), status());
    }

    @Test
    public void theSecurityAnswerOpensTheLockBeforeAnyMissOrAfterTheFourth() {
        AppLockUtil.getInstance(AppHost.app()).setPatternPass("0125");
        // The lock is opened on this app's own package, and the NEW_TASK flag is added to the
        // start intent.
        Activity lock = host.start(new Intent(AppHost.app(), LockActivity.class)
                .putExtra("packagename", AppHost.app().getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        // Before any miss the status opens the question, but with no answer stored, an empty reply
        // does not unlock.
        host.tap("tv_status");
        answer("");
        assertFalse("no answer set: empty input must not unlock", lock.isFinishing());

        AppLockUtil.getInstance(AppHost.app()).setSecurityAnswer("blue");
        host.drag("pattern_lock_view", "036");
        Dialog before = ShadowDialog.getLatestDialog();
        host.tap("tv_status");
        // One miss shuts the question: the latest dialog is still the earlier one, so no new
        // dialog was shown.
        assertSame("after one miss the question stays shut", before, ShadowDialog.getLatestDialog());

        // These three plus the earlier miss make four, after which the status reads as the
        // forgotten-pattern link and opens the question again.
        host.drag("pattern_lock_view", "036");
        host.drag("pattern_lock_view", "036");
        host.drag("pattern_lock_view", "036");
        assertEquals(string(R.string.forget_pattern), status());
        host.tap("tv_status");
        assertNotSame(before, ShadowDialog.getLatestDialog());
        // A wrong answer keeps the lock and shows a toast; the stored answer finishes the screen
        // and sets the service's open flag.
        answer("red");
        assertFalse(lock.isFinishing());
        assertEquals("Wrong Answer", ShadowToast.getTextOfLatestToast());

        host.tap("tv_status");
        answer("blue");
        assertTrue(lock.isFinishing());
        assertTrue(AppLockService.isOpen);
    }

    @Test
    public void theLockListShowsLockedAppsFirstThenNamesWithoutTheirAccents() {
        installLauncherApp("com.example.zebra", "Zebra");
        installLauncherApp("com.example.camera", "Camera");
        installLauncherApp("com.example.clock", "Đồng hồ");
        installLauncherApp("com.example.maps", "Bản đồ");
        installLauncherApp("com.example.light", "Ánh sáng");
        // Only Zebra is locked, so it leads the list although it sorts last by name.
        AppLockUtil.getInstance(AppHost.app()).setLock("com.example.zebra", true);

        host.start(new Intent(AppHost.app(), AppLockActivity.class));

        ListView list = host.current().findViewById(R.id.lv_app_lock);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        // Á sorts with A and Đ with D, and the app's own name ends this expected list.
        assertEquals(Arrays.asList("Zebra", "Ánh sáng", "Bản đồ", "Camera", "Đồng hồ", string(R.string.app_name)), names);
        assertEquals(string(R.string.locked) + " 1", ((TextView) host.find(R.id.tv_locked)).getText().toString());
    }

    private static void installLauncherApp(String packageName, String label) {
        // Installs the package under that label and gives it a launcher entry, so it shows among
        // the apps the list offers.
        VirusScanJobTest.install(packageName, label);
        AppHost.launcherEntry(packageName);
    }

    /** What usage stats report once the user opens that app. */
    private void inFront(String packageName) {
        long now = System.currentTimeMillis() + ++reports;
        // A daily entry covering the last minute and ending at the current moment, last used at
        // that moment.
        shadowOf(AppHost.app().getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
                        .setFirstTimeStamp(now - 60_000).setLastTimeStamp(now).setLastTimeUsed(now).build());
    }

    /** The lock service polls on its own thread: real time has to pass. */
    private void waitForScreen(Class<? extends Activity> screen) {
        // Polls every 100 ms for at most 50 rounds, about 5 s, then fails if the screen never
        // came.
        for (int i = 0; i < 50 && !screen.isInstance(host.current()); i++) {
            sleep(100);
        }
        assertTrue(screen.isInstance(host.current()));
    }

    private void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // Time passes twice: a real sleep for the service's thread, then the same span for the
        // host's screens.
        host.waitFor(millis);
    }

    private CheckBox rowCheckBox(String name) {
        ListView list = host.current().findViewById(R.id.lv_app_lock);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                // Only rows laid out as children of the list are searched; a row scrolled out of
                // view is reported as missing.
                return row.findViewById(R.id.cb_check);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Types into the question dialog in front and taps its OK. */
    private void answer(String text) {
        // The dialog's input is found by walking its decor view, since this code holds no id for
        // it.
        findEditText((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText(text);
        host.clickDialogButton(Dialog.BUTTON_POSITIVE);
    }

    /**
     * Depth-first search returning the first EditText met, or null when the tree has none.
     */
    private static EditText findEditText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
            if (child instanceof ViewGroup) {
                EditText found = findEditText((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String status() {
        return ((TextView) host.find(R.id.tv_status)).getText().toString();
    }

    private static String string(int id) {
        return AppHost.app().getString(id);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null target sets the static field, and setAccessible lets private fields be changed
        // too.
        field.set(null, value);
    }
}
