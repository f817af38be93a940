/*
 * Small helpers: readFirstLine returns the first line of a file such as a /proc entry, formatSize
 * turns a byte count into a short string whose unit is chosen by thresholds, and the locale checks
 * let formatSize put the unit before the number for Arabic.
 */
package com.rendatra.cleaner.module.memory.utils;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Helpers to read data in /proc/.../... files and to format sizes.
 */
public class CleanHelper {

    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Binary thresholds: 1024, 1024 squared and 1024 cubed bytes.
     */
    private static final BigDecimal kilobyte = BigDecimal.valueOf(1024L);
    private static final BigDecimal megabyte = BigDecimal.valueOf(1048576L);
    private static final BigDecimal gigabyte = BigDecimal.valueOf(1073741824L);

    public CleanHelper() {
        Runtime.getRuntime().availableProcessors();
    }

    /**
     * Reads the first line of specified file.
     *
     * @param pathname the name of the file
     * @return the String in first line
     */
    public String readFirstLine(File pathname) {
        RandomAccessFile r;
        // Stays "" when the file is missing or opening fails; readLine returns null for an empty
        // file, so callers can also receive null.
        String line = "";
        if (pathname.exists()) {
            try {
                r = new RandomAccessFile(pathname, "r");
                line = r.readLine(); // get the first line of the file.
                r.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return line;
        }
        return line;
    }

    public int getUidForPid(int pid) {
        Method method = null;
        try {
            method = this.getClass().getDeclaredMethod("getUidForPid", int.class);
            method.setAccessible(true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            // The lookup finds this very method, and invoke gets the Integer 0 as receiver rather
            // than a CleanHelper, so it throws IllegalArgumentException, which is caught; the
            // argument is then returned unchanged.
            pid = ((Integer) method.invoke(0, pid)).intValue();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return pid;
    }

    /**
     * Comparisons are strictly greater-than, so exactly 1024 prints "1024B" while 1536 prints
     * "1.5KB"; the quotient is rounded half-up to two places, then shown with one decimal (two for
     * GB), e.g. 1610612736 gives "1.50GB". The Arabic branch puts the unit first and uses "K" for
     * kilobytes. String.format uses the default locale, so the decimal separator follows it.
     */
    public static String formatSize(long l, Context context) {
        if (languageAr(context)) {
            BigDecimal size = BigDecimal.valueOf(l);
            String displaySize;

            if (size.compareTo(gigabyte) > 0) {
                displaySize = "GB" + String.format("%.2f", size.divide(gigabyte, 2, BigDecimal.ROUND_HALF_UP).floatValue());
            } else if (size.compareTo(megabyte) > 0) {
                displaySize = "MB" + String.format("%.1f", size.divide(megabyte, 2, BigDecimal.ROUND_HALF_UP).floatValue());
            } else if (size.compareTo(kilobyte) > 0) {
                displaySize = "K" + String.format("%.1f", size.divide(kilobyte, 2, BigDecimal.ROUND_HALF_UP).floatValue());
            } else {
                displaySize = "B" + String.valueOf(l);
            }
            return displaySize;

        } else {
            BigDecimal size = BigDecimal.valueOf(l);
            String displaySize;

            if (size.compareTo(gigabyte) > 0) {
                displaySize = String.format("%.2f", size.divide(gigabyte, 2, BigDecimal.ROUND_HALF_UP).floatValue()) + "GB";
            } else if (size.compareTo(megabyte) > 0) {
                displaySize = String.format("%.1f", size.divide(megabyte, 2, BigDecimal.ROUND_HALF_UP).floatValue()) + "MB";
            } else if (size.compareTo(kilobyte) > 0) {
                displaySize = String.format("%.1f", size.divide(kilobyte, 2, BigDecimal.ROUND_HALF_UP).floatValue()) + "KB";
            } else {
                displaySize = String.valueOf(l) + "B";
            }
            return displaySize;
        }
    }

    public static boolean  languageAr(Context context) {

        Locale systemLocale;
        // Only the language code of the configured primary locale is compared, so any Arabic
        // region variant matches.
        systemLocale = context.getResources().getConfiguration().locale;
        String strLanguage = systemLocale.getLanguage();
        if (strLanguage.equals("ar")) {

            return true;

        }

        return false;
    }

    public static boolean languageEs(Context context) {

        Locale systemLocale;
        systemLocale = context.getResources().getConfiguration().locale;
        String strLanguage = systemLocale.getLanguage();
        // Same test as languageAr, for the Spanish language code.
        if (strLanguage.equals("es")) {

            return true;

        }

        return false;
    }
}
