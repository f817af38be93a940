/*
 * Scans external storage on a background thread for thumbnail caches and reports each entry found
 * as a JunkInfo. doInBackground lists each top-level directory and then each of its child folders
 * whose name contains ".thumbnails". Every entry of a matching folder goes to the callback's
 * onProgress and is also added to junkInfos. onPostExecute then passes that same list to onFinish
 * on the UI thread. The callback sees onBegin first, then zero or more onProgress calls, then
 * exactly one onFinish.
 */
package com.rendatra.cleaner.module.junk.task;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.util.Size;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.junk.callback.IScanCallback;
import com.rendatra.cleaner.module.junk.model.JunkInfo;

import java.io.File;
import java.util.ArrayList;

public class ThumbnailsScan extends AsyncTask<Void, Void, ArrayList<JunkInfo>> {
    Bitmap albumArt;
    IScanCallback mCallBack;
    Uri uriOfItem;
    public ContentResolver resolver;
    Size size;
    Activity context;
    ArrayList<JunkInfo> junkInfos;

    /**
     * The result list is created here and filled only by doInBackground, so one instance gathers
     * the results of its single execution.
     */
    public ThumbnailsScan(Activity context, IScanCallback iScanCallback){
        this.context = context;
        this.mCallBack = iScanCallback;
        junkInfos = new ArrayList<>();
    }

    @Override
    protected ArrayList<JunkInfo> doInBackground(Void... params) {
        // This runs on the AsyncTask worker thread, not the UI thread, so a callback that touches
        // views must post that work to the UI thread.
        mCallBack.onBegin();
        JunkInfo mJunkInfo;
        File LocalPath = Environment.getExternalStorageDirectory();
        File[] allFile;
        // When the storage root is not a readable directory, the empty list is returned, so
        // onFinish still receives a non-null list with no entries.
        if (LocalPath.isDirectory() && LocalPath.exists()) {
            allFile = LocalPath.listFiles();
        } else {
            return junkInfos;
        }
        if (allFile == null){
            return junkInfos;
        }
        // Collect every file inside ".thumbnails" folders one level below external storage
        for (int g = 0; g < allFile.length; g++) {
            if (allFile[g].isDirectory()) {
                File[] fileChild = allFile[g].listFiles();
                if (fileChild != null){
                    for (int t = 0; t < fileChild.length; t++) {
                        // The name check uses contains, and it is made only at this depth. For
                        // example, "DCIM/.thumbnails" matches, but a ".thumbnails" folder directly
                        // under the root or three levels down is never visited.
                        if (fileChild[t].isDirectory() && fileChild[t].getName().contains(".thumbnails")) {
                            File[] fileJPG = fileChild[t].listFiles();
                            if (fileJPG != null) {
                                for (int z = 0; z < fileJPG.length; z++) {
                                    mJunkInfo = new JunkInfo();
                                    mJunkInfo.icon = context.getResources().getDrawable(R.drawable.ic_text_document);
                                    mJunkInfo.name = fileJPG[z].getName();
                                    mJunkInfo.mPath = fileJPG[z].getPath();
                                    // File.length() gives the size in bytes, or 0 if the file
                                    // vanished between listing and reading.
                                    mJunkInfo.mSize = fileJPG[z].length();
                                    mJunkInfo.mIsChild = false;
                                    mJunkInfo.mIsVisible = true;
                                    // Each item is reported from the worker thread before it is
                                    // added to the list, so progress is delivered while the scan
                                    // is still running.
                                    mCallBack.onProgress(mJunkInfo);
                                    junkInfos.add(mJunkInfo);
                                    Log.d("getFileNew", fileJPG[z].getName());
                                }
                            }
                        }
                    }
                }
            }
        }
        return junkInfos;
    }

    @Override
    protected void onPostExecute(ArrayList<JunkInfo> result) {
        super.onPostExecute(result);
        // result is the junkInfos list itself, handed over once the scan has ended.
        mCallBack.onFinish(result);
    }
}
