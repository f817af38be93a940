/*
 * Checks that scanned apps written through MemoryHelper survive into a second helper on the same
 * context, come back with label and icon from the package manager, and are removed by package. One
 * package is installed with a label and an icon, and the other is never installed. The first
 * helper reports no database and no data before its insert. After the insert, a new helper reports
 * both. Reading resolves each row against the installed packages, and deleting one bean removes
 * every row with its package.
 */
package com.rendatra.cleaner.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.rendatra.cleaner.module.memory.model.MemoryBean;
import com.rendatra.cleaner.module.speedgame.AcclerateGameItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/** The memory table: the scanned apps the boost screen stores, reads back and removes. */
@RunWith(RobolectricTestRunner.class)
public class MemoryHelperTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Sets only the package and size, so any name or icon on a read bean came from the helper's
     * lookup.
     */
    private static MemoryBean bean(String packageName, long size) {
        MemoryBean bean = new MemoryBean();
        bean.packageName = packageName;
        bean.size = size;
        return bean;
    }

    @Test
    public void scannedAppsAreStoredReadBackWithTheirLabelsAndRemovedByPackage() throws IOException {
        // The label is set as a non-localized label so it resolves to "Maps" without string
        // resources.
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.example.maps";
        maps.applicationInfo = new ApplicationInfo();
        maps.applicationInfo.packageName = maps.packageName;
        maps.applicationInfo.nonLocalizedLabel = "Maps";
        shadowOf(app.getPackageManager()).installPackage(maps);
        // Without an icon registered for the package, the read bean's icon could not be asserted
        // non-null.
        shadowOf(app.getPackageManager()).setApplicationIcon(maps.packageName, new ColorDrawable(Color.GREEN));

        MemoryHelper helper = new MemoryHelper(app);
        assertFalse(helper.isCreateDatabase());
        assertFalse(helper.checkAppExitData());
        // Maps is written twice on purpose: both rows are kept, so three rows go in and three come
        // back.
        assertTrue(helper.insertMemoryToFile(Arrays.asList(bean("com.example.maps", 2048),
                bean("com.example.gone", 512), bean("com.example.maps", 4096))));
        // the game booster's table reports its rows written the same way
        AcclerateGameItem game = new AcclerateGameItem();
        game.packageName = "com.example.racer";
        assertTrue(helper.insertAddGame(Arrays.asList(game)));

        // a later screen opens the same file
        MemoryHelper later = new MemoryHelper(app);
        assertTrue(later.isCreateDatabase());
        assertTrue(later.checkAppExitData());
        // Rows come back in insertion order: index 0 is the first Maps row (2048) and index 1 is
        // the uninstalled package.
        List<MemoryBean> read = later.getAllAppRunBackground(app);
        assertEquals(3, read.size());
        assertEquals("Maps", read.get(0).name);
        assertNotNull(read.get(0).icon);
        assertEquals(2048, read.get(0).size);
        // an app removed since the scan keeps its package as its name and has no icon
        assertEquals("com.example.gone", read.get(1).name);
        assertNull(read.get(1).icon);

        // The bean carries only Maps' package, yet both Maps rows go: 3 rows minus 2 leaves the
        // single uninstalled one.
        assertTrue(later.deleteAllAppRunningBG(read.get(0)));
        read = later.getAllAppRunBackground(app);
        assertEquals(1, read.size());
        assertEquals("com.example.gone", read.get(0).packageName);
    }
}
