/*
 * Checks SplashActivity on its own, built by Robolectric without AppHost. Its start button records
 * that the first run is done and closes the screen. The permission guide, with overlay permission
 * already granted, goes on to the usage access settings.
 */
package com.rendatra.cleaner.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.utils.DialogGuidePermission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void startStoresFirstRunDoneAndFinishes() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();

        activity.findViewById(R.id.tv_start_btn).performClick();

        // The default of true in getBoolean makes this fail if the key was never written.
        assertFalse(activity.getSharedPreferences("App", Context.MODE_PRIVATE).getBoolean("isFirstRun", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionGuideWithOverlayGrantedOpensUsageAccessOnce() {
        ShadowSettings.setCanDrawOverlays(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        new DialogGuidePermission(splash).showWindowManager();
        int opened = 0;
        // Drains every recorded start and counts only those asking for usage access settings;
        // exactly one is expected.
        for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
            opened += Settings.ACTION_USAGE_ACCESS_SETTINGS.equals(next.getAction()) ? 1 : 0;
        }
        assertEquals(1, opened);
    }
}
