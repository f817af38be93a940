/*
 * Searches external storage recursively for large files: each one over 50,000,000 bytes that is
 * not an .apk and has no log, db, sql or data extension goes into the shared
 * VariableStatic.arlLargeFile list and is reported with onProgress. doInBackground resets the
 * shared counters and lists, runs the walk, then orders the list, and onPostExecute hands that
 * same static list to onFinish on the UI thread.
 */
package com.rendatra.cleaner.module.junk.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.junk.callback.IScanCallback;
import com.rendatra.cleaner.module.junk.model.JunkInfo;
import com.rendatra.cleaner.module.junk.utils.VariableStatic;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class BigFileScanTask extends AsyncTask<Void, Integer, List<JunkInfo>> {
    private Context mConText;
    private IScanCallback mCallBack;
    private File root;
    private long totalSize = 0;
    int countScan = 0;
    public BigFileScanTask(Context context, IScanCallback callback) {
        this.mCallBack = callback;
        this.mConText = context;
        junks = new ArrayList<>();
        info = new JunkInfo();
    }
    List<JunkInfo> junks;
    JunkInfo info;
    @Override
    protected ArrayList<JunkInfo> doInBackground(Void... params) {
        mCallBack.onBegin();
        // Resets the shared totals and lists, so results of any earlier scan held in
        // VariableStatic are dropped, including the junk list that OverallScanTask fills.
        VariableStatic.btnJunkFile=0L;
        VariableStatic.btnLargeFile=0L;
        VariableStatic.arlJunkFile=new ArrayList<>();
        VariableStatic.arlLargeFile=new ArrayList<>();
        getAllBigFile();
        // Sorting then reversing yields the reverse of JunkInfo's natural order.
        Collections.sort(VariableStatic.arlLargeFile);
        Collections.reverse(VariableStatic.arlLargeFile);
        return VariableStatic.arlLargeFile;
    }

    /**
     * Callback onFinish(ArrayList<JunkInfo> listInfo)
     * @param junkInfos
     */
    @Override
    protected void onPostExecute(List<JunkInfo> junkInfos) {
        super.onPostExecute(junkInfos);
        mCallBack.onFinish(VariableStatic.arlLargeFile);
    }

    private void getAllBigFile() {
        root = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        recursiveFileFind(root.listFiles());

    }

    public void recursiveFileFind(File[] files) {
        countScan++;
        if (files != null) {
            for (int i = 0; i != files.length; i++) {
                String extensionFile = FilenameUtils.getExtension(files[i].getAbsolutePath());
                // Outer filter: files under 50 bytes, over 5,000,000 bytes, or with a junk
                // extension pass, so a 1,000,000-byte .jpg is skipped entirely. Only the inner
                // test adds entries: a 60,000,000-byte .mp4 passes both tests, while a 100-byte
                // .log passes only this one and just triggers the pause and progress update.
                if (files[i].length() < 50 ||files[i].length()>5000000|| checkJunkFile(extensionFile)) {
                    JunkInfo junkInfo = new JunkInfo();
                    // non-junk, non-apk files over 50 MB count as large files
                    if(files[i].length()>=50&&!checkJunkFile(extensionFile)&&files[i].length() > 50000000&&!files[i].getName().endsWith(".apk")){
                        VariableStatic.btnLargeFile=VariableStatic.btnLargeFile+files[i].length();
                        VariableStatic.btnJunkFile+=files[i].length();

                        junkInfo.name = files[i].getName();
                        junkInfo.icon = mConText.getResources().getDrawable(R.drawable.ic_text_document);
                        junkInfo.mPath = files[i].getPath();
                        junkInfo.mSize = files[i].length();
                        junkInfo.mIsChild = false;
                        junkInfo.mIsVisible = true;

                        mCallBack.onProgress(junkInfo);
                        VariableStatic.arlLargeFile.add(junkInfo);
                    }
                    int progress = (int) totalSize;
                    // Pauses 10 ms for every file that passes the outer filter, which slows the
                    // walk in proportion to the number of such files.
                    SystemClock.sleep(10);
                    publishProgress(progress);
                }
                if (files[i].isDirectory()) {
                    // countScan counts calls, so this return fires only when exactly 300 calls
                    // have been made, abandoning the rest of the current listing; later calls push
                    // the count past 300 and the walk goes on.
                    if(countScan==300){
                        return;
                    }
                    recursiveFileFind(files[i].listFiles());
                }
                Log.i("test", "");
            }

        }
    }
    private boolean checkJunkFile(String extensionFile) {
        String[] junkExtension = {"log", "db", "sql", "data"};
        for (int i = 0; i < junkExtension.length; i++) {
            // Matching is exact and case-sensitive, so an extension such as "LOG" returns false.
            if (extensionFile.equals(junkExtension[i])) {
                return true;
            }
        }
        return false;

    }
}
