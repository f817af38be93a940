/*
 * Runs the virus scan from the main screen and checks what SafeActivity shows. install registers
 * bare packages with the shadow PackageManager and is also used by other test classes.
 * scanFromMain opens the scan through AppHost, and results polls until SafeActivity is current.
 * Packages passed to AppHost.fromPlayStore are not listed, while the test package is listed with
 * its detection text. Its uninstall goes through the system delete dialog, whose cancelled and
 * successful results are delivered by hand. A separate test taps the top-left button on a screen
 * that has only been created.
 */
package com.rendatra.cleaner.module.virus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rendatra.cleaner.AppHost;
import com.rendatra.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VirusScanJobTest {

    /** Installs an app as a package with this name and label. */
    public static void install(String packageName, String label) {
        // Only the package name and label are set, with no activities, icon or version. Callers
        // add what their own screen needs.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(AppHost.app().getPackageManager()).installPackage(info);
    }

    private static AppHost scanFromMain() {
        AppHost host = new AppHost();
        host.launch();
        host.tap(R.id.tv_start_btn);
        host.tap(R.id.bt_virus);
        return results(host);
    }

    /** The scan runs on a background thread: lets time pass until it hands over its results. */
    private static AppHost results(AppHost host) {
        // The 20-second limit is wall-clock time. If SafeActivity never shows, the class assertion
        // that follows fails and reports the screen that is current.
        long deadline = System.currentTimeMillis() + 20000;
        while (!(host.current() instanceof SafeActivity) && System.currentTimeMillis() < deadline) {
            host.waitFor(100);
        }
        assertEquals(SafeActivity.class, host.current().getClass());
        return host;
    }

    @Test
    public void scanListsTheEicarTestAppAndItsUninstallAsksToDeleteIt() {
        // This test package must be the one row found, since Notes is passed to fromPlayStore.
        install("com.zoner.android.eicar", "Zoner EICAR test");
        install("com.example.notes", "Notes");
        AppHost.fromPlayStore("com.example.notes");

        AppHost host = scanFromMain();

        RecyclerView list = (RecyclerView) host.find(R.id.list_virus);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("com.zoner.android.eicar", ((TextView) row.findViewById(R.id.tv_title_label)).getText().toString());
        assertEquals("Virus: EICAR.test.file", ((TextView) row.findViewById(R.id.tv_quality_app)).getText().toString());
        assertEquals(host.current().getString(R.string.detect_virus), ((TextView) host.find(R.id.tv_safe)).getText().toString());

        host.tap(R.id.tv_unistall);
        // The uninstall button starts ACTION_DELETE for the package URI with EXTRA_RETURN_RESULT
        // set, so the outcome comes back to this screen.
        Intent uninstall = shadowOf(host.current()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.zoner.android.eicar", uninstall.getDataString());
        assertTrue(uninstall.getBooleanExtra(Intent.EXTRA_RETURN_RESULT, false));

        // the user cancels the system's dialog: the app stays, and so does its row
        shadowOf(host.current()).receiveResult(uninstall, Activity.RESULT_CANCELED, null);
        host.settle();
        assertEquals(1, list.getAdapter().getItemCount());
        host.tap(R.id.tv_unistall);
        uninstall = shadowOf(host.current()).getNextStartedActivityForResult().intent;

        // the system removes the package and returns: its row leaves the list
        shadowOf(AppHost.app().getPackageManager()).deletePackage("com.zoner.android.eicar");
        // The package is deleted before RESULT_OK is delivered, so it is already gone when the
        // screen handles the result and drops the row.
        shadowOf(host.current()).receiveResult(uninstall, Activity.RESULT_OK, null);
        host.settle();
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void theTopLeftButtonTappedBeforeTheScanBeginsLeavesTheScreenUp() {
        AppHost.grantAll();
        KillVirusActivity screen = Robolectric.buildActivity(KillVirusActivity.class).create().get();
        // the start animation has not ended: no scan exists yet to stop
        screen.findViewById(R.id.top_left_id).performClick();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void scanOfCleanAppsShowsTheSafeState() {
        install("com.example.notes", "Notes");
        AppHost.fromPlayStore("com.example.notes");

        AppHost host = scanFromMain();

        assertEquals(0, ((RecyclerView) host.find(R.id.list_virus)).getAdapter().getItemCount());
        assertEquals(host.current().getString(R.string.safe_detail), ((TextView) host.find(R.id.tv_safe)).getText().toString());
        // With nothing found, the malware view is GONE rather than just invisible.
        assertEquals(View.GONE, host.find(R.id.tv_malware).getVisibility());
    }
}
