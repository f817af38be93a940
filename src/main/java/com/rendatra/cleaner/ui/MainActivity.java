/*
 * Runs the home screen of a device-cleaning app. It sets up the views and two endlessly rotating
 * ring animations, schedules repeating broadcasts, and sends each button, drawer or top-bar tap to
 * a feature screen. Several feature taps first check usage access through an app-ops query, and
 * storage-based features also check a storage permission; when either is missing, a guide dialog
 * or a permission prompt appears instead. When an interstitial ad is loaded and shown, the chosen
 * destination is kept in typeClick and opened only after the ad is dismissed, and the ad is
 * reloaded on every resume. Reminder extras go through checkIntent both at creation and from
 * onNewIntent.
 */
package com.rendatra.cleaner.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.db.MemoryHelper;
import com.rendatra.cleaner.module.applock.ui.AppLockConfigActivity;
import com.rendatra.cleaner.module.applock.ui.LockHomeActivity;
import com.rendatra.cleaner.module.applock.util.AppLockUtil;
import com.rendatra.cleaner.module.battery.SavingBatteryActivity;
import com.rendatra.cleaner.module.cpucooler.ui.CpuCoolerActivity;
import com.rendatra.cleaner.module.deepclean.ui.DeepCleanActivity;
import com.rendatra.cleaner.module.junk.ui.JunkCleanActivity;
import com.rendatra.cleaner.module.manageApp.ManageApplicationActivity;
import com.rendatra.cleaner.module.memory.ui.ManageMemoryActivity;
import com.rendatra.cleaner.module.speedgame.ui.AccelerateGameActivity;
import com.rendatra.cleaner.module.virus.KillVirusActivity;
import com.rendatra.cleaner.service.AppLockService;
import com.rendatra.cleaner.service.AutoProtectService;
import com.rendatra.cleaner.service.receive.AppReceiver;
import com.rendatra.cleaner.service.receive.RemindReceiver;
import com.rendatra.cleaner.utils.SharedPref;
import com.rendatra.cleaner.utils.UnifiedNativeUtils;
import com.rendatra.cleaner.widget.FontText;
import com.rendatra.cleaner.widget.MainView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Calendar;
import java.util.Locale;

/**
 * The home activity. Its animation and guide-view fields are shared by the overlay popup, the
 * usage-access dialog and the two inner animation classes. The onNoDoubleClick override switches
 * on the ids of the views registered in initMenuView, plus the top-bar ids.
 */
public class MainActivity extends BaseLinearLayoutActivity {
    private static final int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST = 111;
    /**
     * Boolean extra keys for launch intents. checkIntent reads RAM_BOOSTER, CLEAN and
     * BATTERY_SAVER from the intent.
     */
    public static final String RAM_BOOSTER = "ram_booster";
    public static final String CLEAN = "clean";
    public static final String BATTERY_SAVER = "battery_saver";
    public static final String APP_LOCK = "app_lock";
    public static final String SCAN_VIRUS = "scan_virus";
    public static final String OPEN_SETTING = "open_setting";
    public static final String NOTIFY_ORGANIZER = "notify_organizer";
    /**
     * Request code that requestPermission sends with the overlay settings screen, matched again in
     * onActivityResult.
     */
    private static final int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 101;

    private MainView mainRippleView;
    private ImageView ivRing;
    private Button btMemorySpeed;
    private ImageView ivViewCheck;
    private ImageView ivViewCheckRound;
    private ImageView ivHand;
    private ImageView ivClose;
    private View popupView;
    private WindowManager windowManager;
    private ValueAnimator valueAnimator;
    private Button btVirus;
    private Button btBattery;
    private ImageView ivShaddowView;
    private TextView tvCleaner;
    private DrawerLayout navDrawer;
    private FontText tvAntivirut;
    private FontText tvBattery;
    private FontText tvMemory;
    private FontText tvCpuCooler;
    private FontText tvSetting;
    private FontText tvFeedBack;
    private FontText tvShareApp;
    private FontText tvMoreApp;
    private FontText tvRateApp;
    private FontText tvPrivacy;
    private Button btnCpu;
    private FontText tvDeepClean;
    private FontText tvManageApp;
    private FontText tvAppLocker;
    private FontText tvBoosterGame;
    private ImageView ivAppLock;
    private AlarmManager alarmMgr;
    private PendingIntent alarmIntent;
    private ObjectAnimator animator;
    private ObjectAnimator ringAnimator;
    public TaskOpenService service;
    private MemoryHelper memoryHelper;
    private InterstitialAd mInterstitialAd;
    /**
     * Destination to open once the interstitial is dismissed: -1 junk clean, 0 memory, 1 virus
     * scan, 2 battery saver, and any other value the CPU cooler. Each click handler sets it just
     * before showing the ad.
     */
    private int typeClick = 0;
    private boolean isNeedShowBack = true;
    FirebaseAnalytics firebaseAnalytics;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setIdRootView(R.id.root_view);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Schedules an inexact repeating wakeup broadcast to AppReceiver, first firing now, with a
        // 6000 ms interval. Setting an alarm with a matching PendingIntent replaces the earlier
        // alarm, so calling this on every creation does not stack alarms. Any exception is printed
        // and creation carries on.
        try {
            alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(this, AppReceiver.class);
            alarmIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
            alarmMgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime(),
                    6000, alarmIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // AppLockService is started only when usage access is granted and at least one app is
        // locked. With access but no locked apps it is stopped. Without access its state is left
        // as it is.
        if (isAccessGranted(MainActivity.this)) {
            if (AppLockUtil.getInstance(MainActivity.this).getNumberAppLock() > 0) {
                startService(new Intent(MainActivity.this, AppLockService.class));
            } else {
                stopService(new Intent(MainActivity.this, AppLockService.class));
            }

        }


        // The flag is read with a default of true, so a missing key counts as a first run, and
        // SplashActivity is started on top of this screen.
        SharedPreferences pref = getSharedPreferences("App", MODE_PRIVATE);
        if (pref.getBoolean("isFirstRun", true)) {
            startActivity(new Intent(MainActivity.this, SplashActivity.class));
        }

        // The order matters. initMenuView registers a listener on ivRing, startView sets its
        // images, and startScan and startScanBg animate the ring views, so all of them need the
        // views that initView looks up. checkIntent runs last because it may open another screen
        // right away.
        checkServiceAlarm();
        initView();
        initMenuView();
        startView();
        startScan();
        startScanBg();
        checkIntent(getIntent());
        // Real-time protection is restarted from the application context whenever its stored flag
        // is true.
        if (SharedPref.getKeyBoolean(getApplicationContext(), SharedPref.key_realime_protect)) {
            getApplicationContext().startService(new Intent(getApplicationContext(), AutoProtectService.class));
        }

        // The ads SDK is initialised with an empty completion callback. Ad loading in onResume
        // does not wait for this to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        new UnifiedNativeUtils().refreshAd(MainActivity.this, 3);
        // One font is loaded from assets and applied to all four feature buttons below.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/HNlight.ttf");
        btMemorySpeed.setTypeface(typeFace);
        // Memory button: it logs the tap with the device name and requires usage access. With a
        // network and a loaded ad, the ad is shown and openMemory runs on dismissal through
        // typeClick 0. In every other case openMemory runs at once.
        btMemorySpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("Model", Build.DEVICE);
                firebaseAnalytics.logEvent("cleaner_memory_click", bundle);
                if (isAccessGranted(MainActivity.this)) {
                    if (isNetworkConnected()){
                        if (mInterstitialAd != null) {
                            typeClick = 0;
                            mInterstitialAd.show(MainActivity.this);
                        }else{
                            openMemory();
                        }
                    }else{
                        openMemory();
                    }
                } else {
                    dialogPermisstionAccess();
                }

            }
        });

        btVirus.setTypeface(typeFace);
        // Virus button: it skips the usage-access check. With a network and a loaded ad, it defers
        // KillVirusActivity behind the ad using typeClick 1.
        btVirus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("Model", Build.DEVICE);
                firebaseAnalytics.logEvent("cleaner_virus_click", bundle);
                if (isNetworkConnected()){
                    if (mInterstitialAd != null) {
                        typeClick = 1;
                        mInterstitialAd.show(MainActivity.this);
                    }else{
                        Intent intent = new Intent(MainActivity.this, KillVirusActivity.class);
                        startActivity(intent);
                    }
                }else {
                    Intent intent = new Intent(MainActivity.this, KillVirusActivity.class);
                    startActivity(intent);
                }
            }
        });

        btBattery.setTypeface(typeFace);
        // Battery button: it requires usage access and, like the memory button, defers
        // SavingBatteryActivity behind the ad using typeClick 2 only when a network is present.
        btBattery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("Model", Build.DEVICE);
                firebaseAnalytics.logEvent("cleaner_battery_click", bundle);
                if (isAccessGranted(MainActivity.this)) {
                    if (isNetworkConnected()){
                        if (mInterstitialAd != null) {
                            typeClick = 2;
                            mInterstitialAd.show(MainActivity.this);
                        }else
                        launchActivity(SavingBatteryActivity.class);
                    }else {
                        launchActivity(SavingBatteryActivity.class);
                    }

                } else {
                    dialogPermisstionAccess();
                }
            }
        });

        btnCpu.setTypeface(typeFace);
        // CPU button: it has no access or network check. A loaded ad is always shown first, and
        // typeClick 3 lands in the final else branch of the dismissal dispatch.
        btnCpu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("Model", Build.DEVICE);
                firebaseAnalytics.logEvent("cleaner_cpu_click", bundle);
                if (mInterstitialAd != null) {
                    typeClick = 3;
                    mInterstitialAd.show(MainActivity.this);
                }else{
                    Intent intent = new Intent(MainActivity.this, CpuCoolerActivity.class);
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on every resume gets a fresh ad after one is used up or fails. Returning from a
        // shown ad's destination resumes this activity, and that triggers the next load.
        loadInterstitialAd();
    }

    /**
     * Loads an interstitial asynchronously. On success mInterstitialAd is set and given a
     * dismissal callback; on failure it is set to null. Click handlers test that field to choose
     * between showing the ad and navigating directly.
     */
    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        // Dispatches on the typeClick stored by whichever handler showed the ad.
                        // Any value other than -1, 0, 1 or 2 opens the CPU cooler.
                        if (typeClick == -1) {
                            Intent intent = new Intent(MainActivity.this, JunkCleanActivity.class);
                            startActivity(intent);
                        } else if (typeClick == 0) {
                            openMemory();
                        } else if (typeClick == 1) {
                            Intent intent = new Intent(MainActivity.this, KillVirusActivity.class);
                            startActivity(intent);
                        } else if (typeClick == 2) {
                            launchActivity(SavingBatteryActivity.class);
                        } else {
                            Intent intent = new Intent(MainActivity.this, CpuCoolerActivity.class);
                            startActivity(intent);
                        }
                        // Cleared after dismissal so later taps navigate directly until onResume
                        // loads another ad.
                        mInterstitialAd = null;
                    }
                });

            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // A null ad makes every click handler fall back to direct navigation.
                mInterstitialAd = null;
            }
        });
    }

     /**
      * Junk clean needs usage access and then the storage permission checked by
      * isReadStorageAllowed. A missing permission shows the request dialog with code 105, and
      * onRequestPermissionsResult opens JunkCleanActivity on grant. With both granted, a loaded ad
      * is shown first using typeClick -1.
      */
     public void openJunkClean() {
        Bundle bundle = new Bundle();
        bundle.putString("Model", Build.DEVICE);
        firebaseAnalytics.logEvent("cleaner_hunk_click", bundle);
        if (isAccessGranted(MainActivity.this)) {
            if (isReadStorageAllowed()) {
                if (mInterstitialAd != null) {
                    typeClick = -1;
                    mInterstitialAd.show(MainActivity.this);
                } else {
                    Intent intent = new Intent(MainActivity.this, JunkCleanActivity.class);
                    startActivity(intent);
                }
            } else {
                dialogPermisstionRequest(105);
            }
        } else {
            dialogPermisstionAccess();
        }
    }

    /**
     * Opens app lock after checking usage access. The pattern password decides the screen: empty
     * means none has been set, so AppLockConfigActivity opens; otherwise LockHomeActivity opens.
     */
    public void openAppLock() {
        Bundle bundle = new Bundle();
        bundle.putString("Model", Build.DEVICE);
        firebaseAnalytics.logEvent("cleaner_appLock_click", bundle);

        if (isAccessGranted(MainActivity.this)) {
            // From M on, overlay permission is required first, and without it the config screen
            // opens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                if (!Settings.canDrawOverlays(MainActivity.this)) {
                    startActivity(new Intent(MainActivity.this, AppLockConfigActivity.class));
                    return;
                } else {
                    // An empty stored pattern means no lock has been configured yet.
                    if (AppLockUtil.getInstance(getApplicationContext()).getPatternPass().equals("")) {
                        Intent intent = new Intent(MainActivity.this, AppLockConfigActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(MainActivity.this, LockHomeActivity.class);
                        startActivity(intent);
                    }
                }
            else {
                // Reached below M, where overlay permission isn't checked. This else pairs
                // with the SDK check because the inner if/else is already complete.
                if (AppLockUtil.getInstance(getApplicationContext()).getPatternPass().equals("")) {
                    Intent intent = new Intent(MainActivity.this, AppLockConfigActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MainActivity.this, LockHomeActivity.class);
                    startActivity(intent);
                }
            }
        } else {
            dialogPermisstionAccess();
        }
    }

    /**
     * Returns false when there is no active network or it is not connected. The active network
     * info is fetched twice, once for the null test and once for the state.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    private boolean checkWriteExternalPermission()
    {
        String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        int res = checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    private boolean checReadExternalPermission()
    {
        String permission = "android.permission.READ_EXTERNAL_STORAGE";
        int res = checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Starts the given activity class with a plain explicit intent from this activity.
     */
    public void launchActivity(Class activity) {
        startActivity(new Intent(this, activity));
    }

    /**
     * "time_line" holds epoch milliseconds as a string. With no key, or with a stamp older than
     * 180000 ms (three minutes), ManageMemoryActivity opens; otherwise SafeResultActivity opens.
     * Example: stored 1000000 and now 1100000 gives 100000, which is not above 180000, so
     * SafeResultActivity. A non-numeric value makes Long.parseLong throw.
     */
    public void openMemory(){
        if (!SharedPref.check(getApplicationContext(), "time_line"))
            launchActivity(ManageMemoryActivity.class);
        else {
            if (System.currentTimeMillis() - Long.parseLong(SharedPref.getKey(getApplicationContext(), "time_line")) > 180000)
                launchActivity(ManageMemoryActivity.class);
            else
                launchActivity(SafeResultActivity.class);
        }
    }
    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is granted to this app.
     */
    private boolean isReadStorageAllowed() {
        int result = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;
        return false;
    }

    /**
     * Asks AppOpsManager whether the usage-stats op is allowed for this app's uid. On KitKat and
     * below the mode is fixed at 0, which equals MODE_ALLOWED, so the result there is always true.
     * If the package lookup fails, the result is false.
     */
    private boolean isAccessGranted(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT ? appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName) : 0;
            return (mode == AppOpsManager.MODE_ALLOWED);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Only the overlay settings screen launched by requestPermission uses this code. That screen
     * is launched only on Marshmallow and above, so canDrawOverlays is available here, and the
     * popup is shown once the user has granted the permission.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE) {
            if (Settings.canDrawOverlays(this)) {
                showWindowManager();
            }
        }
    }

    /**
     * Schedules a daily reminder broadcast to RemindReceiver unless one already exists.
     * FLAG_NO_CREATE returns null when no PendingIntent matches this action, receiver and request
     * code 6, and null means the alarm must be created.
     */
    private void checkServiceAlarm() {
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

        Intent alarm = new Intent(getApplicationContext(), RemindReceiver.class);
        alarm.setAction("com.my.package.MY_UNIQUE_ACTION");
        boolean isWorking = (PendingIntent.getBroadcast(getApplicationContext(), 6, alarm, PendingIntent.FLAG_NO_CREATE) != null);
        if (!isWorking) {
            Intent alarmIntent = new Intent(MainActivity.this, RemindReceiver.class);
            alarmIntent.setAction("com.my.package.MY_UNIQUE_ACTION");
            Calendar calendar = Calendar.getInstance();
            // Only the hour and minute are set, so the seconds and milliseconds keep their current
            // values. If 20:45 has already passed today, the first trigger is in the past, and
            // AlarmManager delivers it right away before repeating daily.
            calendar.set(Calendar.HOUR_OF_DAY, 20);
            calendar.set(Calendar.MINUTE, 45);
            int ALARM_ID = 6;
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), ALARM_ID, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            am.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }

    /**
     * Returns true when accessibility is globally on and the colon-separated list of enabled
     * services contains "package/canonical class name", compared case-insensitively. Example: the
     * setting "a/b:pkg/pkg.Svc" is split into "a/b" and "pkg/pkg.Svc", and only the second could
     * match.
     */
    public boolean isAccessibilityServiceEnabled(Context context, Class<?> service) {
        String prefString = context.getPackageName() + "/" + service.getCanonicalName();
        TextUtils.SimpleStringSplitter splitter = null;


        ContentResolver resolver = context.getContentResolver();
        if ((Settings.Secure.getInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 0) == 1)) {
            splitter = new TextUtils.SimpleStringSplitter(':');
            String settingValue = Settings.Secure.getString(
                    resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            splitter.setString(settingValue);
            while (splitter.hasNext()) {
                String componentName = splitter.next();
                if ((prefString != null) && (prefString.equalsIgnoreCase(componentName))) {
                    return true;
                }
            }
        }
        return false;
    }

    private void initView() {
        tvCleaner = findViewById(R.id.tv_clean);
        btMemorySpeed = findViewById(R.id.bt_memory_speed);
        mainRippleView = findViewById(R.id.scan_layout);
        ivShaddowView = findViewById(R.id.iv_ring_shaddow_view);
        ivRing = findViewById(R.id.iv_ring);
        btVirus = findViewById(R.id.bt_virus);
        btBattery = findViewById(R.id.bt_battery);
        btnCpu = findViewById(R.id.bt_cpu);
        ivAppLock=findViewById(R.id.iv_app_lock);
    }

    /**
     * Passes the menu drawable and app title to the base class and sets the two ring images. The
     * inner ring is scaled to 0.71 against 0.7 for the shadow, so it sits very slightly larger.
     */
    private void startView() {


        setImageResourceView(R.drawable.main_more_selector);
        setTextVIew(getResources().getString(R.string.app_cleaner));
        ivShaddowView.setImageResource(R.drawable.ic_main_file_ring_bg);
        ivRing.setImageResource(R.drawable.ic_main_file_ring_bg_inner);


        ivShaddowView.setScaleX(0.7f);
        ivRing.setScaleX(0.71f);
        ivShaddowView.setScaleY(0.7f);
        ivRing.setScaleY(0.71f);
    }

    /**
     * Looks up the drawer and menu views and registers this activity as their click listener, so
     * every tap lands in onNoDoubleClick. It must run after initView because ivRing and ivAppLock
     * come from there.
     */
    private void initMenuView() {
        tvAntivirut = findViewById(R.id.tv_viruts);
        tvBattery = findViewById(R.id.tv_battery);
        tvMemory = findViewById(R.id.tv_memory_booter);
        tvCpuCooler = findViewById(R.id.tv_cpu_cooler);
        navDrawer = findViewById(R.id.draw_layout);
        tvSetting = findViewById(R.id.tv_setting);
        tvFeedBack = findViewById(R.id.tv_feed_back);
        tvShareApp = findViewById(R.id.tv_share_app);
        tvMoreApp = findViewById(R.id.tv_more_app);
        tvRateApp = findViewById(R.id.tv_rate_app);
        tvPrivacy = findViewById(R.id.tv_privacy);
        tvDeepClean=findViewById(R.id.tv_deep_clean);
        tvManageApp=findViewById(R.id.tv_manage_apk);
        tvAppLocker=findViewById(R.id.tv_app_locker);
        tvBoosterGame=findViewById(R.id.tv_booster_game);
        tvAntivirut.setOnClickListener(this);
        tvBattery.setOnClickListener(this);
        tvMemory.setOnClickListener(this);
        tvCpuCooler.setOnClickListener(this);
        tvSetting.setOnClickListener(this);
        tvFeedBack.setOnClickListener(this);
        tvShareApp.setOnClickListener(this);
        tvMoreApp.setOnClickListener(this);
        tvRateApp.setOnClickListener(this);
        tvPrivacy.setOnClickListener(this);
        ivRing.setOnClickListener(this);
        tvDeepClean.setOnClickListener(this);
        tvManageApp.setOnClickListener(this);
        tvAppLocker.setOnClickListener(this);
        tvBoosterGame.setOnClickListener(this);
        ivAppLock.setOnClickListener(this);
    }

    /**
     * Sets the process default locale, updates the base context resources and stores the language
     * under "Lang". Views already inflated keep their text; only resources read afterwards use the
     * new locale.
     */
    public void setLocale(String lang) {

        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        SharedPref.putKey(getBaseContext(), "Lang", lang);
    }

    /**
     * The rationale result is ignored, and WRITE_EXTERNAL_STORAGE is always requested with the
     * caller's code.
     */
    private void requestStoragePermission(int requestcode) {
        ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                requestcode);
    }

    /**
     * Requests READ_EXTERNAL_STORAGE with the given code only when it is not already granted.
     */
    public void checkReadExternalStoragePermission(int requestcode) {
        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    requestcode);
        }
    }

    /**
     * Each known code logs its event and, when the first result is granted, opens that feature's
     * screen. Denial only logs. Only grantResults[0] is checked, and an empty array counts as
     * denied, which happens when a request is cancelled.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 105:
                Bundle bundle1 = new Bundle();
                bundle1.putString("Model", Build.DEVICE);
                firebaseAnalytics.logEvent("cleaner_junk_click", bundle1);
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(MainActivity.this, JunkCleanActivity.class));
                    Log.e("value", "Permission Granted, .");
                } else {
                    Log.e("value", "Permission Denied, .");
                }
                break;
            case 107:
                Bundle bundle3 = new Bundle();
                bundle3.putString("Model", Build.DEVICE);
                firebaseAnalytics.logEvent("cleaner_deep_click", bundle3);
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(MainActivity.this, DeepCleanActivity.class));
                    Log.e("value", "Permission Granted, .");
                } else {
                    Log.e("value", "Permission Denied, .");
                }
                break;
            case 108:
                Bundle bundle4 = new Bundle();
                bundle4.putString("Model", Build.DEVICE);
                firebaseAnalytics.logEvent("cleaner_app_click", bundle4);
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(MainActivity.this, ManageApplicationActivity.class));
                    Log.e("value", "Permission Granted, .");
                } else {
                    Log.e("value", "Permission Denied, .");
                }
                break;
            case 109:
                Bundle bundle5 = new Bundle();
                bundle5.putString("Model", Build.DEVICE);
                firebaseAnalytics.logEvent("cleaner_game_click", bundle5);
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(MainActivity.this, AccelerateGameActivity.class));
                    Log.e("value", "Permission Granted, .");
                } else {
                    Log.e("value", "Permission Denied, .");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the permission guide as a system overlay at the bottom of the screen. If the overlay
     * permission is missing, requestPermission opens settings instead, and onActivityResult calls
     * this method again once it is granted. FLAG_NOT_FOCUSABLE keeps key input going to the
     * windows underneath.
     */
    public void showWindowManager() {
        if (requestPermission())
            return;
        int LAYOUT_FLAG;
        WindowManager.LayoutParams params;
        // From O on only TYPE_APPLICATION_OVERLAY is allowed; lower levels use TYPE_SYSTEM_ERROR.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater) getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        // Assigning the guide views to the shared fields means startAnimWindow animates this
        // popup. If the access dialog runs later, it overwrites these fields.
        popupView = inflater.inflate(R.layout.permission_guide_layout, null);
        windowManager.addView(popupView, params);
        ivViewCheck = popupView.findViewById(R.id.view_check);
        ivViewCheckRound = popupView.findViewById(R.id.view_check_round);
        ivHand = popupView.findViewById(R.id.iv_hand);
        ivClose = popupView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The endless animator is stopped before the view is removed, so it no longer
                // updates detached views.
                if (valueAnimator != null) valueAnimator.cancel();
                windowManager.removeView(popupView);
            }
        });

        // Deferred by a second so the popup is laid out before startAnimWindow reads view sizes.
        // Read earlier, widths and positions are 0, so distance is 0 and nothing moves.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnimWindow();
            }
        }, 1000);
    }

    /**
     * Returns true only when it has sent the user to the overlay settings screen, which happens on
     * Marshmallow and above when the permission is missing. Callers treat true as "stop now and
     * wait for onActivityResult".
     */
    public boolean requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
            return true;
        }
        return false;
    }

    private void startAnimWindow() {
        // Horizontal distance in pixels from the hand's centre to the round check's centre. With
        // the round check centred at 300 and the hand at 100, distance is 200, and each cycle runs
        // 0 → 200 → 400.
        float distance = (ivViewCheckRound.getWidth() / 2.0f + ivViewCheckRound.getLeft()) - (ivHand.getWidth() / 2.0f + ivHand.getLeft());
        // Three keyframes let one cycle cover a movement phase (0 to distance) and a second phase
        // (distance to twice distance) that UpdateAnimation splits into check-on and reset parts.
        // Each cycle takes 1000 ms and restarts from 0 forever.
        valueAnimator = ValueAnimator.ofFloat(0, distance, distance * 2);
        valueAnimator.setDuration(1000);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.addUpdateListener(new UpdateAnimation(distance));
        valueAnimator.addListener(new AddListener());
        valueAnimator.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The animator is created only once, and the isStarted guard keeps repeated calls from
     * restarting it. The shadow ring turns from 0 to 359 degrees every 5000 ms at a constant speed
     * and repeats forever.
     */
    public void startScan() {
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(ivShaddowView, "rotation", 0, 359);
            animator.setDuration(5000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
        }
        if (animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    /**
     * Same as startScan, but the inner ring turns from 359 down to 0, so the two rings spin in
     * opposite directions.
     */
    public void startScanBg() {
        if (ringAnimator == null) {
            ringAnimator = ObjectAnimator.ofFloat(ivRing, "rotation", 359, 0);
            ringAnimator.setDuration(5000);
            ringAnimator.setRepeatCount(ValueAnimator.INFINITE);
            ringAnimator.setInterpolator(new LinearInterpolator());
        }
        if (ringAnimator != null && !ringAnimator.isStarted()) {
            ringAnimator.start();
        }
    }

    @Override
    protected void onNoDoubleClick(View view) {
        switch (view.getId()) {
            case R.id.tv_booster_game:
                // Game booster follows the same gate as deep clean: usage access first, then
                // storage, with request code 109 when storage is missing.
                if (isAccessGranted(MainActivity.this)) {
                    if (isReadStorageAllowed()) {
                        startActivity(new Intent(MainActivity.this, AccelerateGameActivity.class));
                    } else {
                        dialogPermisstionRequest(109);
                    }
                } else {
                    dialogPermisstionAccess();
                }
                break;

            case R.id.iv_ring:
                openJunkClean();
                break;
            // Toggles the drawer at the start edge, then also calls openOptionsMenu.
            case R.id.top_left_id:
                if (!navDrawer.isDrawerOpen(Gravity.START)) {
                    navDrawer.openDrawer(Gravity.START);
                } else {
                    navDrawer.closeDrawer(Gravity.START);
                }
                openOptionsMenu();
                break;
            case R.id.top_right_ids:
                // Opens a fixed web page in whatever app handles VIEW for that URI. There is no
                // catch here, so a missing handler throws ActivityNotFoundException.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com.vn/"));
                startActivity(browserIntent);
                break;
            case R.id.tv_memory_booter:
               openMemory();
                break;
            case R.id.tv_battery:
                launchActivity(SavingBatteryActivity.class);
                break;
            case R.id.tv_viruts:
                startActivity(new Intent(MainActivity.this, KillVirusActivity.class));
                break;
            case R.id.tv_cpu_cooler:
                startActivity(new Intent(MainActivity.this, CpuCoolerActivity.class));
                break;
            case R.id.tv_setting:
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
                break;
            case R.id.tv_feed_back:
                // The message/rfc822 type limits the chooser to email-capable apps. The recipient,
                // subject and body are preset.
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL,
                        new String[]{"youremail@yahoo.com"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "subject");
                emailIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        "message");
                emailIntent.setType("message/rfc822");
                startActivity(Intent.createChooser(emailIntent,
                        "Choose an Email client :"));
                break;
            case R.id.tv_share_app:
                // Any failure to start the share sheet is logged and swallowed.
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey, download this app!");
                    startActivity(sendIntent);
                } catch (Exception e) {
                    Log.e("ShareApp", e.getMessage());
                }
                break;
            case R.id.tv_more_app:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
                } catch (ActivityNotFoundException e) {
                }
                break;
            case R.id.tv_rate_app:
                // Tries the store app through the market scheme first, then falls back to the web
                // store page. If neither has a handler, nothing happens.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getPackageName())));
                } catch (final ActivityNotFoundException e) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    } catch (ActivityNotFoundException e1) {
                    }
                }
                break;
            case R.id.tv_privacy:
                // Unlike the other links, a missing browser is reported to the user with a toast.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://developer.example/policy-privacy.html")));
                } catch (ActivityNotFoundException e1) {
                    Toast.makeText(MainActivity.this, "No application can handle this request. Please install a webbrowser", Toast.LENGTH_LONG).show();
                    e1.printStackTrace();
                }
                break;
            case R.id.tv_deep_clean:
                // Deep clean needs usage access and then storage. A missing storage permission
                // shows the request dialog with code 107, and onRequestPermissionsResult opens the
                // screen on grant.
                if (isAccessGranted(MainActivity.this)) {
                    if (isReadStorageAllowed()) {
                        startActivity(new Intent(MainActivity.this, DeepCleanActivity.class));
                    } else {
                        dialogPermisstionRequest(107);
                    }
                } else {
                    dialogPermisstionAccess();
                }

                break;
            case R.id.tv_manage_apk:
                // Manage apps follows the same gate, with request code 108.
                if (isAccessGranted(MainActivity.this)) {
                    if (isReadStorageAllowed()) {
                        startActivity(new Intent(MainActivity.this, ManageApplicationActivity.class));
                    } else {
                        dialogPermisstionRequest(108);
                    }
                } else {
                    dialogPermisstionAccess();
                }
                break;
            case R.id.tv_app_locker:
                openAppLock();
                break;
            case R.id.iv_app_lock:
                openAppLock();
                break;
            default:
                break;
        }
        // The base handler runs after this switch, for every id including ones not matched here.
        super.onNoDoubleClick(view);
    }

    /**
     * Confirmation dialog using the exit layout: OK finishes this activity, cancel only dismisses.
     * Tapping outside also dismisses it.
     */
    public void warningCleanCache() {
        final Dialog dialog = new Dialog(MainActivity.this);
        LayoutInflater layoutInflater = (LayoutInflater) MainActivity.this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            View view = layoutInflater.inflate(R.layout.dialog_exit_app, null, false);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(view);
            final FrameLayout layoutOk = view.findViewById(R.id.fl_ok);
            final FrameLayout layoutCancel = view.findViewById(R.id.fl_cancel);
            layoutOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            layoutCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.show();
        }
    }

    /**
     * Non-cancelable prompt. OK requests WRITE_EXTERNAL_STORAGE and then READ_EXTERNAL_STORAGE
     * (only if not yet granted) with the same code, so onRequestPermissionsResult maps either
     * result to the same feature. Cancel does nothing.
     */
    public void dialogPermisstionRequest(final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(R.string.request_permisstion));
        builder.setMessage(getResources().getString(R.string.desc_permisstion));
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                requestStoragePermission(requestCode);
                checkReadExternalStoragePermission(requestCode);
            }
        }).setNegativeButton(getResources().getString(R.string.sm_btn_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * Guide dialog for usage access using the same layout as the overlay popup. It rebinds the
     * shared guide fields to this dialog's views, so the delayed startAnimWindow animates these
     * views. Okay opens usage-access settings and closes the dialog.
     */
    public void dialogPermisstionAccess() {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            LayoutInflater layoutInflater = (LayoutInflater) MainActivity.this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                View view = layoutInflater.inflate(R.layout.permission_guide_layout, null, false);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setContentView(view);
                ivViewCheck = dialog.findViewById(R.id.view_check);
                ivViewCheckRound = dialog.findViewById(R.id.view_check_round);
                ivHand = dialog.findViewById(R.id.iv_hand);
                ivClose = dialog.findViewById(R.id.iv_close);
                final FontText text = dialog.findViewById(R.id.tv_okay);
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
                // Started a second after show() so the dialog's views have sizes when distance is
                // computed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startAnimWindow();
                    }
                }, 1000);
                dialog.show();
            }
        }
    }

    /** A reminder tapped while this screen is on top arrives here (SINGLE_TOP). */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkIntent(intent);
    }

    /**
     * Handles reminder extras in priority order: RAM booster, then clean, then battery saver. Only
     * the first true flag is acted on. A null intent or no flags does nothing.
     */
    public void checkIntent(Intent intent) {
        if (intent != null) {
            boolean isRamBooster = intent.getBooleanExtra(RAM_BOOSTER, false);
            boolean isClean = intent.getBooleanExtra(CLEAN, false);
            boolean isBatterySaver = intent.getBooleanExtra(BATTERY_SAVER, false);

            if (isRamBooster) {
                openMemory();
            } else if (isClean) {
                openJunkClean();
            } else if (isBatterySaver) {
                startActivity(new Intent(MainActivity.this, SavingBatteryActivity.class));
            }
        }
    }

    /**
     * Worker thread that does nothing but wait until five minutes have passed since it was
     * constructed. timeMillis is stamped at construction, not when run starts.
     */
    public class TaskOpenService extends Thread {
        public boolean isCheckService;
        public long timeMillis = System.currentTimeMillis();
        Context context;

        public TaskOpenService(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            super.run();
            // Waits in 300 ms steps until five minutes have passed since creation.
            while (System.currentTimeMillis() - timeMillis <= 300000) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    // An interrupt is only printed; the loop keeps going, so interrupting does not
                    // end the wait early.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets the first-phase state at animation start, a background check with the round check
     * visible, so the first frame matches what UpdateAnimation draws for small values.
     */
    public class AddListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationStart(Animator animation) {
            ivViewCheck.setImageResource(R.drawable.icon_check_background);
            ivViewCheckRound.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves the guide's hand and check views as the animator runs. width is the distance
     * computed in startAnimWindow.
     */
    public class UpdateAnimation implements ValueAnimator.AnimatorUpdateListener {
        private float width;

        public UpdateAnimation(float width) {
            this.width = width;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            float currentValue = (float) MainActivity.this.valueAnimator.getAnimatedValue();
            // Trace with width 200. From 0 to 200 the hand moves right by the value, while the
            // round check starts at -200 and moves to 0. Because -200 places it over the hand's
            // centre, the two travel together to the round check's laid-out spot.
            if (currentValue <= width) {
                ivViewCheck.setImageResource(R.drawable.icon_check_background);
                ivViewCheckRound.setVisibility(View.VISIBLE);
                ivViewCheckRound.setTranslationX(-(width - currentValue));
                ivHand.setTranslationX(currentValue);
            } else {
                // From 200 to 360 (1.8 × 200) the check shows as on and the round check is hidden.
                // From 360 to 400 the check shows as off and both views return to translation 0,
                // ready for the restart.
                if (currentValue <= 1.8f * width) {
                    ivViewCheck.setImageResource(R.drawable.icon_check_on);
                    ivViewCheckRound.setVisibility(View.INVISIBLE);
                } else {
                    ivViewCheck.setImageResource(R.drawable.icon_check_off);
                    ivViewCheckRound.setVisibility(View.INVISIBLE);
                    ivHand.setTranslationX(0);
                    ivViewCheckRound.setTranslationX(0);
                }
            }
        }
    }
}
