/*
 * Drives the game booster from the main screen's drawer through AppHost. AccelerateGameActivity
 * shows the picked games followed by an add cell, SelectAddGameActivity lists installed launchable
 * apps to pick from, and BoostSelectGameActivity plays its boost and then starts the game.
 * QualityActivity writes frame-rate entries into a game settings file on external storage. install
 * gives each app an icon and a launcher activity so it can be listed and started, and host.outside
 * collects the intents that leave the app. The tests cover adding and launching a game, the
 * long-press delete mark, a game with no launcher activity, and keeping picked games when the app
 * list is read again after a day.
 */
package com.rendatra.cleaner.module.speedgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rendatra.cleaner.AppHost;
import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.speedgame.ui.AccelerateGameActivity;
import com.rendatra.cleaner.module.speedgame.ui.BoostSelectGameActivity;
import com.rendatra.cleaner.module.speedgame.ui.QualityActivity;
import com.rendatra.cleaner.module.speedgame.ui.SelectAddGameActivity;
import com.rendatra.cleaner.module.virus.VirusScanJobTest;
import com.rendatra.cleaner.utils.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The game booster and its GFX tool as a user runs them from the main screen's drawer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class GameBoosterJobTest {
    /** The four frame-rate entries QualityActivity.setFps writes, as the code holds them. */
    static final String[] FPS_KEYS = {"0B57292C3B3E3D1C0F101A1C3F292A35160E44", "0B57292C3B3E3D1C0F101A1C3F292A34101D44",
            "0B57292C3B3E3D1C0F101A1C3F292A31101E1144", "0B57292C3B3E3D1C0F101A1C3F292A313D2B44"};

    private final AppHost host = new AppHost();

    /** An app installed with a launcher activity, as a device holds it. */
    static void install(String packageName, String label) {
        VirusScanJobTest.install(packageName, label);
        // The icon colour comes from the label's hash with the alpha byte forced to 0xFF, so each
        // app gets an opaque colour derived from its label.
        shadowOf(AppHost.app().getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(label.hashCode() | 0xFF000000));
        ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
        // Registering MainActivity with a MAIN and LAUNCHER filter lets the booster list the app
        // and start it. The no-launcher test removes this activity again.
        shadowOf(AppHost.app().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(AppHost.app().getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    /** The texts of the views with this id in the list's cells, in order. */
    private List<String> names(int list, int id) {
        // Only the list's direct children are read, so only cells that are laid out count. Each
        // cell must hold a TextView with the given id.
        ViewGroup cells = (ViewGroup) host.find(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < cells.getChildCount(); i++) {
            names.add(((TextView) cells.getChildAt(i).findViewById(id)).getText().toString());
        }
        return names;
    }

    @Test
    public void addsAGameBoostsItAndWritesTheFrameRateIntoTheGameSettings() throws IOException {
        install("com.example.racer", "Racer");
        install("com.example.notes", "Notes");
        host.launch();
        host.tap("tv_start_btn");
        host.tap("top_left_id");
        host.tap("tv_booster_game");
        assertTrue(host.current() instanceof AccelerateGameActivity);
        String add = AppHost.app().getString(R.string.add_game);
        assertEquals(Arrays.asList(add), names(R.id.grid_view, R.id.game_name));

        host.tapText(add);
        assertTrue(host.current() instanceof SelectAddGameActivity);
        // The selection list fills after a short wait. Only Racer and Notes are installed, and
        // they are expected in that order.
        host.waitFor(100);
        assertEquals(Arrays.asList("Racer", "Notes"), names(R.id.recycler_view, R.id.tv_name));
        host.tapText("Racer");
        host.tap("ll_view_clean");
        assertTrue(host.current() instanceof AccelerateGameActivity);
        assertEquals(Arrays.asList("Racer", add), names(R.id.grid_view, R.id.game_name));

        // The boost screen plays its animation (loaded on a background thread), then starts the
        // game and closes.
        host.tapText("Racer");
        // Polls for up to 20 seconds of wall-clock time until the game's launch intent reaches
        // host.outside. The extra 100 ms afterwards lets the boost screen close and the booster
        // return.
        for (long end = System.currentTimeMillis() + 20000; host.outside.isEmpty() && System.currentTimeMillis() < end; ) {
            host.waitFor(100);
        }
        host.waitFor(100);
        assertTrue(host.current() instanceof AccelerateGameActivity);
        assertEquals(1, host.outside.size());
        // The started intent must name the launcher activity that install registered for Racer.
        assertEquals(new ComponentName("com.example.racer", "com.example.racer.MainActivity"), host.outside.get(0).getComponent());

        // The game's settings file: its entries, then the backup section the tool keeps.
        File settings = new File(Environment.getExternalStorageDirectory().getPath() + AppHost.app().getString(R.string.vUsercust));
        settings.getParentFile().mkdirs();
        // The file holds the preset text once as entries and once again after the backup marker.
        // After the frame-rate write, the backup part must still close the file unchanged.
        String backup = "[BackUp DeviceProfile]\n" + AppHost.app().getString(R.string.xgbhd) + "\n";
        Files.write(settings.toPath(), (AppHost.app().getString(R.string.xgbhd) + "\n" + backup).getBytes(StandardCharsets.UTF_8));
        host.tap("tv_gfx");
        assertTrue(host.current() instanceof QualityActivity);
        // A finger on the right sixth of the frame-rate bar: the stop at 75.
        host.drag("fpsSeekBar", "5");
        String written = new String(Files.readAllBytes(settings.toPath()), StandardCharsets.UTF_8);
        assertTrue(written, written.endsWith(backup));
        String user = written.substring(0, written.length() - backup.length());
        // Each of the four keys must appear, before the backup part, with the value the drag wrote
        // and a trailing newline.
        for (String key : FPS_KEYS) {
            assertTrue(written, user.contains("+CVars=" + key + "4D49\n"));
        }
    }

    /** Opens the booster from the drawer and adds Racer, already installed, to its games. */
    private void addRacer() {
        host.launch();
        host.tap("tv_start_btn");
        host.tap("top_left_id");
        host.tap("tv_booster_game");
        host.tapText(AppHost.app().getString(R.string.add_game));
        // The same short wait as above, so the selection list is filled before Racer is tapped.
        host.waitFor(100);
        host.tapText("Racer");
        host.tap("ll_view_clean");
    }

    @Test
    public void aLongPressMarksThePressedGameForRemoval() {
        install("com.example.racer", "Racer");
        addRacer();
        View cell = ((ViewGroup) host.find(R.id.grid_view)).getChildAt(0);
        int[] at = new int[2];
        cell.getLocationInWindow(at);
        // Both events share the down time, so they form one gesture at 5 px inside the first cell.
        // Holding for the long-press timeout plus 200 ms lets the long press fire before the
        // finger lifts.
        long down = SystemClock.uptimeMillis();
        MotionEvent press = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0);
        host.current().dispatchTouchEvent(press);
        host.waitFor(ViewConfiguration.getLongPressTimeout() + 200);
        MotionEvent lift = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0);
        host.current().dispatchTouchEvent(lift);
        host.settle();
        CheckBox mark = ((ViewGroup) host.find(R.id.grid_view)).getChildAt(0).findViewById(R.id.cb_delete);
        assertTrue(mark.isShown() && mark.isChecked());
    }

    @Test
    public void aGameWithoutALauncherActivityIsNotStartedAfterItsBoost() {
        install("com.example.racer", "Racer");
        // Racer stays installed and can be picked, but it now has no launcher activity to start.
        shadowOf(AppHost.app().getPackageManager()).removeActivity(
                new ComponentName("com.example.racer", "com.example.racer.MainActivity"));
        addRacer();
        // the boost screen plays its animation, then closes
        host.tapText("Racer");
        // Waits up to 20 seconds for the boost screen to close. The booster must then be showing,
        // and no intent may have left the app.
        for (long end = System.currentTimeMillis() + 20000; host.current() instanceof BoostSelectGameActivity
                && System.currentTimeMillis() < end; ) {
            host.waitFor(100);
        }
        assertTrue(host.current() instanceof AccelerateGameActivity);
        assertTrue(host.outside.isEmpty());
    }

    @Test
    public void theDailyRefreshOfTheAppListKeepsThePickedGames() {
        install("com.example.racer", "Racer");
        addRacer();
        // Back leaves the booster for the main screen, and the booster is reopened from there.
        host.current().onBackPressed();
        host.settle();
        install("com.example.notes", "Notes");
        // A while later (the main screen drops a second tap on the same item within 800 ms) the
        // booster opens again, more than a day after it last read the list of apps.
        host.waitFor(1000, 100);
        // timecreate is set one day plus 60,000 ms in the past. Notes, installed after the first
        // read, can appear only if the list is read again, and Racer must stay a picked game and
        // stay out of the selection list.
        SharedPref.putKeyLong(AppHost.app(), "timecreate", System.currentTimeMillis() - AlarmManager.INTERVAL_DAY - 60_000);
        host.tap("tv_booster_game");
        assertEquals(Arrays.asList("Racer", AppHost.app().getString(R.string.add_game)), names(R.id.grid_view, R.id.game_name));
        host.tapText(AppHost.app().getString(R.string.add_game));
        host.waitFor(100);
        assertEquals(Arrays.asList("Notes"), names(R.id.recycler_view, R.id.tv_name));
    }
}
