/*
 * Static helpers that read hardware and system facts for the device and battery screens: device
 * name, total RAM and storage, screen resolution and diagonal, battery level, temperature, voltage
 * and capacity, camera megapixels, and a few system settings. The battery readers fetch the sticky
 * ACTION_BATTERY_CHANGED intent by registering a null receiver, so they need no listener of their
 * own. Several methods fall back to reflection on platform classes and catch the failures,
 * returning a default such as 0 or 3000 instead of throwing. checkTypeByte writes the formatted
 * size straight into the given TextView rather than returning it.
 */
package com.rendatra.cleaner.module.battery;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.TextView;

import com.rendatra.cleaner.utils.SharedPref;

import java.text.DecimalFormat;

public class BatteryUtils {
    public static String getModelDevice() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // This avoids repeating the maker when the model already begins with it. Manufacturer
        // "acme" with model "acme X1" gives "Acme X1", and "acme" with model "X1" also gives "Acme
        // X1".
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Only the first character is changed. Null or empty input returns an empty string.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static long getMemory(Context context) {
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // If the service is unavailable, memInfo is never filled and totalMem stays 0.
        if (activityManager != null) {
            activityManager.getMemoryInfo(memInfo);
        }
        return memInfo.totalMem;
    }

    public static long getStorageSize() {
        try {
            long storageSize = 0;
            // This is total size, not free space: block count times block size of the data
            // partition. External storage is added only when it is a separate volume rather than
            // emulated on the data partition. Any exception returns 0.
            StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            long blockCount = statFs.getBlockCount();
            long sizeBlock = statFs.getBlockSize();
            storageSize += (blockCount * sizeBlock);
            if (!Environment.isExternalStorageEmulated()) {
                statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
                blockCount = statFs.getBlockCount();
                sizeBlock = statFs.getBlockSize();
                storageSize += (blockCount * sizeBlock);
            }
            return storageSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getScreenResolution(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Height comes first, e.g. a display 1080 wide and 2400 high gives "2400x1080". The sizes
        // come from getMetrics, which reports the app window.
        return String.valueOf(displayMetrics.heightPixels) + "x" + String.valueOf(displayMetrics.widthPixels);
    }

    public static String getScreenSizeInches(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        int mWidthPixels = displayMetrics.widthPixels;
        int mHeightPixels = displayMetrics.heightPixels;

        // includes window decorations (statusbar bar/menu bar)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
            try {
                mWidthPixels = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                mHeightPixels = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception ignored) {
            }

        // includes window decorations (statusbar bar/menu bar)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            try {
                Point realSize = new Point();
                // Reflection failures are ignored, and the size from getMetrics is kept.
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                mWidthPixels = realSize.x;
                mHeightPixels = realSize.y;
            } catch (Exception ignored) {
            }

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(realDisplayMetrics);
        // The diagonal in inches comes from pixels divided by dots per inch on each axis. For
        // example, 1080 px and 2400 px at 400 dpi give sqrt(2.7² + 6²) ≈ 6.58, which is shown as
        // "6.6".
        double screenInch = Math.sqrt(Math.pow(mWidthPixels / realDisplayMetrics.xdpi, 2) + Math.pow(mHeightPixels / realDisplayMetrics.ydpi, 2));
        Log.d("debug", "Screen inches : " + screenInch);
        return new DecimalFormat("#.#").format(screenInch);
    }

    public static float getBatteryLevel(Context context) {
        // Passing a null receiver returns the last sticky battery intent without registering a
        // listener.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Missing extras report 50% instead of failing. Otherwise, e.g., level 45 of scale 100
        // gives 45.0.
        if ((level == -1) || (scale == -1)) {
            return 50.0F;
        }
        return ((float) level / (float) scale) * 100.0f;
    }

    public static String batteryTemperature(Context context) {
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius; the value is converted to Fahrenheit
        // only when that preference is set.
        float temperature = batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
        if (SharedPref.check(context, SharedPref.key_temperature_F)) {
            temperature = SharedPref.convertCelciusToFahrenheit(temperature);
        }
        return new DecimalFormat("#.#").format(temperature);
    }

    public static String getVoltage(Context context) {
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int millivolts = batteryIntent.getIntExtra(
                BatteryManager.EXTRA_VOLTAGE, -1);
        // Integer division drops the last two digits before scaling, so 4187 mV gives 41 / 10 =
        // "4.1". A missing extra (-1) gives "0.0".
        return String.valueOf(((millivolts / 100) / 10F));
    }

    public static int getBatteryCapacity(Context context) {

        // This tries three sources in order. First, PowerProfile's battery.capacity through
        // reflection, accepted only when above 1000. Next, on Lollipop and later, the charge
        // counter divided by the percent charge. Otherwise a fixed 3000 is returned.
        Object mPowerProfile = null;
        try {
            mPowerProfile = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {

            e.printStackTrace();
        }
        double batteryCapacity = 0;
        try {
            batteryCapacity = (double) Class
                    .forName("com.android.internal.os.PowerProfile")
                    .getMethod("getAveragePower", java.lang.String.class)
                    .invoke(mPowerProfile, "battery.capacity");
            if (batteryCapacity > 1000) {
                return (int) batteryCapacity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager mBatteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            if (mBatteryManager != null) {
                double chargeCounter = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
                double capacity = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                if (chargeCounter > 0 && capacity != Integer.MIN_VALUE) {
                    // The charge counter is in microampere-hours. For example, 2,000,000 µAh at
                    // 50% gives 40,000, and dividing by 10 gives 4000 mAh for a full charge.
                    return (int) (chargeCounter / capacity) / 10;
                }
            }
        }
        return 3000;
    }

    public static String getCamerasFront(Context context) throws CameraAccessException {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        // The first front-facing camera; a device without one shows nothing.
        for (String cameraId : manager.getCameraIdList()) {
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
            if (characteristics.get(CameraCharacteristics.LENS_FACING) != CameraCharacteristics.LENS_FACING_FRONT) continue;
            // Uses the sensor's full pixel array size. The trailing newline is part of the
            // returned text.
            float megapixels = calculateMegaPixel(characteristics.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE).getWidth(), characteristics.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE).getHeight());
            return String.valueOf(megapixels) + "\n";
        }
        return "";
    }

    public static float calculateMegaPixel(int mResolutionWidth, int mResolutionHeight) {
        // Megapixels to one decimal, e.g. 4032 x 3024 gives 12.2.
        return Math.round(mResolutionWidth * (float) mResolutionHeight / 100000f) / 10f;
    }

    public static String getCamerasRear(Context context) throws CameraAccessException {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        // The first back-facing camera; a device without one shows nothing.
        for (String cameraId : manager.getCameraIdList()) {
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
            if (characteristics.get(CameraCharacteristics.LENS_FACING) != CameraCharacteristics.LENS_FACING_BACK) continue;
            float megapixels = calculateMegaPixel(characteristics.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE).getWidth(), characteristics.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE).getHeight());
            return String.valueOf(megapixels) + "\n";
        }
        return "";
    }

    // Values above 1 KB are shown to one decimal
    public static void checkTypeByte(long bytes, TextView tvSpace) {
        // Negative sizes are shown as 0 B. Each unit step is 1024, so 3,900,000,000 B is about
        // 3.63 GB and shows "3.6 GB".
        if (bytes < 0) bytes = 0;
        // 1024 * 1024 * 1024 still fits in an int, so these int thresholds compare correctly
        // against the long byte count.
        if (bytes < 1024) {
            tvSpace.setText(String.valueOf(bytes) + " B");
        } else if (bytes < (1024 * 1024)) {
            tvSpace.setText(String.format("%.1f", (bytes / 1024.0)) + " KB");
        } else if (bytes < (1024 * 1024 * 1024)) {
            tvSpace.setText(String.format("%.1f", (bytes / (1024.0 * 1024))) + " MB");
        } else {
            tvSpace.setText(String.format("%.1f", (bytes / (1024.0 * 1024 * 1024))) + " GB");
        }

    }

    /***
     * put  time
     */
    public static void putTimeOut(Context context, int timeOut) {
        // SCREEN_OFF_TIMEOUT is in milliseconds. Writing system settings requires the app to hold
        // the permission for it, otherwise the platform throws a SecurityException.
        Settings.System.putInt(
                context.getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT, timeOut);
    }

    /***
     * Sync Configs
     */
    public static boolean getSync() {
        // Reads the global auto-sync switch, which covers all accounts.
        return ContentResolver.getMasterSyncAutomatically();
    }

    /***
     * Set Sync Configs
     */
    public static void setSync(boolean status) {
        // Changes the global auto-sync switch for all accounts. The platform requires the
        // sync-settings write permission for this call.
        ContentResolver.setMasterSyncAutomatically(status);
    }
}
