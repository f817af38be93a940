/*
 * Checks the BatteryUtils rules behind the battery screens against Robolectric shadows.
 * Temperature arrives in tenths of a degree and switches to Fahrenheit when the preference is set.
 * Capacity is worked out from the charge counter and percent left. The screen timeout steps
 * through a fixed cycle, and cameras are grouped by facing with their megapixels.
 */
package com.rendatra.cleaner.module.battery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.util.Size;

import com.rendatra.cleaner.AppHost;
import com.rendatra.cleaner.R;
import com.rendatra.cleaner.utils.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/** The rules the battery screens rest on: temperature units, capacity, cameras and the timeout cycle. */
@RunWith(RobolectricTestRunner.class)
public class BatteryUtilsTest {
    private final Context app = AppHost.app();

    @Test
    public void temperatureIsInCelsiusUnlessFahrenheitIsChosen() {
        AppHost.battery(80, 363);
        // 363 tenths is 36.3 °C. With Fahrenheit chosen it becomes 36.3 × 9 / 5 + 32 = 97.34,
        // shown to one decimal as "97.3".
        assertEquals("36.3", BatteryUtils.batteryTemperature(app));
        SharedPref.putKey(app, SharedPref.key_temperature_F, "true");
        assertEquals("97.3", BatteryUtils.batteryTemperature(app));
    }

    @Test
    public void capacityIsTheChargeCounterOverThePercentLeft() {
        BatteryManager batteryManager = (BatteryManager) app.getSystemService(Context.BATTERY_SERVICE);
        // 3,000,000 µAh left at 75 % is a 4000 mAh battery
        shadowOf(batteryManager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, 3_000_000);
        shadowOf(batteryManager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 75);
        // 3,000,000 µAh is 3000 mAh, and 3000 / 0.75 gives 4000 mAh.
        assertEquals(4000, BatteryUtils.getBatteryCapacity(app));
        // without a charge counter the size is not known and 3000 is shown
        shadowOf(batteryManager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, Integer.MIN_VALUE);
        assertEquals(3000, BatteryUtils.getBatteryCapacity(app));
    }

    @Test
    public void screenTimeoutCyclesBackToFifteenSeconds() {
        AppHost.battery(80, 310);
        SavingBatteryActivity activity = Robolectric.buildActivity(SavingBatteryActivity.class).setup().get();
        // Each pair is the setting before a tap and the one after it. 15 s goes to 30 s, 30 min
        // wraps to 15 s, and 45 s, which is off the cycle, falls back to 15 s.
        int[][] steps = {{15000, 30000}, {1800000, 15000}, {45000, 15000}};
        for (int[] step : steps) {
            Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, step[0]);
            activity.findViewById(R.id.ll_time_out).performClick();
            assertEquals(step[1], Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1));
        }
    }

    @Test
    public void camerasAreFoundByTheWayTheyFaceAndGiveTheirMegapixels() throws Exception {
        // one camera, on the back, 4000 x 3000 pixels
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(back).set(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE, new Size(4000, 3000));
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", back);
        // 4000 × 3000 is 12,000,000 pixels, 12.0 megapixels, and each camera's line ends with a
        // newline. With no front camera the front list is an empty string.
        assertEquals("12.0\n", BatteryUtils.getCamerasRear(app));
        assertEquals("", BatteryUtils.getCamerasFront(app));
    }
}
