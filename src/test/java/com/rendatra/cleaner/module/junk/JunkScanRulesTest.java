/*
 * Robolectric tests of what each scan on the junk screen counts as junk. File tests write plain or
 * sparse files under external storage, open JunkCleanActivity through scan(), and read each
 * group's children from the list's adapter once Clean is enabled. App tests register fake packages
 * with the shadow package manager and fake cache sizes with the storage stats service. The Android
 * 7 test instead runs ProcessScanTask by itself over fake usage stats and collects what onFinish
 * receives.
 */
package com.rendatra.cleaner.module.junk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.rendatra.cleaner.AppHost;
import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.junk.callback.IScanCallback;
import com.rendatra.cleaner.module.junk.model.JunkGroup;
import com.rendatra.cleaner.module.junk.model.JunkInfo;
import com.rendatra.cleaner.module.junk.task.ProcessScanTask;
import com.rendatra.cleaner.module.junk.ui.JunkCleanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What each scan of the junk screen counts as junk, as the screen's groups show it.
 */
@RunWith(RobolectricTestRunner.class)
public class JunkScanRulesTest {
    /**
     * Set in setUp, so every path in a test is relative to external storage.
     */
    private File root;

    @Before
    public void setUp() {
        AppHost.grantAll();
        root = Environment.getExternalStorageDirectory();
    }

    @Test
    public void apkFilesCountUpToFourFoldersDeepAndLogFilesAtAnyDepth() throws IOException {
        // top.apk sits at the top, deep.apk four folders down and too_deep.apk five down. The log
        // is seven folders down. The .txt and .db files must appear in neither the APK group nor
        // the temp group.
        file("top.apk", 10);
        file("1/2/3/4/deep.apk", 20);
        file("1/2/3/4/5/too_deep.apk", 30);
        file("1/2/3/4/5/6/7/deep.log", 40);
        file("a/notes.txt", 60);
        file("a/data.db", 70);

        ExpandableListAdapter groups = scan();

        // too_deep.apk is excluded, so the APK group's size is 10 + 20 = 30 bytes, which the next
        // check confirms.
        assertEquals(Arrays.asList("deep.apk", "top.apk"), names(groups, JunkGroup.GROUP_APK));
        assertEquals(Arrays.asList("deep.log"), names(groups, JunkGroup.GROUP_TMP));
        assertEquals(30L, ((JunkGroup) groups.getGroup(JunkGroup.GROUP_APK)).mSize);
    }

    @Test
    public void largeFilesAreOverFiftyMillionBytesAndNeitherApkNorLog() throws IOException {
        // edge.mkv is exactly 50,000,000 bytes, so it is not over the limit and must be left out.
        // The large .apk and .log files go to their own groups instead of the large-file group.
        sparse("Movies/film.mkv", 50_000_001L);
        sparse("Movies/edge.mkv", 50_000_000L);
        sparse("Download/huge.apk", 60_000_000L);
        sparse("logs/huge.log", 70_000_000L);
        sparse("Movies/bigger.mp4", 80_000_000L);

        ExpandableListAdapter groups = scan();

        // The expected order puts the 80,000,000-byte file before the 50,000,001-byte one.
        assertEquals(Arrays.asList("bigger.mp4", "film.mkv"), names(groups, JunkGroup.GROUP_BIGFILE));
        assertEquals(Arrays.asList("huge.apk"), names(groups, JunkGroup.GROUP_APK));
        assertEquals(Arrays.asList("huge.log"), names(groups, JunkGroup.GROUP_TMP));
    }

    @Test
    public void thumbnailsAreTheFilesOfAThumbnailsFolderInsideATopFolder() throws IOException {
        // Only 1.jpg and 2.jpg should count. Their folders start with .thumbnails and sit inside a
        // top folder. 3.jpg's folder is at the root, and 4.jpg's folder is two levels down.
        file("DCIM/.thumbnails/1.jpg", 10);
        file("Pictures/.thumbnails_old/2.jpg", 10);
        file(".thumbnails/3.jpg", 10);
        file("DCIM/Camera/.thumbnails/4.jpg", 10);

        ExpandableListAdapter groups = scan();

        List<String> thumbs = names(groups, JunkGroup.GROUP_THUMB);
        // Sorted before comparing, so the check does not depend on the order the scan lists them
        // in.
        thumbs.sort(null);
        assertEquals(Arrays.asList("1.jpg", "2.jpg"), thumbs);
    }

    @Test
    public void appsShowWithTheirCacheAndOnlyCachesOverSixteenKbCountAsCache() {
        // The process group lists both non-system apps. The cache group keeps only caches over 16
        // KB, so small's 10,000 bytes is dropped and the system app's 200,000 bytes comes first,
        // largest first.
        app("com.example.big", 0, 100_000L);
        app("com.example.small", 0, 10_000L);
        app("com.example.system", ApplicationInfo.FLAG_SYSTEM, 200_000L);

        ExpandableListAdapter groups = scan();

        assertEquals(Arrays.asList("com.example.big", "com.example.small"),
                packages(groups, JunkGroup.GROUP_PROCESS));
        assertEquals(Arrays.asList("com.example.system", "com.example.big"),
                packages(groups, JunkGroup.GROUP_CACHE));
        // The process entry's size is the app's cache size, 100,000 bytes.
        assertEquals(100_000L, ((JunkInfo) groups.getChild(JunkGroup.GROUP_PROCESS, 0)).mSize);
    }

    /** Apps whose caches tie in size are all listed, largest first. */
    @Test
    public void manyAppCachesOfFewSizesAreListedLargestFirst() {
        // i % 3 gives caches of 20,000, 21,000 and 22,000 bytes, eleven apps each. All 33 are over
        // 16 KB, so all are listed, running from 22,000 down to 20,000.
        for (int i = 0; i < 33; i++) {
            app(String.format("com.example.app%02d", i), 0, 20_000L + i % 3 * 1000);
        }

        ExpandableListAdapter groups = scan();

        assertEquals(33, groups.getChildrenCount(JunkGroup.GROUP_CACHE));
        assertEquals(22_000L, ((JunkInfo) groups.getChild(JunkGroup.GROUP_CACHE, 0)).mSize);
        assertEquals(20_000L, ((JunkInfo) groups.getChild(JunkGroup.GROUP_CACHE, 32)).mSize);
    }

    /** On Android 7 the apps come from recent usage, which can hold several entries for one app. */
    @Test
    public void onAndroid7EachRecentlyUsedAppIsListedOnce() throws IOException {
        // The package's publicSourceDir points at this 4096-byte file, and the single result's
        // mSize must equal that size.
        file("maps.apk", 4096);
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.example.maps";
        maps.applicationInfo = new ApplicationInfo();
        maps.applicationInfo.packageName = maps.packageName;
        maps.applicationInfo.publicSourceDir = new File(root, "maps.apk").getPath();
        shadowOf(AppHost.app().getPackageManager()).installPackage(maps);
        long now = System.currentTimeMillis();
        // Two usage records for the same package, 10 minutes and 1 minute ago, each spanning 60
        // seconds. They must still yield one entry.
        for (long ago : new long[] {600_000, 60_000}) {
            shadowOf(AppHost.app().getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                    ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(maps.packageName)
                            .setFirstTimeStamp(now - ago - 60_000).setLastTimeStamp(now - ago).setLastTimeUsed(now - ago).build());
        }
        // Forces the reported SDK level to Android 7 so the task takes its usage-stats path.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N);
        List<JunkInfo> found = new ArrayList<>();
        // The executor passed in runs each task directly on the test thread, not on a background
        // pool.
        new ProcessScanTask(AppHost.app(), new IScanCallback() {
            @Override
            public void onBegin() {
            }

            @Override
            public void onProgress(JunkInfo info) {
            }

            @Override
            public void onFinish(ArrayList<JunkInfo> listInfo) {
                found.addAll(listInfo);
            }
        }).executeOnExecutor(Runnable::run);
        assertEquals(1, found.size());
        assertEquals(4096L, found.get(0).mSize);
    }

    /** Opens the junk screen and lets it scan until Clean is enabled. */
    private ExpandableListAdapter scan() {
        // Polls the looper for up to 30 seconds of real time until Clean is enabled, then returns
        // the adapter as it stands. A scan that never finishes returns partial groups.
        JunkCleanActivity activity = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        long end = System.currentTimeMillis() + 30_000;
        while (!activity.findViewById(R.id.btn_junk_clean).isEnabled() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ExpandableListView list = activity.findViewById(R.id.junk_list);
        return list.getExpandableListAdapter();
    }

    /**
     * Reads each child's name in the adapter's order.
     */
    private static List<String> names(ExpandableListAdapter groups, int group) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < groups.getChildrenCount(group); i++) {
            names.add(((JunkInfo) groups.getChild(group, i)).name);
        }
        return names;
    }

    /**
     * Reads each child's mPackageName in the adapter's order.
     */
    private static List<String> packages(ExpandableListAdapter groups, int group) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < groups.getChildrenCount(group); i++) {
            names.add(((JunkInfo) groups.getChild(group, i)).mPackageName);
        }
        return names;
    }

    private void file(String path, int size) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    /**
     * setLength sets the size without writing data, so files over fifty million bytes cost no
     * write time.
     */
    private void sparse(String path, long size) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(size);
        }
    }

    /** An installed app whose storage the device reports with that cache size. */
    private static void app(String packageName, int flags, long cacheBytes) {
        // Installs the package on the default volume with the given flags, such as FLAG_SYSTEM. It
        // then registers storage stats for this user and volume whose cacheBytes is the given
        // size.
        Context context = AppHost.app();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        info.applicationInfo.storageUuid = StorageManager.UUID_DEFAULT;
        shadowOf(context.getPackageManager()).installPackage(info);
        StorageStats stats = new StorageStats();
        stats.cacheBytes = cacheBytes;
        shadowOf((StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE))
                .addStorageStats(StorageManager.UUID_DEFAULT, packageName, Process.myUserHandle(), stats);
    }
}
