/*
 * Walks external storage on the AsyncTask worker thread and collects files over 15,000,000 bytes
 * that are not ".apk" and have no junk extension into the shared VariableStatic.largeFile list,
 * adding each length to both VariableStatic byte counters. Every recursive call re-sorts that list
 * by ascending size, so doInBackground reverses it to largest-first before onPostExecute hands it
 * to the callback on the main thread.
 */
package com.rendatra.cleaner.module.deepclean.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.deepclean.Callback.IScanFile;
import com.rendatra.cleaner.module.deepclean.model.Itemfile;
import com.rendatra.cleaner.module.junk.model.JunkInfo;
import com.rendatra.cleaner.module.junk.utils.VariableStatic;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class LargeFileScanTask extends AsyncTask<Void, Integer, List<Itemfile>> {
    private IScanFile mCallBack;
    private Context mConText;
    private File root;
    private long totalSize = 0;
    /**
     * Counts recursiveFileFind calls over the whole scan; the directory branch stops early when it
     * reads exactly 450.
     */
    int scan = 0;
    List<JunkInfo> junks;
    JunkInfo info;

    public LargeFileScanTask(Context context, IScanFile callback) {
        mCallBack = callback;
        mConText = context;
        junks = new ArrayList<>();
        info = new JunkInfo();
    }

    @Override
    protected ArrayList<Itemfile> doInBackground(Void... params) {
        // Fresh lists are made on each run, so entries from an earlier scan are not carried over.
        VariableStatic.arlJunkFile = new ArrayList<>();
        VariableStatic.largeFile = new ArrayList<>();
        getAllBigFile();
        Collections.reverse(VariableStatic.largeFile);
        return VariableStatic.largeFile;
    }

    @Override
    protected void onPostExecute(List<Itemfile> detailInfos) {
        super.onPostExecute(detailInfos);
        mCallBack.onFinish(VariableStatic.largeFile);
    }

    private void getAllBigFile() {
        root = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        recursiveFileFind(root.listFiles());// lấy hết file
    }

    public void recursiveFileFind(File[] files) {
        scan++;
        if (files == null)
            return;
        for (int i = 0; i != files.length; i++) {
            Log.i("test", files[i].getAbsolutePath());
            String extension = FilenameUtils.getExtension(files[i].getAbsolutePath());
            if (files[i].isDirectory()) {
                // At exactly 450 calls, the remaining entries of this listing and its re-sort
                // below are skipped.
                if (scan == 450) return;
                recursiveFileFind(files[i].listFiles());
            } else {
                // The outer test admits files under 50 bytes, over 5,000,000 bytes or with a junk
                // extension, and each one costs a 25 ms sleep and a progress update. The nested
                // tests keep only those of at least 50 bytes, not junk, over 15,000,000 bytes and
                // not ".apk", so a 20,000,000-byte ".mp4" is kept while a 6,000,000-byte one is
                // only counted for progress.
                if (files[i].length() < 50 || files[i].length() > 5000000 || checkJunkFile(extension)) {
                    Itemfile itemfile = new Itemfile();
                    if (files[i].length() >= 50) {
                        if (!checkJunkFile(extension)) {
                            if (files[i].length() > 15000000) {
                                if (!files[i].getName().endsWith(".apk")) {
                                    VariableStatic.btnLargeFile += files[i].length();
                                    VariableStatic.btnJunkFile += files[i].length();
                                    itemfile.nameFile = files[i].getName();
                                    itemfile.icon = mConText.getResources().getDrawable(R.drawable.ic_text_document);
                                    itemfile.pathFile = files[i].getPath();
                                    itemfile.size = String.valueOf(files[i].length());
                                    itemfile.timeDate = formatdate(files[i].lastModified());
                                    VariableStatic.largeFile.add(itemfile);
                                }
                            }
                        }
                    }
                    int progress = (int) totalSize;
                    SystemClock.sleep(25);
                    publishProgress(progress);
                }
            }
        }
        Collections.sort(VariableStatic.largeFile, new Comparator<Itemfile>() {
            @Override
            public int compare(Itemfile o1, Itemfile o2) {
                // Sizes are decimal strings, parsed here so that "16000000" sorts before
                // "100000000" by number rather than as text.
                return Long.valueOf(o1.size).compareTo(Long.valueOf(o2.size));
            }
        });
    }

    private boolean checkJunkFile(String extension) {
        String sSuffix_remove[] = {"tmp", "temp", "diz", "chk", "old", "gid", "nch", "wbk", "fts", "ftg", "$$$", "err", "---", "~*",
                "~*.*", "??$", "___", "log", "~mp", "_mp", "dmp", "prv", "sik", "bak", "ilk", "aps", "ncb", "pch", "$db", "?$?", "db$",
                "?~?", "??~", "^", "_dd", "_detmp", "bk?", "$a", "xlk", "cdr", "nav", "ms"
        };
        boolean isCheck = false;
        for (int i = 0; i < sSuffix_remove.length; i++) {
            // The match is exact and case-sensitive on the text after the last dot, so "a.bak"
            // matches, "a.BAK" does not, and entries like "~*" are compared as literal text, not
            // as wildcards.
            if (extension.equals(sSuffix_remove[i]))
                isCheck = true;
        }
        return isCheck;
    }

    private String formatdate(long time) {
        String pattern = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date date = new Date(time);
        return sdf.format(date);
    }
}
