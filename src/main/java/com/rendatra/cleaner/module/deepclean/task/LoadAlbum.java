/*
 * Loads every image in one MediaStore bucket, from both the external and internal image tables, as
 * PicType entries on the worker thread, then passes the list to IScanAlbum on the main thread. The
 * bucket name given to the constructor filters both queries. For each row the two tables are
 * queried again to count the bucket's images, and the finished list is sorted with MapComparator
 * before it is delivered.
 */
package com.rendatra.cleaner.module.deepclean.task;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.rendatra.cleaner.module.deepclean.Callback.IScanAlbum;
import com.rendatra.cleaner.module.deepclean.Utils.MapComparator;
import com.rendatra.cleaner.module.deepclean.model.PicType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoadAlbum extends AsyncTask<String, Void, List<PicType>> {

    /**
     * String.valueOf turns a null album into the text "null", so the queries then look for a
     * bucket literally named that.
     */
    String album = null;
    private Context context;
    private List<PicType> albumList;
    IScanAlbum iScanAlbum;

    public LoadAlbum(Context context, String album, IScanAlbum iScanAlbum) {
        this.context = context;
        this.iScanAlbum = iScanAlbum;
        this.album = album;
        albumList = new ArrayList<>();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        albumList.clear();
    }

    @Override
    protected List<PicType> doInBackground(String... params) {
        Uri IMAGE_CONTENT_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri INTERNAL_CONTENT_URI = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        String[] projection = {
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATE_MODIFIED,
                MediaStore.Images.ImageColumns.SIZE
        };
        Cursor cursor = context.getContentResolver().query(IMAGE_CONTENT_URI, projection,
                "bucket_display_name = ?", new String[]{String.valueOf(album)}, null);
        Cursor cursor1 = context.getContentResolver().query(INTERNAL_CONTENT_URI, projection,
                "bucket_display_name = ?", new String[]{String.valueOf(album)}, null);
        // MergeCursor yields the external rows first, then the internal ones.
        Cursor cur = new MergeCursor(new Cursor[]{cursor, cursor1});
        long date = 0L;
        while (cur.moveToNext()) {
            String path = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            album = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
            date = cur.getLong(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
            long size = cur.getLong(cur.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));

            // Every row repeats these two count queries. All rows share one bucket name, so an
            // album of 3 images runs 6 extra queries and each PicType gets count 3.
            Cursor c = context.getContentResolver().query(IMAGE_CONTENT_URI, projection,
                    "bucket_display_name = ?", new String[]{String.valueOf(album)}, null);
            Cursor c1 = context.getContentResolver().query(INTERNAL_CONTENT_URI, projection,
                    "bucket_display_name = ?", new String[]{String.valueOf(album)}, null);
            Cursor cr = new MergeCursor(new Cursor[]{c, c1});
            int count = cr.getCount();
            // Closed right after counting, since only the number of rows is needed.
            cr.close();

            PicType picType = new PicType(path, album, count, date, size);
            albumList.add(picType);
        }

        cur.close();
        // The comparator receives the last row's modification time as text, plus "dsc"; with no
        // rows that time is "0".
        Collections.sort(albumList, new MapComparator(String.valueOf(date), "dsc"));
        return albumList;
    }

    @Override
    protected void onPostExecute(List<PicType> result) {
        iScanAlbum.onFinish(result);

    }
}
