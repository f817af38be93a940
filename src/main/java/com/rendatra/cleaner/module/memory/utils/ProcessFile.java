/*
 * Stops the packages named in a list of memory beans through ActivityManager, and sums the on-disk
 * size in bytes of a file or a whole directory tree.
 */
package com.rendatra.cleaner.module.memory.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.rendatra.cleaner.module.memory.model.MemoryBean;

import java.io.File;
import java.util.List;

public class ProcessFile {
    public ProcessFile() {
        super();
    }

    public void killProcesses(Context mContext, List<MemoryBean> list) {
        // Each bean's package is passed to both calls in list order; an empty list does nothing.
        // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission.
        for (int i = 0; i < list.size(); i++) {
               ActivityManager am = (ActivityManager) mContext.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                    am.killBackgroundProcesses(list.get(i).packageName);
                    am.restartPackage(list.get(i).packageName);
           }
        }

    public static long getSizeFileCacheSystem(String path) {
        // A null or nonexistent path gives 0; a plain file gives its own length.
        if (path != null) {
            File localFile = new File(path);
            if (localFile.exists()) {
                if (localFile.isDirectory())
                    return sizeCache(localFile);
                else
                    return localFile.length();
            }
            return 0;
        }
        return 0;
    }

    public static long sizeCache(File file) {
        long size = 0;
        // listFiles is null for a non-directory or unreadable one, so those count as 0;
        // subdirectories are summed recursively and empty names are skipped.
        if (file != null && file.listFiles() != null) {

            String[] subFile = file.list();
            if (subFile != null) {
                for (String fileName : subFile) {
                    if (!TextUtils.isEmpty(fileName)) {
                        File f = new File(file, fileName);

                        if (f.isFile())
                            size += f.length();
                        else
                            size += sizeCache(f);
                    }
                }
            }
        }

        return size;
    }

}
