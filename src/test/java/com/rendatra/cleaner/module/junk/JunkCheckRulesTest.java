/*
 * Robolectric tests of how the junk screen's group and item checkboxes decide what Clean removes.
 * setUp writes files of known size under external storage, starts JunkCleanActivity and runs the
 * main looper until the Clean button is enabled, which marks the end of the scan. The first two
 * tests tick rows found by their label, then check the byte total on the Clean button and, after
 * clean(), which files still exist and the "sizeFile" preference. The last two build
 * JunkCleanAdapter directly over hand-made groups. The row lookups only see rows the list has laid
 * out, so show() must expand and scroll a group before its items are looked up.
 */
package com.rendatra.cleaner.module.junk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.rendatra.cleaner.AppHost;
import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.junk.adapter.JunkCleanAdapter;
import com.rendatra.cleaner.module.junk.model.JunkGroup;
import com.rendatra.cleaner.module.junk.model.JunkInfo;
import com.rendatra.cleaner.module.junk.ui.JunkCleanActivity;
import com.rendatra.cleaner.utils.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The group and item ticks of the junk list (JunkCleanAdapter) and what Clean takes from them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class JunkCheckRulesTest {
    /**
     * Set again in setUp before each test, so every test starts from a fresh scan of the same
     * files.
     */
    private File apkA;
    private File apkB;
    private File log;
    private File thumb;
    private File big;
    private JunkCleanActivity activity;
    private ExpandableListView list;

    @Before
    public void setUp() throws IOException {
        AppHost.grantAll();
        File root = Environment.getExternalStorageDirectory();
        // The four small files total 1000 + 2000 + 300 + 100 = 3400 bytes, which is the Clean
        // total the tests expect before any tick changes.
        apkA = file(root, "Download/a.apk", 1000);
        apkB = file(root, "Download/b.apk", 2000);
        log = file(root, "logs/app.log", 300);
        thumb = file(root, "DCIM/.thumbnails/1.jpg", 100);
        // setLength gives a 60,000,000-byte file without writing any data, so it counts as a large
        // file without filling storage.
        big = new File(root, "Movies/film.mkv");
        big.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(big, "rw")) {
            raf.setLength(60_000_000L);
        }
        activity = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        list = activity.findViewById(R.id.junk_list);
        // Polls for up to 30 seconds of real time. If Clean never becomes enabled, the loop gives
        // up and the first size assertion fails.
        long end = System.currentTimeMillis() + 30_000;
        while (!activity.findViewById(R.id.btn_junk_clean).isEnabled() && System.currentTimeMillis() < end) {
            idle();
        }
    }

    @Test
    public void theApkGroupTickSetsEveryApkAndAnApkTickOnlyItself() {
        // APK files, the log file and the thumbnail start ticked; large files do not.
        assertCleanSize(3400);
        // Expands the APK group so that the a.apk and b.apk rows exist for item() to find.
        show(JunkGroup.GROUP_APK);
        assertTrue(item("a.apk").isChecked());
        assertTrue(item("b.apk").isChecked());

        // Unticking the group clears both APK items, so 3400 - 1000 - 2000 = 400 bytes remain: the
        // log and the thumbnail.
        group(JunkGroup.GROUP_APK).performClick();
        idle();
        assertFalse(item("a.apk").isChecked());
        assertFalse(item("b.apk").isChecked());
        assertCleanSize(400);

        group(JunkGroup.GROUP_APK).performClick();
        idle();
        assertTrue(item("a.apk").isChecked());
        assertTrue(item("b.apk").isChecked());
        assertCleanSize(3400);

        // Unticking one item leaves its sibling ticked: 3400 - 1000 = 2400.
        item("a.apk").performClick();
        idle();
        assertFalse(item("a.apk").isChecked());
        assertTrue(item("b.apk").isChecked());
        assertCleanSize(2400);

        // Only ticked files are deleted, so a.apk survives, and the saved size is the same 2400
        // bytes shown on the button.
        clean();
        assertTrue(apkA.exists());
        assertFalse(apkB.exists());
        assertEquals(Formatter.formatShortFileSize(activity, 2400), SharedPref.getKey(activity, "sizeFile"));
    }

    @Test
    public void largeFilesAreTickedOneByOneAndOtherGroupsByTheirGroupTick() {
        // The large-file group tick opens an AlertDialog instead of ticking its items. After the
        // dialog is dismissed, the group and the total stay as they were.
        group(JunkGroup.GROUP_BIGFILE).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(group(JunkGroup.GROUP_BIGFILE).isChecked());
        assertCleanSize(3400);

        show(JunkGroup.GROUP_BIGFILE);
        // Ticking the one large file adds it alone: 3400 + 60,000,000 = 60,003,400.
        item("film.mkv").performClick();
        idle();
        assertCleanSize(60_003_400L);

        // Unticking the temp group removes the log's 300 bytes: 60,003,400 - 300 = 60,003,100.
        group(JunkGroup.GROUP_TMP).performClick();
        idle();
        assertCleanSize(60_003_100L);

        clean();
        assertFalse(big.exists());
        assertTrue(log.exists());
        assertFalse(thumb.exists());
        assertFalse(apkA.exists());
        assertEquals(Formatter.formatShortFileSize(activity, 60_003_100L), SharedPref.getKey(activity, "sizeFile"));
    }

    /** A group tick with no item ticks recorded copies the tick to each item; a group without an item list takes it too. */
    @Test
    public void aGroupTickWithNoItemTicksRecordedSetsEveryItemToIt() {
        // Builds one ticked group for every index from 0 to GROUP_APK, so the adapter has a group
        // at each position it may ask for. Only the APK group gets items.
        HashMap<Integer, JunkGroup> groups = new HashMap<>();
        for (int i = 0; i <= JunkGroup.GROUP_APK; i++) {
            JunkGroup group = new JunkGroup();
            group.isCheckGroup = true;
            groups.put(i, group);
        }
        groups.get(JunkGroup.GROUP_APK).mChildren = new ArrayList<>(Arrays.asList(junk("x.apk"), junk("y.apk")));
        JunkCleanAdapter adapter = new JunkCleanAdapter(activity, groups, activity, activity);

        // The click turns the group tick from true to false. Because no item ticks were recorded,
        // both APK items follow it.
        adapter.getGroupView(JunkGroup.GROUP_APK, false, null, list).findViewById(R.id.cb_group).performClick();
        // Group 0 has no item list at all, and it still takes the untick.
        adapter.getGroupView(0, false, null, list).findViewById(R.id.cb_group).performClick();

        assertFalse(childTick(adapter, 0).isChecked());
        assertFalse(childTick(adapter, 1).isChecked());
        assertFalse(groups.get(0).isCheckGroup);
    }

    /** A list built with a choice mode shows its groups and takes item ticks. */
    @Test
    public void aListWithAChoiceModeShowsGroupsAndTakesItemTicks() {
        HashMap<Integer, JunkGroup> groups = new HashMap<>();
        for (int i = 0; i <= JunkGroup.GROUP_APK; i++) {
            JunkGroup group = new JunkGroup();
            group.mSize = 5000;
            group.mChildren = new ArrayList<>(Arrays.asList(junk("x.apk"), junk("y.apk")));
            groups.put(i, group);
        }
        // Built with the single-per-group choice mode, so ticking one item must leave the other
        // item in the same group unticked.
        JunkCleanAdapter adapter = new JunkCleanAdapter(activity, groups, JunkCleanAdapter.CHOICE_MODE_SINGLE_PER_GROUP);

        // Read before any click. It must show the group's mSize of 5000 in formatted form.
        TextView size = adapter.getGroupView(JunkGroup.GROUP_APK, false, null, list).findViewById(R.id.package_size);
        childTick(adapter, 1).performClick();

        assertEquals(Formatter.formatShortFileSize(activity, 5000), size.getText().toString());
        assertFalse(childTick(adapter, 0).isChecked());
        assertTrue(childTick(adapter, 1).isChecked());
    }

    /**
     * Builds a new child view on each call (the convertView is null), so the box reflects the
     * adapter's current state rather than an old view.
     */
    private CheckBox childTick(JunkCleanAdapter adapter, int child) {
        return adapter.getChildView(JunkGroup.GROUP_APK, child, false, null, list).findViewById(R.id.cb_child_level1);
    }

    /**
     * A visible item with only a name, and no size or path.
     */
    private static JunkInfo junk(String name) {
        JunkInfo info = new JunkInfo();
        info.name = name;
        info.mIsVisible = true;
        return info;
    }

    /**
     * The Clean click finishes the activity once idle() has run the queued work.
     */
    private void clean() {
        activity.findViewById(R.id.btn_junk_clean).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * Compares the text through Formatter, so two byte counts that round to the same short text
     * cannot be told apart here.
     */
    private void assertCleanSize(long bytes) {
        Button clean = activity.findViewById(R.id.btn_junk_clean);
        assertEquals(activity.getString(R.string.junk_clean_size, Formatter.formatShortFileSize(activity, bytes)),
                clean.getText().toString());
    }

    /** Opens the group and scrolls it to the top of the list. */
    private void show(int group) {
        // setSelectedGroup scrolls the group to the top so its item rows get laid out. idle() lets
        // that layout run.
        list.expandGroup(group);
        list.setSelectedGroup(group);
        idle();
    }

    private CheckBox group(int group) {
        // Finds the group row by the adapter's mName for that group index, shown in the
        // package_name view.
        String name = ((JunkGroup) list.getExpandableListAdapter().getGroup(group)).mName;
        return (CheckBox) row(R.id.package_name, name).findViewById(R.id.cb_group);
    }

    private CheckBox item(String name) {
        return (CheckBox) row(R.id.junk_type, name).findViewById(R.id.cb_child_level1);
    }

    /**
     * Searches only the rows currently attached to the list. If no row matches, it throws
     * AssertionError rather than returning null.
     */
    private View row(int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(textId);
            if (label != null && text.contentEquals(label.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Advances the main looper's clock by 100 ms and runs the tasks that come due, then sleeps 10
     * ms of real time so background threads can progress.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes size zero bytes to the file, creating its parent folders first.
     */
    private static File file(File root, String path, int size) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }
}
