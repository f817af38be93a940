/*
 * Helpers for memory and size figures. They split a byte count into a one-decimal number and a
 * unit, read the status bar height from platform resources, and report available RAM from
 * ActivityManager and total RAM from /proc/meminfo.
 */
package com.rendatra.cleaner.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;

public class MemoryUtils {

    public MemoryUtils() {
    }

    public boolean checkVersionApi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    @SuppressLint("DefaultLocale")
    public String[] setUpDifferentSize(long fileSize) {
        String[] arr = new String[2];
        if (fileSize < 0) {
            arr[0] = "0";
            arr[1] = "1";
            return arr;
        }
        if (fileSize < 1024) {
            arr[0] = String.valueOf(fileSize);
            arr[1] = "B";
        } else if (fileSize < 1024 * 1024) {// KB
            arr[0] = String.format("%.1f", fileSize / 1024.0);
            arr[1] = "KB";
        } else if (fileSize < 1024 * 1024 * 1024) {// MB
            arr[0] = String.format("%.1f", fileSize / (1024.0 * 1024.0));
            arr[1] = "MB";
        } else {// GB
            arr[0] = String.format("%.1f", fileSize / (1024.0 * 1024.0 * 1024.0));
            arr[1] = "GB";
        }
        return arr;
    }

    public int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform dimension by name. The result stays 0 when the identifier is not
        // found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static long getSizeMemoryCurrent(Context context) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // availMem is in bytes.
            return memoryInfo.availMem;
    }

    public static long getSizeMemoryTotal(Context context) {
        long firstValue = 0;
        try {
            // The first line of /proc/meminfo has the form label, value, "kB". Splitting on
            // whitespace puts the kB count at index 1, and it is multiplied by 1024 to get bytes.
            // For example, 2048 becomes 2097152. Any read or parse failure leaves the value at 0,
            // so 0 is returned.
            BufferedReader bufferedReader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
            String firstLine = bufferedReader.readLine();
            String[] subs = firstLine.split("\\s+");
            firstValue = Integer.valueOf(subs[1]);
            bufferedReader.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return firstValue * 1024;
    }
}
