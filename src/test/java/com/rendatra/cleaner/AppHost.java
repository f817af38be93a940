package com.rendatra.cleaner;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStatsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Color;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's host: starts it as Android does, from the manifest's launcher activity, with what a
 * user grants on a device (usage access, storage, drawing over apps), then taps views by id as a
 * user would, follows each screen that starts, and saves each screen it shows as a PNG under
 * target/screens. Run from the README: mvn test -Dtest=AppHost -Dsteps="top_left_id tv_setting".
 * A step is a view id to tap, "wait" (five seconds pass), "back", "accept" (a dialog's OK),
 * "drag:id:cells" (a finger drawn over a view, see drag), "alarms" (each alarm the app set goes
 * off), "install:package" (an app is installed), "notice" (the newest notification is tapped),
 * "notice:id" (the view with that id on a notification is tapped), "shade" (the notifications
 * are saved as a PNG), "use:package" (an app was used a minute ago, see use) or "text:label" (the
 * view showing that text is tapped, for views the code makes without an id; "_" stands for a
 * space).
 * The tests drive the app through it the same way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppHost {
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int serviceStarts;
    private int shots;
    /** The intents the app started for other apps (e.g. launching a game), in order. */
    public final List<Intent> outside = new ArrayList<>();

    @Test
    public void run() {
        launch();
        save();
        String steps = System.getProperty("steps", "").trim();
        for (String step : steps.isEmpty() ? new String[0] : steps.split("[\\s,]+")) {
            switch (step) {
                case "wait": waitFor(5000, 100); break;
                case "back": current().onBackPressed(); settle(); break;
                case "accept": clickDialogButton(Dialog.BUTTON_POSITIVE); break;
                case "alarms": alarms(); break;
                case "notice": tapNotice(notices().get(notices().size() - 1), null); break;
                case "shade": saveNotices(); break;
                default:
                    if (step.startsWith("install:")) {
                        install(step.substring(8));
                    } else if (step.startsWith("use:")) {
                        use(step.substring(4));
                    } else if (step.startsWith("text:")) {
                        tapText(step.substring(5).replace('_', ' '));
                    } else if (step.startsWith("notice:")) {
                        tapNotice(step.substring(7));
                    } else if (step.startsWith("drag:")) {
                        drag(step.split(":")[1], step.split(":")[2]);
                    } else {
                        tap(step);
                    }
            }
            waitFor(1000, 100);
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

    /** A certificate made for these runs (self-signed, EC P-256): on a device every app is signed. */
    private static final String SIGNER = "MIIBkjCCATmgAwIBAgIUcVDWwr8hoffr+LPI6xq+4KciclUwCgYIKoZIzj0EAwIwHjEcMBoGA1UEAwwTQXBwSG9zdCB0ZXN0IHNpZ25lcjAgFw0yNjEyMTgwMDI4MjhaGA8yMTI2MTEyNDAwMjgyOFowHjEcMBoGA1UEAwwTQXBwSG9zdCB0ZXN0IHNpZ25lcjBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABBqCh5yzdgw1l5mE8Vebx3YqlERYj/tgFrVGK9DOHs2qhbPMun2P4okZ6VCY99nCoayx9K0P8Q5/s/5WUJE1thOjUzBRMB0GA1UdDgQWBBTUrTBY4WvQVOhvMAAwTktO/jgk3TAfBgNVHSMEGDAWgBTUrTBY4WvQVOhvMAAwTktO/jgk3TAPBgNVHRMBAf8EBTADAQH/MAoGCCqGSM49BAMCA0cAMEQCIG0MYkI/GQaEp877krlmvZbWe7W5+mmkop2nfbfyGHskAiAafdS7sLNlc2pnGyGkV9I4tDz0im4m9qgzd5mDIm2uVw==";

    /**
     * Makes an installed package what a device holds for an app from the Play Store: signed, with
     * com.android.vending as its installer. The launch does this for the app itself.
     */
    public static void fromPlayStore(String packageName) {
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(packageName).signatures =
                new Signature[]{new Signature(Base64.decode(SIGNER, Base64.DEFAULT))};
        app().getPackageManager().setInstallerPackageName(packageName, "com.android.vending");
    }

    /**
     * The storage stats a device keeps for each installed app (Robolectric keeps none): its code
     * size is its APK's length. Stats a test has set stay; packages with no storage volume get none.
     */
    public static void storageStats() {
        StorageStatsManager manager = (StorageStatsManager) app().getSystemService(Context.STORAGE_STATS_SERVICE);
        for (ApplicationInfo info : app().getPackageManager().getInstalledApplications(0)) {
            if (info.storageUuid == null) {
                continue;
            }
            try {
                manager.queryStatsForPackage(info.storageUuid, info.packageName, Process.myUserHandle());
            } catch (PackageManager.NameNotFoundException | IOException absent) {
                StorageStats stats = new StorageStats();
                stats.codeBytes = info.sourceDir == null ? 0 : new File(info.sourceDir).length();
                shadowOf(manager).addStorageStats(info.storageUuid, info.packageName, Process.myUserHandle(), stats);
            }
        }
    }

    /**
     * The RAM a device reports (Robolectric reports 0 bytes of 0): 4 GB, 1.5 GB of it free. A
     * report a test has set stays.
     */
    public static void memory() {
        ActivityManager manager = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        if (info.totalMem == 0) {
            info.totalMem = 4L << 30;
            info.availMem = 3L << 29;
            info.threshold = 1L << 28;
            shadowOf(manager).setMemoryInfo(info);
        }
    }

    /**
     * The battery state a device always holds as a sticky broadcast (Robolectric has none): level
     * in percent, temperature in tenths of a degree Celsius, discharging, 4.1 V, good health.
     */
    public static void battery(int level, int tenthsCelsius) {
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsCelsius).putExtra(BatteryManager.EXTRA_VOLTAGE, 4100)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion").putExtra(BatteryManager.EXTRA_PLUGGED, 0)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD));
    }

    public Activity launchWithoutGrants() {
        fromPlayStore(app().getPackageName());
        if (app().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)) == null) {
            battery(80, 310);
        }
        // Robolectric's Bluetooth adapter starts in no state at all; a device's is off or on
        if (BluetoothAdapter.getDefaultAdapter().getState() == 0) {
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
        }
        storageStats();
        memory();
        // Robolectric's native graphics sets up its JNI classes at the first decode from a file
        // descriptor, and aborts the JVM when two threads (Glide's) do that first at once: the
        // main thread does it here first.
        File picture = new File(app().getCacheDir(), "first.png");
        try (FileOutputStream out = new FileOutputStream(picture); FileInputStream in = new FileInputStream(picture)) {
            Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            BitmapFactory.decodeFileDescriptor(in.getFD());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        ResolveInfo info = app().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return start(launcher);
    }

    /**
     * Closes every screen and service, as leaving the app does, so that no task of this run
     * (AsyncTask's queue is shared by the whole JVM) holds up the next one. Tests call it last.
     */
    public void close() {
        while (!screens.isEmpty()) {
            ActivityController<? extends Activity> screen = screens.remove(screens.size() - 1);
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        services.clear();
        shadowOf(Looper.getMainLooper()).idle();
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
        waitFor(millis, 5);
    }

    /**
     * As waitFor; each 100 ms step gives background threads realMillis of real time, since their
     * sleeps and file work take real time (the README run gives them all of it, as on a device).
     */
    public void waitFor(long millis, long realMillis) {
        for (long passed = 0; passed < millis; passed += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(realMillis);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            settle();
        }
    }

    /**
     * Runs what is due, starts each screen and service that was asked for and closes each finished
     * screen and stopped service.
     */
    public void settle() {
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null) {
                startOrLog(next);
                continue;
            }
            Intent service = shadowOf(app()).getNextStartedService();
            if (service != null) {
                startService(service);
                continue;
            }
            Intent stopped = shadowOf(app()).getNextStoppedService();
            if (stopped != null && stopped.getComponent() != null) {
                ServiceController<? extends Service> running = services.remove(stopped.getComponent().getClassName());
                if (running != null) {
                    running.destroy();
                }
                continue;
            }
            if (screens.size() > 1 && current().isFinishing()) {
                screens.remove(screens.size() - 1).pause().stop().destroy();
                screens.get(screens.size() - 1).restart().resume();
                continue;
            }
            for (int i = screens.size() - 2; i >= 0; i--) {
                if (screens.get(i).get().isFinishing()) {
                    screens.remove(i).destroy();
                }
            }
            return;
        }
    }

    /** Creates a service of the app the first time it is asked for, then hands it each start. */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals(app().getPackageName())) {
            return;
        }
        ServiceController<? extends Service> running = services.get(component.getClassName());
        try {
            if (running == null) {
                running = Robolectric.buildService((Class<? extends Service>) Class.forName(component.getClassName()), intent).create();
                services.put(component.getClassName(), running);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        running.withIntent(intent).startCommand(0, ++serviceStarts);
    }

    /**
     * A finger drawn over the view (id) through the cells of a 3x3 grid laid on it (digits 0-8,
     * left to right, top to bottom), as one touch: down, moves, up. Step form: drag:id:cells.
     */
    public void drag(String idName, String cells) {
        View view = find(app().getResources().getIdentifier(idName, "id", app().getPackageName()));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        float lastX = 0;
        float lastY = 0;
        for (int i = 0; i < cells.length(); i++) {
            int cell = cells.charAt(i) - '0';
            float x = at[0] + view.getWidth() * (cell % 3 * 2 + 1) / 6f;
            float y = at[1] + view.getHeight() * (cell / 3 * 2 + 1) / 6f;
            for (int part = i == 0 ? 4 : 1; part <= 4; part++) {
                float px = lastX + (x - lastX) * part / 4f;
                float py = lastY + (y - lastY) * part / 4f;
                touch(down, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, px, py);
            }
            lastX = x;
            lastY = y;
        }
        touch(down, MotionEvent.ACTION_UP, lastX, lastY);
        settle();
    }

    /** The time of each alarm the app has set comes: the system sends its PendingIntent. */
    public void alarms() {
        ShadowAlarmManager alarms = shadowOf(app().getSystemService(AlarmManager.class));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            alarms.fireAlarm(alarm);
        }
        settle();
    }

    /** An app is installed, and the system tells the apps listening for it (ACTION_PACKAGE_ADDED). */
    public void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = packageName;
        // its APK, as a device holds one for each installed app
        File apk = new File(app().getCacheDir(), packageName + ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(packageName.getBytes());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        // on the device's internal storage volume, with its storage stats
        info.applicationInfo.storageUuid = StorageManager.UUID_DEFAULT;
        shadowOf(app().getPackageManager()).installPackage(info);
        storageStats();
        launcherEntry(packageName);
        // signed and from the Play Store, so a virus scan of it stays off the network
        fromPlayStore(packageName);
        // an app with no icon of its own shows the system's default one
        shadowOf(app().getPackageManager()).setApplicationIcon(packageName, app().getDrawable(android.R.drawable.sym_def_app_icon));
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        settle();
    }

    /** Gives an installed app a launcher entry, as apps on a device have. */
    public static void launcherEntry(String packageName) {
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    /**
     * An app (installed if absent) that the user had in the foreground for two minutes until a
     * minute ago, as usage stats report it, with the icon a device gives every app.
     */
    public void use(String packageName) {
        try {
            app().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException absent) {
            install(packageName);
        }
        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.eraseColor(0xFF000000 | packageName.hashCode());
        shadowOf(app().getPackageManager()).setApplicationIcon(packageName, new BitmapDrawable(app().getResources(), icon));
        long now = System.currentTimeMillis();
        // a device's daily stats hold every app used that day; Robolectric answers per interval
        for (int interval : new int[]{UsageStatsManager.INTERVAL_BEST, UsageStatsManager.INTERVAL_DAILY}) {
            shadowOf(app().getSystemService(UsageStatsManager.class)).addUsageStats(interval,
                    ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
                            .setFirstTimeStamp(now - 600_000).setLastTimeStamp(now - 60_000)
                            .setLastTimeUsed(now - 60_000).setTotalTimeInForeground(120_000).build());
        }
    }

    /**
     * Taps the shown view of the current screen whose text is that; as with a finger, a view that
     * takes no clicks leaves the tap to the nearest parent that does (e.g. a list cell).
     */
    public void tapText(String text) {
        View view = findText(current().getWindow().getDecorView(), text);
        if (view == null) {
            throw new IllegalStateException("no text " + text + " on " + current().getClass().getSimpleName());
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The notifications the app shows, oldest first. */
    public static List<Notification> notices() {
        List<StatusBarNotification> shown = new ArrayList<>(Arrays.asList(
                shadowOf(app().getSystemService(NotificationManager.class)).getActiveNotifications()));
        shown.sort((a, b) -> Long.compare(a.getPostTime(), b.getPostTime()));
        List<Notification> notices = new ArrayList<>();
        for (StatusBarNotification notice : shown) {
            notices.add(notice.getNotification());
        }
        return notices;
    }

    /** A notification as the shade draws it. */
    private static View noticeView(Notification notice) {
        RemoteViews views = notice.contentView != null ? notice.contentView
                : Notification.Builder.recoverBuilder(app(), notice).createContentView();
        return views.apply(app(), new FrameLayout(app()));
    }

    /** Taps the view with that id on the notification that shows it. */
    public void tapNotice(String idName) {
        int id = app().getResources().getIdentifier(idName, "id", app().getPackageName());
        for (Notification notice : notices()) {
            if (noticeView(notice).findViewById(id) != null) {
                tapNotice(notice, idName);
                return;
            }
        }
        throw new IllegalStateException("no notification shows " + idName);
    }

    /**
     * Taps a notification: the view with that id on it, or with null the notification itself,
     * which sends its content intent (and, if auto-cancel, removes it), as a tap on a view of it
     * that has no action of its own does.
     */
    public void tapNotice(Notification notice, String idName) {
        View view = idName == null ? null
                : noticeView(notice).findViewById(app().getResources().getIdentifier(idName, "id", app().getPackageName()));
        if (view != null && view.hasOnClickListeners()) {
            view.performClick();
        } else {
            try {
                notice.contentIntent.send();
            } catch (PendingIntent.CanceledException e) {
                throw new IllegalStateException(e);
            }
            if ((notice.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                for (StatusBarNotification shown : shadowOf(app().getSystemService(NotificationManager.class)).getActiveNotifications()) {
                    if (shown.getNotification() == notice) {
                        app().getSystemService(NotificationManager.class).cancel(shown.getTag(), shown.getId());
                    }
                }
            }
        }
        settle();
    }

    /** Draws the notifications, oldest on top, into target/screens. */
    public File saveNotices() {
        LinearLayout shade = new LinearLayout(app());
        shade.setOrientation(LinearLayout.VERTICAL);
        shade.setBackgroundColor(Color.DKGRAY);
        for (Notification notice : notices()) {
            shade.addView(noticeView(notice));
        }
        int width = app().getResources().getDisplayMetrics().widthPixels;
        shade.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        shade.layout(0, 0, width, shade.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(shade.getMeasuredHeight(), 1), Bitmap.Config.ARGB_8888);
        shade.draw(new Canvas(bitmap));
        File file = new File(new File("target/screens"), String.format("%02d-notifications.png", ++shots));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("notifications saved: " + file);
        return file;
    }

    private void touch(long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        current().dispatchTouchEvent(event);
        event.recycle();
    }

    private void startOrLog(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals(app().getPackageName())) {
            System.out.println("started outside the app: " + intent);
            outside.add(intent);
            return;
        }
        // As Android does: SINGLE_TOP hands the intent to the target when it is already in front;
        // CLEAR_TASK with NEW_TASK closes every screen (CLEAR_TASK alone is ignored); CLEAR_TOP
        // closes those above the target, and the target too unless SINGLE_TOP hands it the intent.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && !screens.isEmpty()
                && current().getClass().getName().equals(component.getClassName()) && !current().isFinishing()) {
            screens.get(screens.size() - 1).newIntent(intent);
            return;
        }
        int newClear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        boolean clearTask = (intent.getFlags() & newClear) == newClear;
        for (int i = 0; i < screens.size(); i++) {
            if (clearTask || screens.get(i).get().getClass().getName().equals(component.getClassName())
                    && !screens.get(i).get().isFinishing()
                    && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                boolean singleTop = !clearTask && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
                while (screens.size() > (singleTop ? i + 1 : i)) {
                    screens.remove(screens.size() - 1).pause().stop().destroy();
                }
                if (singleTop) {
                    screens.get(i).newIntent(intent).restart().resume();
                    return;
                }
                break;
            }
        }
        start(intent);
    }

    /** Starts a screen of the app over the current one, as the system does for this intent. */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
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
        // A frame on a device is drawn at the time it shows; without it a view animation that has
        // ended (fillAfter) is drawn as at time 0, before it started.
        ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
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
