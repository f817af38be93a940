/*
 * Runs deep clean through AppHost the way a user would: test files are written to external storage
 * and indexed in a MediaStoreFake installed before each test, then the drawer opens the deep clean
 * screen. The tests read the category rows' sizes, open the detail list or the similar-picture
 * grid, tap the check boxes and confirm buttons, and then check the files on disk and the screen
 * that follows. The static helpers write and addMedia are shared with DeepCleanRulesTest.
 */
package com.rendatra.cleaner.module.deepclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.rendatra.cleaner.AppHost;
import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.deepclean.ui.CleanDetailsActivity;
import com.rendatra.cleaner.module.deepclean.ui.DeepCleanActivity;
import com.rendatra.cleaner.module.deepclean.ui.GalleryPreview;
import com.rendatra.cleaner.module.deepclean.ui.TypePicActivity;
import com.rendatra.cleaner.widget.GridPicLinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/** The deep clean job as a user runs it, from the main screen's drawer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class DeepCleanJobTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own host.
     */
    private final AppHost host = new AppHost();
    private File storage;

    @Before
    public void setUp() {
        // The fake is registered before anything launches, so the scans that run when the deep
        // clean screen opens query it.
        MediaStoreFake.install();
        storage = Environment.getExternalStorageDirectory();
        AppHost.app().getSharedPreferences("App", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
    }

    /**
     * Writes zero-filled bytes, so the file's length is exactly the given number of bytes. Missing
     * parent folders are created first.
     */
    static File write(File file, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    /** A file put on storage under folder and in the media store's collection, as the device indexes it. */
    static File addMedia(Uri collection, String folder, String name, int bytes, long dateTaken) throws IOException {
        // The folder is joined to the name as it stands, so it needs its trailing slash, as in
        // "Download/" + "keep.pdf".
        File file = write(new File(Environment.getExternalStorageDirectory(), folder + name), bytes);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        // The title is the name without its extension, so "IMG_1.jpg" gives "IMG_1". A name with
        // no dot makes substring(0, -1) throw.
        values.put(MediaStore.MediaColumns.TITLE, name.substring(0, name.lastIndexOf('.')));
        values.put(MediaStore.MediaColumns.SIZE, bytes);
        // The modified date is stored in seconds (milliseconds / 1000). The date taken is stored
        // exactly as passed, which the tests give in milliseconds.
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        values.put(MediaStore.MediaColumns.DATE_TAKEN, dateTaken);
        // The bucket is the immediate parent folder, so "DCIM/Camera/" gives "Camera".
        values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        AppHost.app().getContentResolver().insert(collection, values);
        return file;
    }

    private void openDeepClean() {
        host.launch();
        host.tap("top_left_id");
        host.tap("tv_deep_clean");
        assertTrue(host.current() instanceof DeepCleanActivity);
        // Gives the scans started by the screen time to finish before any row is read.
        host.waitFor(6000);
    }

    /** The category row with this title, on the deep clean screen or the photos screen. */
    private View row(int title) {
        // The deep clean screen holds its rows in ll_deep_clean; failing that, the photos screen's
        // view_main is searched. A row is matched by its title text, and a missing title fails the
        // test.
        ViewGroup rows = host.current().findViewById(R.id.ll_deep_clean) != null
                ? host.current().findViewById(R.id.ll_deep_clean) : host.current().findViewById(R.id.view_main);
        String wanted = AppHost.app().getString(title);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_title)).getText().toString().equals(wanted)) {
                return row;
            }
        }
        throw new AssertionError("no row " + wanted);
    }

    private String rowSize(int title) {
        return ((TextView) row(title).findViewById(R.id.tv_value)).getText().toString();
    }

    private void tapRow(int title) {
        row(title).performClick();
        // Settling lets the activity that the click starts become current before the next lookup.
        host.settle();
    }

    @Test
    public void documentsAndLargeFileAreSizedListedAndOnlyCheckedOnesDeleted() throws IOException {
        // keep.pdf (3000) plus gone.txt (2000) make up the 5000 bytes expected on the document
        // row.
        File keep = addMedia(MediaStore.Downloads.EXTERNAL_CONTENT_URI, "Download/", "keep.pdf", 3000, 0);
        File gone = addMedia(MediaStore.Downloads.EXTERNAL_CONTENT_URI, "Download/", "gone.txt", 2000, 0);
        File large = new File(storage, "Movies/big.mkv");
        large.getParentFile().mkdirs();
        // setLength gives a 16,000,000-byte file without writing its contents, which puts it over
        // the large-file size.
        try (RandomAccessFile file = new RandomAccessFile(large, "rw")) {
            file.setLength(16_000_000);
        }

        openDeepClean();
        Context app = AppHost.app();
        assertEquals(Formatter.formatShortFileSize(app, 5000), rowSize(R.string.deepclean_document));
        assertEquals(Formatter.formatShortFileSize(app, 16_000_000), rowSize(R.string.deepclean_largefile));
        ViewGroup row = (ViewGroup) row(R.string.deepclean_document);
        // The row's last child is taken as its picture preview.
        GridPicLinearLayout preview = (GridPicLinearLayout) row.getChildAt(row.getChildCount() - 1);
        assertEquals(View.VISIBLE, preview.getVisibility());

        tapRow(R.string.deepclean_document);
        assertTrue(host.current() instanceof CleanDetailsActivity);
        RecyclerView list = host.current().findViewById(R.id.rv_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // keep.pdf is the larger, so it is listed first; check both, then uncheck it
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_clean).performClick();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cb_clean).performClick();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_clean).performClick();
        // Clean and then OK in the confirm dialog, which deletes only gone.txt, the one file still
        // checked.
        host.tap("ll_view_clean");
        host.tap("btn_ok");

        assertTrue(keep.exists());
        assertFalse(gone.exists());
        // The deleted file drops out of the list, leaving keep.pdf alone.
        assertEquals(1, list.getAdapter().getItemCount());

        // back on the deep clean screen, the row shows the size left
        host.current().onBackPressed();
        host.settle();
        assertTrue(host.current() instanceof DeepCleanActivity);
        // Waits as on the first opening, so the row is read after the screen has had time to show
        // the 3000 bytes left.
        host.waitFor(6000);
        assertEquals(Formatter.formatShortFileSize(app, 3000), rowSize(R.string.deepclean_document));
    }

    @Test
    public void similarPictureOpensInPreviewAtThePictureTapped() throws IOException {
        // Sizes fall by 100 per picture (4000, 3900, 3800, 3700). With a base of 1,600,000,000,000
        // ms, a and b share one time and c and d come 7,200,000 ms later.
        long hour = 3_600_000L;
        String[] names = {"a.jpg", "b.jpg", "c.jpg", "d.jpg"};
        // a and b taken in one hour, c and d two hours later: two sections of two
        for (int i = 0; i < names.length; i++) {
            addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera/", names[i], 4000 - i * 100,
                    (i < 2 ? 0 : 2 * hour) + 1_600_000_000_000L);
        }

        openDeepClean();
        tapRow(R.string.deepclean_album);
        // Lets the album screen load before its similar-picture row is tapped.
        host.waitFor(1000);
        tapRow(R.string.duplicate_image);
        assertTrue(host.current() instanceof TypePicActivity);
        RecyclerView grid = host.current().findViewById(R.id.rv_pic);
        // positions: header, a, b, header, c, d
        grid.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.iv_picture).performClick();
        host.settle();

        assertTrue(host.current() instanceof GalleryPreview);
        ViewPager pager = host.current().findViewById(R.id.vp_preview);
        // Headers are not pages: c, at grid position 4, is the third picture (a, b, c), so the
        // pager opens at item 2.
        assertEquals(2, pager.getCurrentItem());
    }
}
