package com.rendatra.cleaner.module.junk.utils;

import android.content.Context;
import android.text.format.Formatter;

/**
 * Size text for the cleaning screens.
 */
public class CleanUtil {

    /**
     * Short size text with its unit, for example "12 MB".
     */
    public static String formatShortFileSize(Context context, long size) {
        return Formatter.formatShortFileSize(context, size);
    }
}
