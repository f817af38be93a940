/*
 * Runs ScanAPk.doInBackground directly on the test thread, passing an IScanApk whose callbacks do
 * nothing, over .apk files that ManageAppJobTest.apk writes under external storage. The test
 * places parsable files at four and five folder levels, an unparsable file, and one file whose
 * package is installed with another version code. It then checks which files come back and how
 * their isinstalled, name, path and totalSize fields are filled.
 */
package com.rendatra.cleaner.module.manageApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import com.rendatra.cleaner.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanAPkTest {

    /**
     * An .apk counts as installed when its package is installed, whatever the version; files that
     * are no package, or lie below four folder levels, are left out.
     */
    @Test
    public void findsParsableApksFourLevelsDownAndMarksThoseWhosePackageIsInstalled() throws IOException {
        ManageAppJobTest.install("com.example.notes", "Notes");
        // The installed package gets versionCode 7, so a match for the Download apk of the same
        // package cannot rest on equal versions.
        shadowOf(AppHost.app().getPackageManager()).getInternalMutablePackageInfo("com.example.notes").versionCode = 7;
        File older = ManageAppJobTest.apk("Download/notes-v1.apk", "com.example.notes", "Notes");
        File deep = ManageAppJobTest.apk("a/b/c/d/game.apk", "com.example.game", "Game");
        // tool.apk sits five folders down and must not be found, while game.apk at four levels
        // must be found.
        ManageAppJobTest.apk("a/b/c/d/e/tool.apk", "com.example.tool", "Tool");
        File broken = new File(Environment.getExternalStorageDirectory(), "Download/broken.apk");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            // A hundred zero bytes form no package archive, so this file must be skipped rather
            // than break the scan.
            out.write(new byte[100]);
        }

        List<APKFileBean> found = new ScanAPk(AppHost.app(), new IScanApk() {
            @Override
            public void onFinish(List<APKFileBean> apkFileBeans) {
            }

            @Override
            public void onProgress(APKFileBean apkFileBean) {
            }
        }).doInBackground();

        assertEquals(2, found.size());
        // The result order is not fixed, so the installed bean is chosen by its flag. With exactly
        // two results, the other index holds the bean that is not installed.
        APKFileBean installed = found.get(found.get(0).isinstalled ? 0 : 1);
        APKFileBean notInstalled = found.get(found.get(0).isinstalled ? 1 : 0);
        assertEquals("Notes", installed.name);
        assertEquals(older.getAbsolutePath(), installed.path);
        assertEquals("Game", notInstalled.name);
        assertFalse(notInstalled.isinstalled);
        // totalSize is the apk file's length on disk.
        assertEquals(deep.length(), notInstalled.totalSize);
    }
}
