package com.rendatra.cleaner;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's host: starts it as Android does, from the manifest's launcher activity, with what a
 * user grants on a device (usage access, storage, drawing over apps), then taps views by id as a
 * user would, follows each screen that starts, and saves each screen it shows as a PNG under
 * target/screens. Run from the README: mvn test -Dtest=AppHost -Dsteps="top_left_id tv_setting".
 * A step is a view id to tap, "wait" (five seconds pass), "back" or "accept" (a dialog's OK).
 * The tests drive the app through it the same way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppHost {
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private int shots;

    @Test
    public void run() {
        launch();
        save();
        String steps = System.getProperty("steps", "").trim();
        for (String step : steps.isEmpty() ? new String[0] : steps.split("[\\s,]+")) {
            switch (step) {
                case "wait": waitFor(5000); break;
                case "back": current().onBackPressed(); settle(); break;
                case "accept": clickDialogButton(Dialog.BUTTON_POSITIVE); break;
                default: tap(step);
            }
            waitFor(1000);
            System.out.println("after " + step + ": " + current().getClass().getSimpleName());
            save();
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** What a user grants: usage access, storage and drawing over other apps. */
    public static void grantAll() {
        Application app = app();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** Grants all, then starts the manifest's MAIN/LAUNCHER activity with the launcher's intent. */
    public Activity launch() {
        grantAll();
        return launchWithoutGrants();
    }

    public Activity launchWithoutGrants() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        ResolveInfo info = app().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return start(launcher);
    }

    public Activity current() {
        return screens.get(screens.size() - 1).get();
    }

    /** Taps the view with that id on the dialog in front, else on the current screen. */
    public void tap(String idName) {
        tap(app().getResources().getIdentifier(idName, "id", app().getPackageName()));
    }

    public void tap(int id) {
        View view = find(id);
        if (view == null) {
            throw new IllegalStateException("no view " + app().getResources().getResourceEntryName(id)
                    + " on " + current().getClass().getSimpleName());
        }
        view.performClick();
        settle();
    }

    public View find(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        return view != null ? view : current().findViewById(id);
    }

    public void clickDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        settle();
    }

    /** Lets time pass as on a device: the main looper runs and background work goes on. */
    public void waitFor(long millis) {
        for (long passed = 0; passed < millis; passed += 100) {
            SystemClock.sleep(0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            settle();
        }
    }

    /** Runs what is due, starts each screen that was asked for and closes each finished one. */
    public void settle() {
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null) {
                startOrLog(next);
                continue;
            }
            if (screens.size() > 1 && current().isFinishing()) {
                screens.remove(screens.size() - 1).pause().stop().destroy();
                screens.get(screens.size() - 1).restart().resume();
                continue;
            }
            return;
        }
    }

    private void startOrLog(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals(app().getPackageName())) {
            System.out.println("started outside the app: " + intent);
            return;
        }
        for (int i = 0; i < screens.size(); i++) {
            if (screens.get(i).get().getClass().getName().equals(component.getClassName())
                    && (intent.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK)) != 0) {
                while (screens.size() > i + 1) {
                    screens.remove(screens.size() - 1).pause().stop().destroy();
                }
                screens.get(i).newIntent(intent).restart().resume();
                return;
            }
        }
        start(intent);
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!screens.isEmpty()) {
                screens.get(screens.size() - 1).pause().stop();
            }
            screens.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        settle();
        return current();
    }

    /** Draws the screen in front, and the dialog over it if one shows, into target/screens. */
    public File save() {
        Activity activity = current();
        View root = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View dialogRoot = dialog.getWindow().getDecorView();
            canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f, (root.getHeight() - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("screen saved: " + file);
        return file;
    }
}
