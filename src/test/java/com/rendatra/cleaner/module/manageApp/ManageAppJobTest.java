/*
 * Job tests that run the app manager through AppHost. The first installs fake apps and writes .apk
 * files whose package the shadow package manager reports, then opens the manager from the main
 * screen's drawer. It then checks the app list, plays the system's part in an uninstall request,
 * and deletes a checked .apk from the second tab, whose list is grouped into installed and
 * not-installed files. The second test checks that a recycled row view shows the checkbox state of
 * the file it is reused for. The scans run on background threads, so each check waits through
 * waitUntil.
 */
package com.rendatra.cleaner.module.manageApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rendatra.cleaner.AppHost;
import com.rendatra.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The app manager as a user runs it from the main screen's drawer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ManageAppJobTest {
    /**
     * A new instance, and so a new host, for each test.
     */
    private final AppHost host = new AppHost();

    /** An app installed on internal storage, as a device lists it. */
    static void install(String packageName, String label) {
        // The label is what the rows show in tv_name.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.storageUuid = StorageManager.UUID_DEFAULT;
        shadowOf(AppHost.app().getPackageManager()).installPackage(info);
    }

    /** An .apk file on storage holding that package. */
    static File apk(String path, String packageName, String label) throws IOException {
        // Writes 2048 zero bytes. setPackageArchiveInfo makes the package manager report the given
        // package for this path, which lets the .apk scan match the file against installed
        // packages.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(AppHost.app().getPackageManager()).setPackageArchiveInfo(file.getPath(), info);
        return file;
    }

    /** The texts of the views with this id inside the list, top to bottom. */
    private List<String> texts(int list, int id) {
        // Reads only the rows currently attached to the list, in screen order.
        List<String> texts = new ArrayList<>();
        ViewGroup rows = (ViewGroup) host.find(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private View row(int list, String name) {
        ViewGroup rows = (ViewGroup) host.find(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.tv_name)).getText().toString().equals(name)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Lets time pass until the scans on background threads have shown what they found. */
    private void waitUntil(BooleanSupplier shown) {
        // Polls for up to 20 seconds of real time. On timeout it returns quietly and leaves the
        // failure to the next assertion.
        for (long end = System.currentTimeMillis() + 20000; !shown.getAsBoolean() && System.currentTimeMillis() < end; ) {
            host.waitFor(100);
        }
    }

    @Test
    public void listsAppsReloadsAfterUninstallAndDeletesTheCheckedApk() throws IOException {
        install("com.example.maps", "Maps");
        install("com.example.notes", "Notes");
        File kept = apk("Download/notes.apk", "com.example.notes", "Notes");
        File deleted = apk("Download/old/game.apk", "com.example.game", "Game");
        AppHost.app().getSharedPreferences("App", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
        host.launch();
        // Opens the drawer and then its app manager entry, both tapped by their id names.
        host.tap("top_left_id");
        host.tap("tv_manage_apk");
        assertTrue(host.current() instanceof ManageApplicationActivity);
        waitUntil(() -> texts(R.id.recycler_view, R.id.tv_name).contains("Notes"));
        List<String> apps = texts(R.id.recycler_view, R.id.tv_name);
        assertTrue(apps.toString(), apps.containsAll(Arrays.asList("Maps", "Notes")));

        // Uninstall from the row's dialog: the system removes the app and answers the request.
        row(R.id.recycler_view, "Maps").performClick();
        host.settle();
        host.tap("tv_ok");
        ShadowActivity screen = shadowOf(host.current());
        // The delete request the screen started for a result. The test answers it as the system
        // would: remove the package, then return RESULT_OK.
        Intent request = screen.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_DELETE, request.getAction());
        shadowOf(AppHost.app().getPackageManager()).deletePackage("com.example.maps");
        screen.receiveResult(request, Activity.RESULT_OK, null);
        // Waits for the reloaded list to show Notes again before checking that Maps is gone.
        waitUntil(() -> texts(R.id.recycler_view, R.id.tv_name).contains("Notes"));
        apps = texts(R.id.recycler_view, R.id.tv_name);
        assertFalse(apps.toString(), apps.contains("Maps"));
        assertTrue(apps.toString(), apps.contains("Notes"));

        ((ViewGroup) ((ViewGroup) host.find(R.id.slidingtablayout)).getChildAt(0)).getChildAt(1).performClick();
        // Four rows means two group headers and one file under each. notes.apk's package is
        // installed and game.apk's is not.
        waitUntil(() -> texts(R.id.expand_list, R.id.tv_name).size() == 4);
        assertEquals(Arrays.asList("Installed(1)", "Notes", "Not installed(1)", "Game"), texts(R.id.expand_list, R.id.tv_name));
        row(R.id.expand_list, "Game").findViewById(R.id.cb_check).performClick();
        host.tap("ll_view_clean");
        // After the delete, the list shrinks to three rows: Game's row goes and its header count
        // drops to 0, while notes.apk stays on disk.
        waitUntil(() -> texts(R.id.expand_list, R.id.tv_name).size() == 3);
        assertFalse(deleted.exists());
        assertTrue(kept.exists());
        assertEquals(Arrays.asList("Installed(1)", "Notes", "Not installed(0)"), texts(R.id.expand_list, R.id.tv_name));
    }

    /** As the list scrolls, a row's view is reused for another file: its box shows that file's choice. */
    @Test
    public void aRowReusedForAnotherFileShowsThatFilesCheck() throws IOException {
        apk("Download/game.apk", "com.example.game", "Game");
        apk("Download/chess.apk", "com.example.chess", "Chess");
        // Starts the manager directly instead of going through the drawer.
        AppHost.grantAll();
        host.start(new Intent(AppHost.app(), ManageApplicationActivity.class));
        ((ViewGroup) ((ViewGroup) host.find(R.id.slidingtablayout)).getChildAt(0)).getChildAt(1).performClick();
        waitUntil(() -> texts(R.id.expand_list, R.id.tv_name).size() == 4);
        View game = row(R.id.expand_list, "Game");
        game.findViewById(R.id.cb_check).performClick();

        ExpandableListView list = (ExpandableListView) host.find(R.id.expand_list);
        // Finds Chess's index by name, since the order of the two files in group 1 is not assumed.
        int chess = ((APKFileBean) list.getExpandableListAdapter().getChild(1, 0)).name.equals("Chess") ? 0 : 1;
        // Passes Game's ticked row as the view to reuse. The box it returns for Chess must be
        // unticked, while Game's bean stays checked.
        View reused = list.getExpandableListAdapter().getChildView(1, chess, false, game, list);
        assertFalse(((CheckBox) reused.findViewById(R.id.cb_check)).isChecked());
        assertTrue(((APKFileBean) list.getExpandableListAdapter().getChild(1, 1 - chess)).isChecked);
    }
}
