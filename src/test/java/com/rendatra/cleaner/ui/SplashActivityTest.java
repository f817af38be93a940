package com.rendatra.cleaner.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.rendatra.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void startStoresFirstRunDoneAndFinishes() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();

        activity.findViewById(R.id.tv_start_btn).performClick();

        assertFalse(activity.getSharedPreferences("App", Context.MODE_PRIVATE).getBoolean("isFirstRun", true));
        assertTrue(activity.isFinishing());
    }
}
