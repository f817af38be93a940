/*
 * Builds a list of files from the public Downloads area on a worker thread and hands it to an
 * IScanFile callback on the main thread. doInBackground picks the source by platform level. From
 * Android Q it queries the MediaStore Downloads collections; below Q it lists the Downloads
 * directory on disk. Both paths fill the shared itemfiles field and return that same list, and an
 * AsyncTask can only be executed once, so each instance serves one scan.
 */
package com.rendatra.cleaner.module.deepclean.task;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.rendatra.cleaner.module.deepclean.Callback.IScanFile;
import com.rendatra.cleaner.module.deepclean.model.Itemfile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class FileDocumentScan extends AsyncTask<Void, Void, List<Itemfile>> {
    IScanFile iScanFile;
    /**
     * Result list filled by whichever scan path runs and returned as-is; nothing in this class
     * clears it.
     */
    private List<Itemfile> itemfiles;
    private Context mContext;


    public FileDocumentScan(Context context, IScanFile iScanFile) {
        this.iScanFile = iScanFile;
        this.mContext = context;
        itemfiles =new ArrayList<Itemfile>();
    }


    /**
     * Reads the Downloads collections through MediaStore, merging the external and internal volume
     * queries into one cursor so both are walked in a single loop, and returns the entries largest
     * first.
     */
    private List<Itemfile> getFileApi29() {
        Uri externalStorageUri = null;
        Uri externalUri = null;
        ContentResolver mContentResolver = mContext.getContentResolver();
        // Both URIs stay null below Q; this method is only called from doInBackground after the
        // same Q check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            externalStorageUri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
            externalUri = MediaStore.Downloads.INTERNAL_CONTENT_URI;
        }
        String[] mediaProjection = {MediaStore.MediaColumns.DATA, MediaStore.Downloads.DISPLAY_NAME, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_MODIFIED};
        Cursor cursor1 = mContentResolver.query(externalStorageUri, mediaProjection, null, null, null);
        Cursor cursor2 = mContentResolver.query(externalUri, mediaProjection, null, null, null);
        MergeCursor cursor = new MergeCursor(new Cursor[]{cursor1, cursor2});

        if (cursor.moveToFirst()) {
            String displayName;
            String path;
            String size;
            int columnIndexDisplayName = cursor.getColumnIndex(MediaStore.Downloads.DISPLAY_NAME);
            int columnIndexPtah = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int columnIndexSize = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
            int columnIndexDateModifine = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
            do {
                displayName = cursor.getString(columnIndexDisplayName);
                path = cursor.getString(columnIndexPtah);
                size = cursor.getString(columnIndexSize);
                // The date comes from the file on disk rather than the cursor's DATE_MODIFIED
                // column. File.lastModified returns 0 for a missing file, which formats as
                // 1970-01-01 under a UTC default zone, and the 1970 check drops such rows.
                File f = new File(path);
                Date lastModifiedDate = new Date(f.lastModified());
                String time = new SimpleDateFormat("yyyy-MM-dd").format(lastModifiedDate);
                if (!time.contains("1970")) {
                    // Rows without a size are skipped, which also keeps the numeric sort below
                    // from seeing a null.
                    if (size != null) {
                        Log.d("getDocumentItem", displayName + " " + path + " " + size + " " + time);
                        Itemfile itemfile = new Itemfile(displayName, path, size, time);
                        itemfiles.add(itemfile);
                    }
                }
            } while (cursor.moveToNext());

        }
        // Closing the merged cursor closes both queries' cursors too.
        cursor.close();
        // Sizes are strings, so the comparator parses them as longs: 900 sorts before 1200
        // numerically, where a string compare would put "1200" first. The reverse that follows
        // turns this ascending order into largest first.
        Collections.sort(itemfiles, new Comparator<Itemfile>() {
            @Override
            public int compare(Itemfile o1, Itemfile o2) {
                return Long.valueOf(o1.size).compareTo(Long.valueOf(o2.size));
            }
        });
        Collections.reverse(itemfiles);
        return itemfiles;
    }


    @Override
    protected List<Itemfile> doInBackground(Void... voids) {
        // From Q on the MediaStore Downloads collection is queried; older levels read the
        // directory directly.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
         return getFileApi29();
        }

        else {
            return   getFile();
        }
    }

    @Override
    protected void onPostExecute(List<Itemfile> itemfiles) {
        // Runs on the main thread, so the callback receives the finished list there.
        iScanFile.onFinish(itemfiles);
        super.onPostExecute(itemfiles);
    }

    /**
     * Lists only the top level of the public Downloads directory, passing over subdirectories
     * without descending into them. The list ends in ascending size order, since no reverse
     * follows this sort.
     */
    private List<Itemfile> getFile() {
        File dirdownload = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (dirdownload.exists()) {
            File[] listFile = dirdownload.listFiles();
            if (listFile != null) {
                for (File file : listFile) {
                    if (!file.isDirectory()) {
                        if (file != null) {
                            // Size comes from File.length, so every entry holds a numeric string
                            // that the sort can parse.
                            Date lastModifiedDate = new Date(file.lastModified());
                            String time = new SimpleDateFormat("yyyy-MM-dd").format(lastModifiedDate);
                            Itemfile itemfile = new Itemfile(file.getName(), file.getPath(), String.valueOf(file.length()), time);
                            itemfiles.add(itemfile);
                        }
                    }
                }
            }
        }
        Collections.sort(itemfiles, new Comparator<Itemfile>() {
            @Override
            public int compare(Itemfile o1, Itemfile o2) {
                return Long.valueOf(o1.size).compareTo(Long.valueOf(o2.size));
            }
        });

        return itemfiles;

    }
}
