/*
 * Scans external storage twice and sends onFinish a list of at most two summary entries, one for
 * .apk files and one for .log files. travelPath walks at most four levels below the storage root,
 * adding each .apk as a child of mApkInfo with its size and, where the archive can be read, its
 * icon. getAllJunkFile then walks the whole tree with no depth limit, putting every .log file into
 * the shared VariableStatic.arlJunkFile list, which becomes mTmpInfo's children. Every callback,
 * onFinish included, is called from the background thread.
 */
package com.rendatra.cleaner.module.junk.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.junk.callback.IItemTemp;
import com.rendatra.cleaner.module.junk.callback.IScanCallback;
import com.rendatra.cleaner.module.junk.model.JunkInfo;
import com.rendatra.cleaner.module.junk.utils.VariableStatic;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.io.FilenameUtils;

public class OverallScanTask extends AsyncTask<Void, Integer, Void> {
    private Context mContext;
    private IScanCallback mCallback;
    private IItemTemp miItemApk;
    private final int SCAN_LEVEL = 4;
    private File root;


    public OverallScanTask(Context context, IScanCallback callback, IItemTemp iItemApk) {
        this.mContext = context;
        this.mCallback = callback;
        this.miItemApk = iItemApk;
        mApkInfo = new JunkInfo();
        mLogInfo = new JunkInfo();
        mTmpInfo = new JunkInfo();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        mCallback.onBegin();
        File mediaStorageDir = Environment.getExternalStorageDirectory();
        if (mediaStorageDir != null) {
            travelPath(mediaStorageDir, 0);
        }
        ArrayList<JunkInfo> listInfo = new ArrayList<>();

        // The APK summary is reported and kept only when the found .apk files add up to more than
        // zero bytes.
        if (mApkInfo.mSize > 0) {
            Collections.sort(mApkInfo.mChildren);
            Collections.reverse(mApkInfo.mChildren);
            mCallback.onProgress(mApkInfo);
            listInfo.add(mApkInfo);
        }
        // Starts a fresh shared list; btnJunkFile is not reset here, so it keeps adding onto
        // whatever total it already held.
        VariableStatic.arlJunkFile=new ArrayList<>();

            getAllJunkFile();
        // Assigning the reference makes mTmpInfo's children the same list object as
        // VariableStatic.arlJunkFile, so later changes to either show in both.
        mTmpInfo.mChildren = VariableStatic.arlJunkFile;
        // Totals the .log sizes for the summary entry; files of 2,000 and 500 bytes give 2,500.
        for (JunkInfo item : VariableStatic.arlJunkFile) mTmpInfo.mSize += item.mSize;

        if (mTmpInfo.mSize > 0) {
            // An exception from sorting is swallowed, and the .log summary is then left out of
            // listInfo.
            try {
                Collections.sort(mTmpInfo.mChildren);
                Collections.reverse(mTmpInfo.mChildren);
                listInfo.add(mTmpInfo);
            } catch (Exception ignored) {
            }
        }

        mCallback.onFinish(listInfo);
        return null;
    }

    private void travelPath(File file, int level) {
        if (file != null) {
            // Level 0 is the storage root and directories are entered only while level is below
            // SCAN_LEVEL, so root/a/b/c/d/x.apk (d at level 4) is found but nothing inside d/e is.
            if (file.exists() && level <= SCAN_LEVEL) {
                File[] files = null;
                try {
                    files = file.listFiles();
                } catch (Exception ex) {
                }

                if (files != null) {
                    Log.d("fileError", file.getAbsolutePath().toString());
                    for (File item : files) {
                        if (item.isFile()) {
                            String name = item.getName();

                            if (name.endsWith(".apk")) {
                                JunkInfo info = new JunkInfo();

                                try {
                                    // If the archive cannot be read, the exception is caught below
                                    // and the file is still listed, just without an icon.
                                    PackageInfo packageInfo = mContext.getPackageManager()
                                            .getPackageArchiveInfo(item.getPath(), 0);
                                    // Pointing both source directories at the file lets loadIcon
                                    // read the icon from the .apk archive itself rather than from
                                    // an installed package.
                                    packageInfo.applicationInfo.sourceDir = item.getPath();
                                    packageInfo.applicationInfo.publicSourceDir = item.getPath();
                                    info.icon = packageInfo.applicationInfo.loadIcon(mContext.getPackageManager());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                info.mSize = item.length();
                                info.name = name;
                                info.mPath = item.getAbsolutePath();
                                info.mIsChild = false;
                                info.mIsVisible = true;

                                mApkInfo.mChildren.add(info);
                                mApkInfo.mSize += info.mSize;
                            }
                        } else {
                            if (level < SCAN_LEVEL) {
                                travelPath(item, level + 1);
                            }
                        }
                    }
                }
            }
        }
    }

    private JunkInfo mApkInfo;
    private JunkInfo mLogInfo;
    private JunkInfo mTmpInfo;
    private void getAllJunkFile() {
        root = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        recursiveFileFind(root.listFiles());

    }


    private long totalSize = 0;

    public void recursiveFileFind(File[] files) {

        if (files != null) {
            for (int i = 0; i != files.length; i++) {

                String extensionFile = FilenameUtils.getExtension(files[i].getAbsolutePath());
                // Directories recurse with no depth limit, unlike travelPath.
                if (files[i].isDirectory()) {
                    recursiveFileFind(files[i].listFiles());
                } else if (checkJunkFile(extensionFile)) {
                    JunkInfo junkInfo = new JunkInfo();

                    VariableStatic.btnJunkFile=VariableStatic.btnJunkFile+files[i].length();

                    junkInfo.name = files[i].getName();
                    junkInfo.icon = mContext.getResources().getDrawable(R.drawable.ic_text_document);
                    junkInfo.mPath = files[i].getPath();
                    junkInfo.mSize = files[i].length();
                    junkInfo.mIsChild = false;
                    junkInfo.mIsVisible = true;

                    // Each .log entry goes to the IItemTemp hook, not to IScanCallback.onProgress.
                    miItemApk.onProgressApk(junkInfo);
                    totalSize += files[i].length();
                    VariableStatic.arlJunkFile.add(junkInfo);

                    // Progress is the running byte total cast to int, which only holds totals up
                    // to 2,147,483,647 bytes.
                    int progress = (int) totalSize;
                    // Pauses 25 ms per .log file found.
                    SystemClock.sleep(25);
                    publishProgress(progress);
                }
                Log.i("test", "");
            }

        }
    }


    private boolean checkJunkFile(String extensionFile) {
        // Only the exact lowercase extension "log" counts, so "LOG" or ".txt" files are not
        // collected.
        String[] junkExtension = {"log"};
        for (int i = 0; i < junkExtension.length; i++) {
            if (extensionFile.equals(junkExtension[i])) {
                return true;
            }
        }
        return false;

    }

}
