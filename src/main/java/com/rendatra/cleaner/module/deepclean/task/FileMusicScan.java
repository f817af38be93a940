/*
 * Lists audio files from MediaStore's external audio collection on a worker thread, sorted largest
 * first, and hands them to an IScanFile callback on the main thread. getSongListFromStorage runs
 * the query and appends to the itemfiles field. doInBackground then stores that same list back
 * into the field before returning it.
 */
package com.rendatra.cleaner.module.deepclean.task;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.rendatra.cleaner.module.deepclean.Callback.IScanFile;
import com.rendatra.cleaner.module.deepclean.model.Itemfile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class FileMusicScan  extends AsyncTask<Void, Void, List<Itemfile>> {
    Context mContext;
    IScanFile iScanFile;
    List<Itemfile> itemfiles = new ArrayList<Itemfile>();

    public FileMusicScan(Context context, IScanFile iScanFile) {
        this.iScanFile = iScanFile;
        this.mContext = context;
    }

    @Override
    protected List<Itemfile> doInBackground(Void... voids) {
        itemfiles = getSongListFromStorage();
        return itemfiles;
    }

    @Override
    protected void onPostExecute(List<Itemfile> itemFiles) {
        iScanFile.onFinish(itemFiles);
        super.onPostExecute(itemFiles);
    }

    public List<Itemfile> getSongListFromStorage(){
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATE_MODIFIED};
        // NOT LIKE with %oga leaves out any row whose path ends in oga. SQLite's LIKE ignores
        // ASCII case, so paths ending in .OGA are left out as well.
        String selection = MediaStore.Files.FileColumns.DATA + " NOT like ? ";
        String[] selectionArgs =new String[]{"%oga"};
        Cursor cursor =mContext.getContentResolver().query(uri, projection, selection,selectionArgs, null);

        if (cursor != null&&cursor.moveToFirst()) {
            int columnIndexDisplayName = cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME);
            int columnIndexPtah = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            int columnIndexSize = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
            int columnIndexDateModifine = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED);
            do{
                String displayName = cursor.getString(columnIndexDisplayName);
                String path = cursor.getString(columnIndexPtah);
                String size = cursor.getString(columnIndexSize);

                // The date comes from the file on disk. A missing file reports 0, which formats to
                // 1970-01-01 under a UTC default zone and is skipped by the 1970 check.
                File f=new File(path);
                Date lastModifiedDate = new Date(f.lastModified());
                String time=new SimpleDateFormat("yyyy-MM-dd").format(lastModifiedDate);
                if(!time.contains("1970")){
                    Itemfile itemfile=new Itemfile(displayName,path,size,time);
                    itemfiles.add(itemfile);
                }
            } while (cursor.moveToNext());
            // Sorting and reversing happen only when the cursor had rows. Sizes are parsed as
            // longs, so each kept row needs a numeric size string.
            Collections.sort(itemfiles, new Comparator<Itemfile>() {
                @Override
                public int compare(Itemfile o1, Itemfile o2) {
                    return Long.valueOf(o1.size).compareTo(Long.valueOf(o2.size));
                }
            });
            Collections.reverse(itemfiles);
        }
        // Closed whether or not rows were found; when moveToFirst fails the loop is skipped, but
        // the cursor is still open.
        if (cursor != null) {
            cursor.close();
        }

       return itemfiles;
    }
}
