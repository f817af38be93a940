/*
 * Checks that MemStat.getInfoCache builds its list of apps from the storage stats that
 * Robolectric's shadowed StorageStatsManager reports. The private stats helper registers code,
 * data and cache byte counts for one package, and each test installs packages through
 * ManageAppJobTest.install and calls AppHost.grantAll before it reads the list. The first test
 * also marks one package as a system app and then withdraws the usage-stats app op, expecting an
 * empty list. The second test leaves one package without any stats record. In both tests MemStat
 * is built with null as its second argument.
 */
package com.rendatra.cleaner.module.manageApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Process;
import android.os.storage.StorageManager;
import android.text.format.Formatter;

import com.rendatra.cleaner.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MemStatTest {

    /**
     * Registers one StorageStats record under the default storage volume, this package and the
     * calling process's user handle. A package never passed here has no record, which is how the
     * second test makes an app's stats unreadable.
     */
    private static void stats(String packageName, long code, long data, long cache) {
        StorageStats stats = new StorageStats();
        stats.codeBytes = code;
        stats.dataBytes = data;
        stats.cacheBytes = cache;
        shadowOf((StorageStatsManager) AppHost.app().getSystemService(Context.STORAGE_STATS_SERVICE))
                .addStorageStats(StorageManager.UUID_DEFAULT, packageName, Process.myUserHandle(), stats);
    }

    /**
     * Each user app is listed with its app size alone (data and cache are not added) and its
     * version; system apps are left out, and without usage access nothing is listed.
     */
    @Test
    public void listsUserAppsWithTheirAppSizeOnlyWhileUsageAccessIsGranted() {
        Context context = AppHost.app();
        ManageAppJobTest.install("com.example.maps", "Maps");
        // The app has 3,000,000 code bytes, 5,000,000 data bytes and 1,000,000 cache bytes. The
        // expected totalSize of 3,000,000 shows that only codeBytes reaches the item, not the
        // 9,000,000 sum.
        stats("com.example.maps", 3_000_000, 5_000_000, 1_000_000);
        ManageAppJobTest.install("com.example.settings", "System settings");
        // Setting FLAG_SYSTEM on the installed package's ApplicationInfo makes it a system app,
        // which the list must drop even though it has stats.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo("com.example.settings")
                .applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        stats("com.example.settings", 2_000_000, 0, 0);
        AppHost.grantAll();
        AppHost.storageStats();

        List<String> names = new ArrayList<>();
        InstallApkItem maps = null;
        // Every listed name is kept and the Maps item is picked out for its size fields. The
        // assertTrue below checks that Maps was found before maps is dereferenced.
        for (InstallApkItem item : new MemStat(context, null).getInfoCache(context)) {
            names.add(item.name);
            if (item.packageName.equals("com.example.maps")) {
                maps = item;
            }
        }
        assertTrue(names.toString(), names.contains("Maps") && !names.contains("System settings"));
        assertEquals(3_000_000, maps.totalSize);
        // The expected text is built with the same formatter and context, so the check follows the
        // test locale rather than a fixed string.
        assertEquals(Formatter.formatShortFileSize(context, 3_000_000), maps.size);
        assertEquals("1.0", maps.version);

        // Setting OPSTR_GET_USAGE_STATS to MODE_IGNORED for this app's uid takes usage access
        // away, so a fresh MemStat must return no items.
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertEquals(0, new MemStat(context, null).getInfoCache(context).size());
    }

    /** An app whose stats can't be read (removed while the list is made) is left out; the rest are listed. */
    @Test
    public void anAppWhoseStatsCannotBeReadIsLeftOut() {
        Context context = AppHost.app();
        ManageAppJobTest.install("com.example.maps", "Maps");
        stats("com.example.maps", 3_000_000, 0, 0);
        // Gone is installed but gets no stats record, so reading its size fails. It stands for an
        // app that is removed while the list is built.
        ManageAppJobTest.install("com.example.gone", "Gone");
        AppHost.grantAll();

        List<String> names = new ArrayList<>();
        for (InstallApkItem item : new MemStat(context, null).getInfoCache(context)) {
            names.add(item.name);
        }
        assertTrue(names.toString(), names.contains("Maps") && !names.contains("Gone"));
    }
}
