package com.rendatra.cleaner.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.rendatra.cleaner.AppHost;
import com.rendatra.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherStartsMainWithItsFeatureButtonsAndTheFirstRunScreen() {
        AppHost host = new AppHost();
        host.launch();
        assertEquals(SplashActivity.class, host.current().getClass());

        host.tap(R.id.tv_start_btn);

        assertEquals(MainActivity.class, host.current().getClass());
        for (int id : new int[]{R.id.bt_memory_speed, R.id.bt_virus, R.id.bt_battery, R.id.bt_cpu}) {
            assertTrue(host.find(id).isShown());
        }
    }
}
