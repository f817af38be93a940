/*
 * Helpers for the game-boost feature: listing user-installed apps, timing a single ping, reporting
 * free memory as a percentage and building a pinned home-screen shortcut. getImageShortCut
 * composes the shortcut icon by tiling up to four game icons onto a background bitmap, and
 * createShortcut passes that bitmap into the pin request. Apart from those two helpers, the
 * methods are instance methods that keep no state.
 */
package com.rendatra.cleaner.module.speedgame;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.speedgame.ui.AccelerateGameActivity;
import com.rendatra.cleaner.module.virus.utils.StaticTools;
import com.rendatra.cleaner.utils.SetupDimention;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Utils {
    public ArrayList<AcclerateGameItem> getAllApps(Context context) {
        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = context.getPackageManager();
        // Flags 0 asks for no extra metadata; each ApplicationInfo still carries the flags tested
        // below.
        packages = pm.getInstalledApplications(0);
        ArrayList<AcclerateGameItem> arrayList = new ArrayList<>();
        final int len = packages.size();
        for (int i = 0; i < len; i++) {
            ApplicationInfo packageInfo = packages.get(i);
            // Only apps with neither flag set are kept, so preinstalled apps and their updates are
            // both excluded. Each item gets a package name and a label but no icon.
            if (((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
                    && (packageInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
                AcclerateGameItem item = new AcclerateGameItem();
                item.setPackageName(packageInfo.packageName);
                item.setName(StaticTools.getAppNameFromPackage(context, packageInfo.packageName));
                arrayList.add(item);
            }
        }
        return arrayList;
    }

    public String ping(String url) {
        String str = "";
        try {
            // pass the host as a single argument so it cannot add extra ping options
            Process process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", url});
            // Stdout is read to end of stream in 4096-char chunks, which blocks until ping closes
            // its output.
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            int i;
            char[] buffer = new char[4096];
            StringBuffer output = new StringBuffer();
            while ((i = reader.read(buffer)) > 0)
                output.append(buffer, 0, i);
            reader.close();

            // The reply is expected on the second line; for a line ending "ttl=57 time=12.3 ms"
            // the result is "12.3 ms". If there is no second line or no "time=", the exception is
            // caught and the empty string is returned.
            String[] lines = output.toString().split("\n");
            String[] parts = lines[1].split("time=");
            str = parts[1];
            Log.i("Pinger", "Ping: " + parts[1]);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return str;
    }

    public double getPercentRam(Activity a) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        long availableMegs = mi.availMem / 1048576L;
        // Casting before dividing keeps the fraction; 1 GiB free of 4 GiB total gives 25.0.
        return ((double) mi.availMem / mi.totalMem) * 100;
    }

    /**
     * Builds a square icon whose side is the larger dimension of the first game's icon, stretches
     * the background to fill it, and places up to four game icons in its quadrants with a margin
     * at the edges and between them. An empty list or a missing first icon gives the unscaled
     * background. A missing second, third or fourth icon stops drawing and returns what is done so
     * far, and items past the fourth are ignored.
     */
    public static Bitmap getImageShortCut(Context context, List<AcclerateGameItem> acclerateGameItems) {
        Bitmap bg = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.bottom_shortcut);
        if (acclerateGameItems.isEmpty()) {
            return bg;
        }
        int margin = (int) SetupDimention.convertDpToPixelf(3.0f);
        Bitmap appIcon = acclerateGameItems.get(0).icon;
        if (appIcon == null)
            return bg;
        int size = Math.max(appIcon.getWidth(), appIcon.getHeight());

        Bitmap bmOverlay = Bitmap.createBitmap(size, size, bg.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        int bgW = bg.getWidth();
        int bgH = bg.getHeight();
        Rect bgIcon = new Rect(0, 0, bgW, bgH);
        Rect bgDest = new Rect(0, 0, size, size);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        canvas.drawBitmap(bg, bgIcon, bgDest, paint);
        Rect appIconRect = new Rect(0, 0, appIcon.getWidth(), appIcon.getHeight());
        // With size 192 and margin 8, the quadrants are (8,8)-(92,92), (100,8)-(184,92),
        // (8,100)-(92,184) and (100,100)-(184,184), leaving 8 px between neighbours.
        Rect appIconRectDest = new Rect(margin, margin, size / 2 - margin / 2, size / 2 - margin / 2);
        canvas.drawBitmap(appIcon, appIconRect, appIconRectDest, paint);
        if (acclerateGameItems.size() >= 2) {
            Bitmap appIcon2 = acclerateGameItems.get(1).icon;
            if (appIcon2 == null)
                return bmOverlay;
            Rect appIconRect2 = new Rect(0, 0, appIcon2.getWidth(), appIcon2.getHeight());
            Rect appIconRect2Dest = new Rect(size / 2 + margin / 2, margin, size - margin, size / 2 - margin / 2);
            canvas.drawBitmap(appIcon2, appIconRect2, appIconRect2Dest, paint);
        }
        if (acclerateGameItems.size() >= 3) {
            Bitmap appIcon3 = acclerateGameItems.get(2).icon;
            if (appIcon3 == null)
                return bmOverlay;
            Rect appIconRect3 = new Rect(0, 0, appIcon3.getWidth(), appIcon3.getHeight());
            Rect appIconRect3Dest = new Rect(margin, size / 2 + margin / 2, size / 2 - margin / 2, size - margin);
            canvas.drawBitmap(appIcon3, appIconRect3, appIconRect3Dest, paint);
        }
        if (acclerateGameItems.size() >= 4) {
            Bitmap appIcon4 = acclerateGameItems.get(3).icon;
            if (appIcon4 == null)
                return bmOverlay;
            Rect appIconRect4 = new Rect(0, 0, appIcon4.getWidth(), appIcon4.getHeight());
            Rect appIconRect4Dest = new Rect(size / 2 + margin / 2, size / 2 + margin / 2, size - margin, size - margin);
            canvas.drawBitmap(appIcon4, appIconRect4, appIconRect4Dest, paint);
        }
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        return bmOverlay;
    }

    /**
     * Renders the drawable at its intrinsic size into a new ARGB_8888 bitmap. A null drawable, or
     * running out of memory while allocating, gives null.
     */
    public static Bitmap drawableToBitmap(Context context, Drawable drawable) {
        if (drawable == null) {
            return null;
        } else {
            try {
                Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // Bounds must match the canvas, or the drawable paints at whatever bounds it had
                // before.
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                return bitmap;
            } catch (OutOfMemoryError e) {
                return null;
            }
        }
    }

    /**
     * Requests a pinned shortcut that reopens AccelerateGameActivity, with its icon composed by
     * getImageShortCut.
     */
    public void createShortcut(final Activity context, List<AcclerateGameItem> acclerateGameItems) {
        boolean mIsPinShortcutRequested = false;
        final String PREF_KEY_SHORTCUT_ADDED = "PREF_KEY_SHORTCUT_ADDED";
        SharedPreferences sharedPreferences = context.getPreferences(Context.MODE_PRIVATE);
        mIsPinShortcutRequested = sharedPreferences.getBoolean(PREF_KEY_SHORTCUT_ADDED, false);
        final Intent intent = new Intent(context, AccelerateGameActivity.class);
        // Shortcut intents must carry an action, so VIEW is set even though the target activity is
        // named explicitly.
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ShortcutManager shortcutManager = null;
        // ShortcutManager exists only from API 25 and pin requests only from API 26, so older
        // devices get the unsupported toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            shortcutManager = context.getSystemService(ShortcutManager.class);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (shortcutManager != null) {
                List<ShortcutInfo> pinnedShortcuts = shortcutManager.getPinnedShortcuts();
                if (shortcutManager.isRequestPinShortcutSupported()) {
                    // Every request uses the same fixed shortcut id.
                    ShortcutInfo mPinShortcutInfo =
                            new ShortcutInfo.Builder(context, "browser-short")
                                    .setShortLabel("Demo")
                                    .setLongLabel(context.getResources().getString(R.string.game))
                                    .setIcon(Icon.createWithBitmap(getImageShortCut(context, acclerateGameItems)))
                                    .setIntent(intent)
                                    .build();

                    shortcutManager.requestPinShortcut(mPinShortcutInfo, null);
                    // The toast appears as soon as the request is sent, before the launcher has
                    // asked the user to confirm.
                    Toast.makeText(context, context.getResources().getString(R.string.success_create), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.shotcut_no_suport), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.shotcut_no_suport), Toast.LENGTH_SHORT).show();
        }

        // The flag is written in every branch, including unsupported devices; commit writes it
        // synchronously.
        SharedPreferences.Editor sharedPrefEditor = sharedPreferences.edit();
        sharedPrefEditor.putBoolean(PREF_KEY_SHORTCUT_ADDED, true);
        sharedPrefEditor.commit();
    }
}
