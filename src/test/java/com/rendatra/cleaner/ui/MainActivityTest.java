/*
 * Checks the main screen as a user meets it. The first launch shows SplashActivity, and its start
 * button leads to MainActivity; the drawer opens, sends feedback and closes; and the overlay guide
 * picks its window type by SDK level. The later tests set isFirstRun false beforehand so launch
 * goes straight to MainActivity.
 */
package com.rendatra.cleaner.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.drawerlayout.widget.DrawerLayout;

import com.rendatra.cleaner.AppHost;
import com.rendatra.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Test
    public void launcherStartsMainWithItsFeatureButtonsAndTheFirstRunScreen() {
        AppHost host = new AppHost();
        host.launch();
        assertEquals(SplashActivity.class, host.current().getClass());

        host.tap(R.id.tv_start_btn);

        assertEquals(MainActivity.class, host.current().getClass());
        // The four feature buttons must be shown, not merely present in the layout.
        for (int id : new int[]{R.id.bt_memory_speed, R.id.bt_virus, R.id.bt_battery, R.id.bt_cpu}) {
            assertTrue(host.find(id).isShown());
        }
        // the next start goes straight to the main screen
        assertEquals(MainActivity.class, new AppHost().launch().getClass());
    }

    @Test
    public void drawerItemOpensItsIntentAndTheMenuButtonClosesTheDrawer() {
        AppHost.app().getSharedPreferences("App", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
        AppHost host = new AppHost();
        host.launch();
        DrawerLayout drawer = (DrawerLayout) host.find(R.id.draw_layout);
        host.tap("top_left_id");
        // the drawer slides in over the frames the display draws
        host.waitFor(500);
        host.save();
        host.settle();
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        host.tap("tv_feed_back");
        // host.outside collects the intents that leave the app; its last entry is the one from the
        // feedback tap.
        Intent chooser = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an email intent: the message/rfc822 type offers it to mail apps.
        assertEquals("message/rfc822", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        // The same title-bar button that opened the drawer is expected to close it.
        host.tap("top_left_id");
        host.waitFor(500);
        host.save();
        host.settle();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void overlayGuideTakesTheOverlayWindowTypeOnApi26() {
        AppHost.app().getSharedPreferences("App", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
        AppHost host = new AppHost();
        MainActivity main = (MainActivity) host.launch();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 26 only for this call and put back in finally, so a failure cannot
        // leave the changed value for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O);
        try {
            main.showWindowManager();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews();
        // The guide is taken to be the last window added.
        View guide = windows.get(windows.size() - 1);
        // From API 26 an app drawing over other apps must use TYPE_APPLICATION_OVERLAY, as the
        // older phone and system alert types are no longer allowed for it.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) guide.getLayoutParams()).type);
    }
}
