/*
 * Exercises each deep clean scan task on its own: files are placed on external storage or indexed
 * in MediaStoreFake, the task runs to completion, and its callback stores the list it reports in
 * found, from which the paths are compared. The later tests build CleanDetailsActivity or
 * TypePicActivity directly. Each first puts a list into the maps of SaveKeyUtils.getView() under
 * the number it then passes as the "type" extra (4, 5, 8 or 9), which is how the activity finds
 * what to show. Selection, gaps, deletion and the viewer intent are then checked through clicks on
 * the built views.
 */
package com.rendatra.cleaner.module.deepclean;

import static com.rendatra.cleaner.module.deepclean.DeepCleanJobTest.addMedia;
import static com.rendatra.cleaner.module.deepclean.DeepCleanJobTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.deepclean.Utils.SaveKeyUtils;
import com.rendatra.cleaner.module.deepclean.model.ImageInfo;
import com.rendatra.cleaner.module.deepclean.model.Itemfile;
import com.rendatra.cleaner.module.deepclean.task.FileDocumentScan;
import com.rendatra.cleaner.module.deepclean.task.FileDuplicateScan;
import com.rendatra.cleaner.module.deepclean.task.FileImageScan;
import com.rendatra.cleaner.module.deepclean.task.LargeFileScanTask;
import com.rendatra.cleaner.module.deepclean.ui.CleanDetailsActivity;
import com.rendatra.cleaner.module.deepclean.ui.TypePicActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/** What each deep clean scan counts, and the selection rules of the file list. */
@RunWith(RobolectricTestRunner.class)
public class DeepCleanRulesTest {
    /**
     * Used both to build the scans and as the base of the activities' intents.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private File storage;
    /**
     * Set by each scan's callback. It is left untyped because the scans report either Itemfile or
     * ImageInfo items.
     */
    private List<?> found;

    @Before
    public void setUp() {
        MediaStoreFake.install();
        storage = Environment.getExternalStorageDirectory();
    }

    /**
     * Gives the file its length without writing data, so a 30,000,000-byte file costs little to
     * make.
     */
    private static File sparse(File file, long length) throws IOException {
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(length);
        }
        return file;
    }

    /**
     * An empty string gives a zero-length file, which the duplicate test relies on.
     */
    private static File text(File file, String content) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes());
        }
        return file;
    }

    /** Runs the scan to its end, callback included. */
    private void run(AsyncTask<Void, ?, ?> task) throws Exception {
        // get() blocks until the background work ends. Idling the main looper then runs the result
        // callback posted there; without it found would still be null.
        task.execute().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> paths() {
        List<String> paths = new ArrayList<>();
        for (Object item : found) {
            // Any item that is not an Itemfile is taken to be an ImageInfo.
            paths.add(item instanceof Itemfile ? ((Itemfile) item).pathFile : ((ImageInfo) item).getImagePath());
        }
        return paths;
    }

    @Test
    public void largeFilesAreThoseOverFifteenMillionBytesButApksAndJunk() throws Exception {
        // huge.zip is deep in nested folders, and big.mkv is one byte over 15,000,000. edge.mkv,
        // at exactly 15,000,000, must be left out. app.apk and cache.tmp are large enough but must
        // be left out for their type.
        File huge = sparse(new File(storage, "a/b/c/huge.zip"), 30_000_000);
        File big = sparse(new File(storage, "Movies/big.mkv"), 15_000_001);
        sparse(new File(storage, "Movies/edge.mkv"), 15_000_000);
        sparse(new File(storage, "Download/app.apk"), 20_000_000);
        sparse(new File(storage, "Download/cache.tmp"), 20_000_000);

        run(new LargeFileScanTask(context, list -> found = list));

        // List equality checks order too: huge (30,000,000 bytes) must come before big.
        assertEquals(List.of(huge.getPath(), big.getPath()), paths());
    }

    @Test
    public void duplicatesAreDocumentsWithTheSameContent() throws Exception {
        // a and b match across folders, as do d and e. c has no twin. The two jpg files and the
        // two empty txt files are equal too, but none of them may be reported.
        File a = text(new File(storage, "Documents/a.txt"), "hello");
        File b = text(new File(storage, "Download/deep/b.txt"), "hello");
        text(new File(storage, "Documents/c.txt"), "world");
        File d = text(new File(storage, "d.pdf"), "same pdf");
        File e = text(new File(storage, "Documents/e.pdf"), "same pdf");
        text(new File(storage, "DCIM/x.jpg"), "same jpg");
        text(new File(storage, "DCIM/y.jpg"), "same jpg");
        text(new File(storage, "z1.txt"), "");
        text(new File(storage, "z2.txt"), "");

        run(new FileDuplicateScan(list -> found = list));

        List<String> paths = paths();
        // Exactly four paths, in any order: the two txt files and the two pdf files.
        assertEquals(4, paths.size());
        assertTrue(paths.containsAll(List.of(a.getPath(), b.getPath(), d.getPath(), e.getPath())));
    }

    @Test
    public void documentsAreDownloadsWhoseFileExistsLargestFirst() throws Exception {
        File small = addMedia(MediaStore.Downloads.EXTERNAL_CONTENT_URI, "Download/", "small.txt", 10, 0);
        File large = addMedia(MediaStore.Downloads.EXTERNAL_CONTENT_URI, "Download/", "large.pdf", 900, 0);
        // The file is indexed and then removed from disk, so the store still lists it; the scan
        // must drop it because the file no longer exists.
        addMedia(MediaStore.Downloads.EXTERNAL_CONTENT_URI, "Download/", "removed.doc", 500, 0).delete();

        run(new FileDocumentScan(context, list -> found = list));

        // large.pdf (900 bytes) must come before small.txt (10 bytes), and removed.doc must not
        // appear.
        assertEquals(List.of(large.getAbsolutePath(), small.getAbsolutePath()), paths());
    }

    @Test
    public void folderImagesLeaveOutOtherFoldersAndTakeTheirTitleAsName() throws Exception {
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The pictures sit in DCIM/Camera, in its Raw subfolder and in Screenshots; only the first
        // lies in a folder named "Camera".
        File camera = addMedia(images, "DCIM/Camera/", "IMG_1.jpg", 300, 0);
        addMedia(images, "DCIM/Camera/Raw/", "IMG_2.jpg", 900, 0);
        addMedia(images, "Pictures/Screenshots/", "S_1.png", 200, 0);

        // "Camera" is the folder name the scan is asked for.
        run(new FileImageScan(context, list -> found = list, "Camera"));

        assertEquals(List.of(camera.getAbsolutePath()), paths());
        // The name comes from the title column, without the ".jpg".
        assertEquals("IMG_1", ((ImageInfo) found.get(0)).getFileName());
    }

    @Test
    public void aFileOpensInAViewerThroughTheAppsProvider() throws Exception {
        File file = write(new File(storage, "Download/report.pdf"), 100);
        List<Itemfile> files = new ArrayList<>();
        // The arguments are name, path, size and date, with size and date as strings.
        files.add(new Itemfile(file.getName(), file.getPath(), "100", "2024-01-01"));
        // Stored under 5 because 5 is the "type" the activity is started with.
        SaveKeyUtils.getView().saveObject.put(5, files);
        CleanDetailsActivity activity = Robolectric.buildActivity(CleanDetailsActivity.class,
                new Intent(context, CleanDetailsActivity.class).putExtra("type", 5)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ((RecyclerView) activity.findViewById(R.id.rv_list)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_view).performClick();
        // Confirms the dialog that the row's click opens, which then starts the viewer.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();

        Intent view = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The path relative to external storage is appended to the provider authority under
        // "external", and the MIME type follows the .pdf extension.
        assertEquals("content://com.rendatra.cleaner.provider/external/Download/report.pdf", view.getData().toString());
    }

    @Test
    public void aCategoryWithNothingStoredOpensAnEmptyList() {
        // Any list already stored under 9 is removed first, so the activity finds nothing for that
        // type.
        SaveKeyUtils.getView().saveObject.remove(9);
        CleanDetailsActivity activity = Robolectric.buildActivity(CleanDetailsActivity.class,
                new Intent(context, CleanDetailsActivity.class).putExtra("type", 9)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_list)).getAdapter().getItemCount());
    }

    /** Similar pictures are shown only for hours with two or more: one picture an hour shows none. */
    @Test
    public void similarPicturesWithOnePictureAnHourSayThereAreNone() {
        List<ImageInfo> pictures = new ArrayList<>();
        // Hours 0 and 2 give times 7,200,000 ms apart, one picture in each hour.
        for (long hour : new long[]{0, 2}) {
            ImageInfo picture = new ImageInfo();
            picture.setImagePath(new File(storage, "DCIM/Camera/" + hour + ".jpg").getPath());
            picture.setImageSize(1000);
            picture.setCreateTime(1_600_000_000_000L + hour * 3_600_000L);
            pictures.add(picture);
        }
        SaveKeyUtils.getView().saveImage.put(8, pictures);
        TypePicActivity activity = Robolectric.buildActivity(TypePicActivity.class,
                new Intent(context, TypePicActivity.class).putExtra("type", 8)).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty).getVisibility());
    }

    /** Duplicate files close each run of equal sizes with a gap, and only there, while the list scrolls. */
    @Test
    public void duplicateFilesShowAGapOnlyAfterEachRunOfEqualSizes() {
        List<Itemfile> files = new ArrayList<>();
        // Each pass adds run % 3 + 1 files that share the size 100000 - run, so runs of 1, 2 and 3
        // files repeat with falling sizes. The check on 40 happens only between passes, so the
        // last pass overshoots: 36 files after 18 passes, then 37, 39 and 42.
        for (int run = 0; files.size() < 40; run++) {
            for (int i = 0; i <= run % 3; i++) {
                files.add(new Itemfile("f" + files.size() + ".txt", "/f" + files.size(), String.valueOf(100_000 - run), "2024-01-01"));
            }
        }
        SaveKeyUtils.getView().saveObject.put(4, files);
        CleanDetailsActivity activity = Robolectric.buildActivity(CleanDetailsActivity.class,
                new Intent(context, CleanDetailsActivity.class).putExtra("type", 4)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rv_list);

        // Eight scrolls of 300 px bind new and recycled rows, so a row that once closed a run must
        // lose its 50 margin when reused mid-run.
        for (int step = 0; step < 8; step++) {
            list.scrollBy(0, 300);
            for (int i = 0; i < list.getChildCount(); i++) {
                int position = list.getChildAdapterPosition(list.getChildAt(i));
                // A run ends where the next file's size differs. The last file has no next one, so
                // it expects a margin of 0.
                boolean runEnds = position < files.size() - 1 && !files.get(position).size.equals(files.get(position + 1).size);
                View row = list.getChildAt(i).findViewById(R.id.ll_view);
                assertEquals("row " + position, runEnds ? 50 : 0, ((ViewGroup.MarginLayoutParams) row.getLayoutParams()).bottomMargin);
            }
        }
    }

    /** A similar picture checked by a long press stays checked and is deleted with the others. */
    @Test
    public void aSimilarPictureCheckedByLongPressIsDeleted() throws Exception {
        List<ImageInfo> pictures = new ArrayList<>();
        // Create times are the base plus the size in milliseconds, so the three pictures fall
        // within one hour and form one section.
        for (int size : new int[]{3000, 2000, 1000}) {
            ImageInfo picture = new ImageInfo();
            picture.setImagePath(write(new File(storage, "DCIM/Camera/" + size + ".jpg"), size).getPath());
            picture.setImageSize(size);
            picture.setCreateTime(1_600_000_000_000L + size);
            pictures.add(picture);
        }
        SaveKeyUtils.getView().saveImage.put(8, pictures);
        TypePicActivity activity = Robolectric.buildActivity(TypePicActivity.class,
                new Intent(context, TypePicActivity.class).putExtra("type", 8)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = activity.findViewById(R.id.rv_pic);
        // The 3000-byte picture, the largest and the first after the header, which the long press
        // below checks.
        File largest = new File(pictures.get(0).getImagePath());

        // positions: header, 3000, 2000, 1000; all but the largest start checked
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_picture).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The long press must leave the picture checked.
        assertTrue(((CheckBox) grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_un_check)).isChecked());
        activity.findViewById(R.id.ll_delete).performClick();
        // Confirms the delete, which removes the checked pictures.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        // The largest was unchecked at the start, so this shows that the long press checked it.
        assertFalse(largest.exists());
    }

    /**
     * Select-all clears a partial selection, checks every file on the next tap and clears them on
     * the one after; Clean then deletes exactly the files checked after it, and the total starts
     * from nothing again.
     */
    @Test
    public void cleanDeletesExactlyTheCheckedFilesAfterSelectAll() throws Exception {
        // Three files of 3000, 2000 and 1000 bytes go under type 5, the order in which the list
        // shows them.
        List<Itemfile> files = new ArrayList<>();
        for (int size : new int[]{3000, 2000, 1000}) {
            File file = write(new File(storage, "Download/f" + size + ".txt"), size);
            files.add(new Itemfile(file.getName(), file.getPath(), String.valueOf(size), "2024-01-01"));
        }
        SaveKeyUtils.getView().saveObject.put(5, files);
        CleanDetailsActivity activity = Robolectric.buildActivity(CleanDetailsActivity.class,
                new Intent(context, CleanDetailsActivity.class).putExtra("type", 5)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        TextView total = activity.findViewById(R.id.tv_value);
        File first = new File(files.get(0).pathFile);
        File second = new File(files.get(1).pathFile);
        File third = new File(files.get(2).pathFile);

        // Checks the first file only, leaving a partial selection.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_clean).performClick();
        // With some files checked, select-all clears them all, so the total shows 0.
        activity.findViewById(R.id.cb_apps).performClick();
        assertEquals(Formatter.formatShortFileSize(context, 0), total.getText().toString());
        // The next tap checks every file: 3000 + 2000 + 1000 = 6000.
        activity.findViewById(R.id.cb_apps).performClick();
        assertEquals(Formatter.formatShortFileSize(context, 6000), total.getText().toString());
        // The third tap clears them again.
        activity.findViewById(R.id.cb_apps).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the 2000-byte file is checked when Clean is confirmed.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cb_clean).performClick();
        activity.findViewById(R.id.ll_view_clean).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(first.exists());
        assertFalse(second.exists());
        assertTrue(third.exists());
        // After the clean the first file shows 3000 on its own, not 3000 added to an older total.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_clean).performClick();
        assertEquals(Formatter.formatShortFileSize(context, 3000), total.getText().toString());
    }
}
