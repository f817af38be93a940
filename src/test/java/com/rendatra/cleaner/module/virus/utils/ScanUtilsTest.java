/*
 * Runs ScanUtils against Robolectric's package manager: each test installs packages through
 * VirusScanJobTest.install or the shadow package manager, sets their installer with
 * AppHost.fromPlayStore where it matters, and wraps a package name in a VirusItem. It then checks
 * what scanOneApp, getSHA1Fingerprint, isInstallFromStore or getAllApps return. scanOneApp gives
 * its verdict both as a boolean and on the item: a flagged item is expected to get the label
 * EICAR.test.file with isCheckVirus set, and a clean one an empty label, not null, with the flag
 * unset.
 */
package com.rendatra.cleaner.module.virus.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.rendatra.cleaner.AppHost;
import com.rendatra.cleaner.module.virus.VirusScanJobTest;
import com.rendatra.cleaner.module.virus.model.VirusItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GetInstallerPackageNameMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * scanOneApp's local rules. Every app here is an EICAR test package or comes from the Play
 * installer, so the scan never reaches its network checks.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanUtilsTest {

    /**
     * Gives a VirusItem with only its package name set, so the label and virus flag read after a
     * scan are either VirusItem's starting values or what the scan wrote.
     */
    private static VirusItem item(String packageName) {
        VirusItem item = new VirusItem();
        item.setPackageName(packageName);
        return item;
    }

    @Test
    public void eachEicarTestPackageIsFlaggedEvenWhenFromThePlayInstaller() throws Exception {
        ScanUtils scanUtils = new ScanUtils(AppHost.app());
        // All six names go into the same package manager one after another; passing the name as
        // the assertTrue message shows which one was missed.
        for (String name : new String[]{"com.trustport.mobilesecurity_eicar_test_file", "com.androidantivirus.testvirus",
                "com.zoner.android.eicar", "com.fsecure.eicar.antivirus.test",
                "avtester.underdog1987.com.pruebatuantivirus", "com.ikarus.ikarustestvirus"}) {
            VirusScanJobTest.install(name, name);
            // A Play Store installer is expected not to clear the flag, so the EICAR name rule
            // wins over a store install.
            AppHost.fromPlayStore(name);
            VirusItem item = item(name);

            assertTrue(name, scanUtils.scanOneApp(item));
            assertEquals("EICAR.test.file", item.getLabel());
            assertTrue(item.isCheckVirus());
        }
    }

    @Test
    public void appFromThePlayInstallerIsCleanThoughItAsksPermissionsAndHasComponents() throws Exception {
        // Built by hand rather than through VirusScanJobTest.install so the package can ask for
        // RECORD_AUDIO and READ_CONTACTS and declare an activity; neither is expected to make a
        // store install suspicious.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.recorder";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.requestedPermissions = new String[]{"android.permission.RECORD_AUDIO", "android.permission.READ_CONTACTS"};
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = info.packageName;
        activity.name = "com.example.recorder.MainActivity";
        activity.applicationInfo = info.applicationInfo;
        info.activities = new ActivityInfo[]{activity};
        shadowOf(AppHost.app().getPackageManager()).installPackage(info);
        AppHost.fromPlayStore(info.packageName);
        VirusItem item = item(info.packageName);

        assertFalse(new ScanUtils(AppHost.app()).scanOneApp(item));
        assertEquals("", item.getLabel());
        assertFalse(item.isCheckVirus());
    }

    /** An app uninstalled while the scan runs: its checks find no signer and no installer. */
    @Test
    @GetInstallerPackageNameMode(GetInstallerPackageNameMode.Mode.REALISTIC)
    public void anAppUninstalledDuringTheScanHasNoFingerprintAndNoStoreInstall() throws Exception {
        // REALISTIC mode makes getInstallerPackageName throw for a package that is not installed,
        // as a device does, and com.example.gone is never installed, so isInstallFromStore must
        // come back with false instead of failing.
        ScanUtils scanUtils = new ScanUtils(AppHost.app());
        VirusItem gone = item("com.example.gone");

        // With no package entry to read a signature from, the fingerprint is expected to be null
        // rather than an exception.
        assertNull(scanUtils.getSHA1Fingerprint(gone));
        assertFalse(scanUtils.isInstallFromStore(gone));
    }

    @Test
    public void onlyAppsTheUserInstalledAreScanned() throws Exception {
        VirusScanJobTest.install("com.example.notes", "Notes");
        VirusScanJobTest.install("com.zoner.android.eicar", "System EICAR");
        VirusScanJobTest.install("com.ikarus.ikarustestvirus", "Updated system EICAR");
        // getInternalMutablePackageInfo edits the stored PackageInfo in place, so the later
        // getAllApps query sees the system flags; the updated system app below is left out too,
        // even though its name is an EICAR test package.
        shadowOf(AppHost.app().getPackageManager()).getInternalMutablePackageInfo("com.zoner.android.eicar")
                .applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        shadowOf(AppHost.app().getPackageManager()).getInternalMutablePackageInfo("com.ikarus.ikarustestvirus")
                .applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;

        List<String> scanned = new ArrayList<>();
        for (VirusItem item : new ScanUtils(AppHost.app()).getAllApps()) {
            scanned.add(item.getPackageName());
        }
        // A null comparator sorts by natural String order, since the order getAllApps returns is
        // not part of the check.
        scanned.sort(null);

        // The app under test is itself installed without the system flag, so it is expected among
        // the scanned apps; the expected list is written already sorted.
        assertEquals(Arrays.asList("com.example.notes", AppHost.app().getPackageName()), scanned);
    }
}
