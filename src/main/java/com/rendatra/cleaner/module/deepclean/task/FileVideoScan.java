/*
 * Collects video files from both the external and internal MediaStore video collections on a
 * worker thread and passes them, largest first, to an IScanFile callback on the main thread. The
 * two query cursors are joined in a MergeCursor so that one loop reads them both. Every kept row
 * becomes an Itemfile in the itemfiles field, which is also the returned list.
 */
package com.rendatra.cleaner.module.deepclean.task;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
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

public class FileVideoScan extends AsyncTask<Void, Void, List<Itemfile>> {
    Context mContext;
    IScanFile iScanFile;
    List<Itemfile> itemfiles = new ArrayList<Itemfile>();

    public FileVideoScan(Context context, IScanFile iScanFile) {
        this.iScanFile = iScanFile;
        this.mContext = context;
    }

    @Override
    protected List<Itemfile> doInBackground(Void... voids) {
        itemfiles = getVideoFromStorage();
        return itemfiles;
    }

    @Override
    protected void onPostExecute(List<Itemfile> itemFiles) {
        iScanFile.onFinish(itemFiles);
        super.onPostExecute(itemFiles);
    }

    public List<Itemfile> getVideoFromStorage(){
        Uri externalContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Uri       internalContentUri = MediaStore.Video.Media.INTERNAL_CONTENT_URI;
        String[] proj = {MediaStore.MediaColumns.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_MODIFIED};
        Cursor cursor1=mContext.getContentResolver().query(externalContentUri,proj,null,null,null);
        Cursor cursor2=mContext.getContentResolver().query(internalContentUri,proj,null,null,null);


        // MergeCursor walks cursor1's rows and then cursor2's as one sequence.
        MergeCursor mergeCursor=new MergeCursor(new Cursor[]{cursor1,cursor2});
        List< String > filemane =new ArrayList<>();

        if (mergeCursor.moveToFirst()) {
            int columnIndexDisplayName = mergeCursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME);
            // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing,
            // whereas the display-name lookup above returns -1 instead.
            int columnIndexPtah = mergeCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
            int columnIndexSize = mergeCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE);
            int columnIndexDateModifine = mergeCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);

            String displayName;
            String path;

            do {
                displayName = mergeCursor.getString(columnIndexDisplayName);
                path = mergeCursor.getString(columnIndexPtah);
                String sizeVideo=mergeCursor.getString(columnIndexSize);
                // The stored date comes from File.lastModified, not the DATE_MODIFIED column; a
                // missing file reports 0, and its 1970 date excludes the row.
                File f=new File(path);
                Date lastModifiedDate = new Date(f.lastModified());
                long dateSearch=mergeCursor.getLong(columnIndexDateModifine);
                String time=new SimpleDateFormat("yyyy-MM-dd").format(lastModifiedDate);
                if(!time.contains("1970")){
                    Itemfile itemfile=new Itemfile(displayName,path,sizeVideo,time);
                    itemfiles.add(itemfile);
                }
            } while (mergeCursor.moveToNext());
            // Ascending numeric size order, then reversed, gives largest first: sizes 10, 300 and
            // 25 end up as 300, 25, 10.
            Collections.sort(itemfiles, new Comparator<Itemfile>() {
                @Override
                public int compare(Itemfile o1, Itemfile o2) {
                    return Long.valueOf(o1.size).compareTo(Long.valueOf(o2.size));
                }
            });
            Collections.reverse(itemfiles);
        }
        // Closing the merged cursor closes both queries' cursors too.
        mergeCursor.close();
        return itemfiles;
    }

}
