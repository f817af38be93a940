/*
 * Screen and unit helpers: display width and height in pixels, dp-to-pixel and pixel-to-dp
 * conversions rounded by adding 0.5, and a byte-count formatter that writes the value and the unit
 * into two TextViews.
 */
package com.rendatra.cleaner.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

public class SetupDimention {

    public SetupDimention() {
    }

    public static int width(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics on the default display fills the metrics with the display size in pixels.
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int height(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static float convertDpToPixelf(float dp) {
        // Uses the system resources, not a context, and keeps the 0.5 in the float result. For
        // example, 10 dp at density 2.0 gives 20.5.
        return dp * Resources.getSystem().getDisplayMetrics().density + 0.5f;
    }

    public static int convertDpToPixel(Context context,float dp){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * metrics.density + 0.5f;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 10.3 dp at density 3.0 gives 30.9 + 0.5 = 31.4, which becomes 31.
        return (int) px;
    }

    public static int convertPixeltoDp(Context context,float px){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // 45 px at density 2.0 gives 22.5 + 0.5 = 23.0, which becomes 23.
        float dp = px / metrics.density + 0.5f;
        return (int) dp;
    }

    @SuppressLint("DefaultLocale")
    public void checkTypeByte(long fileSize, TextView textView_size, TextView textView_unit) {
        // A negative size is clamped to zero and shown as "0" with the unit "B".
        if (fileSize < 0) {
            fileSize = 0;
        }
        if (fileSize < 1024) {
            textView_size.setText(String.valueOf(fileSize));
            textView_unit.setText("B");
        } else if (fileSize < 1024 * 1024) {// KB
            textView_size.setText(String.format("%.1f", (fileSize / 1024.0)));
            textView_unit.setText("KB");
        } else if (fileSize < 1024 * 1024 * 1024) {// MB
            textView_size.setText(String.format("%.1f", (fileSize / (1024.0 * 1024.0))));
            textView_unit.setText("MB");
        } else {// GB
            textView_size.setText(String.format("%.1f", (fileSize / (1024.0 * 1024.0 * 1024.0))));
            textView_unit.setText("GB");
        }
    }
}
