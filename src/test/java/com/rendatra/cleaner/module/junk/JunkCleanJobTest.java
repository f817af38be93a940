/*
 * End-to-end job test that starts the app through AppHost, reaches the junk screen by tapping the
 * start button and the ring, and waits for the scan. It then unticks one APK, cleans, and waits
 * for SafeResultActivity. It checks which files survive and that the result text begins with the
 * formatted cleaned size. A second test checks that SetupDimention.checkTypeByte keeps one decimal
 * place.
 */
package com.rendatra.cleaner.module.junk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.rendatra.cleaner.AppHost;
import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.junk.model.JunkGroup;
import com.rendatra.cleaner.module.junk.ui.JunkCleanActivity;
import com.rendatra.cleaner.ui.SafeResultActivity;
import com.rendatra.cleaner.utils.SetupDimention;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class JunkCleanJobTest {

    @Test
    public void ringScanUntickOneApkCleanShowsCleanedSize() throws IOException {
        File root = Environment.getExternalStorageDirectory();
        // keep.apk (3000 bytes) is unticked later. game.apk (2000), the log (700) and the
        // thumbnail (300) are ticked by default. The 60,000,000-byte film is not ticked.
        File keptApk = file(root, "Download/keep.apk", 3000);
        File apk = file(root, "Download/old/game.apk", 2000);
        File log = file(root, "Android/logs/app.log", 700);
        File thumb = file(root, "DCIM/.thumbnails/1.jpg", 300);
        File big = new File(root, "Movies/film.mkv");
        big.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(big, "rw")) {
            raf.setLength(60_000_000L);
        }

        AppHost host = new AppHost();
        host.launch();
        host.tap(R.id.tv_start_btn);
        host.tap(R.id.iv_ring);
        JunkCleanActivity junk = (JunkCleanActivity) host.current();
        // Same scan wait as the other tests: the Clean button becomes enabled when scanning ends,
        // giving up after 30 seconds of real time.
        long scanEnd = System.currentTimeMillis() + 30_000;
        while (!junk.findViewById(R.id.btn_junk_clean).isEnabled() && System.currentTimeMillis() < scanEnd) {
            host.waitFor(100);
        }
        ExpandableListView list = junk.findViewById(R.id.junk_list);
        // Expands and scrolls the APK group so that keep.apk's row is laid out and can be found by
        // row().
        list.expandGroup(JunkGroup.GROUP_APK);
        list.setSelectedGroup(JunkGroup.GROUP_APK);
        host.waitFor(100);
        // Unticks keep.apk, so game.apk is the only APK left to delete.
        row(list, "keep.apk").findViewById(R.id.cb_child_level1).performClick();
        host.settle();

        host.tap(R.id.btn_junk_clean);
        // JunkCleaningActivity holds its worker 6.2 s before it opens the result.
        long end = System.currentTimeMillis() + 30_000;
        // Polls for up to 30 seconds for the result screen. Given the worker's hold, this wait
        // outlasts that delay.
        while (!(host.current() instanceof SafeResultActivity) && System.currentTimeMillis() < end) {
            host.waitFor(100);
        }
        // Gives the result screen time to show and fill its text before it is read.
        host.waitFor(5000);

        assertTrue(keptApk.exists());
        assertTrue(big.exists());
        assertFalse(apk.exists());
        assertFalse(log.exists());
        assertFalse(thumb.exists());
        TextView result = host.current().findViewById(R.id.tv_success_clean);
        assertTrue(result.isShown());
        // Expected cleaned size is 2000 + 700 + 300 = 3000 bytes. It excludes keep.apk, which was
        // unticked, and the film, which was never ticked.
        String cleaned = Formatter.formatShortFileSize(host.current(), 2000 + 700 + 300);
        assertTrue(result.getText().toString(), result.getText().toString().startsWith(cleaned + " "));
    }

    @Test
    public void foundSizeKeepsItsTenths() {
        TextView size = new TextView(AppHost.app());
        TextView unit = new TextView(AppHost.app());
        // 1536 bytes is 1536 / 1024 = 1.5 KB. The expected text is built with String.format in the
        // default locale, so the decimal separator matches.
        new SetupDimention().checkTypeByte(1536, size, unit);
        assertEquals(String.format("%.1f", 1.5) + " KB", size.getText() + " " + unit.getText());
    }

    private static File file(File root, String path, int size) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /** The list row whose name is that text. */
    private static View row(ViewGroup list, String name) {
        // Searches only rows attached to the list, and throws AssertionError when none has that
        // name.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView type = row.findViewById(R.id.junk_type);
            if (type != null && name.contentEquals(type.getText())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }
}
