/*
 * Lazily created singleton over a "PREFS" preferences file holding three int settings: resolution
 * progress, FPS progress and rendering-quality progress. Each getter returns 0 until its value has
 * been saved.
 */
package com.rendatra.cleaner.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtils {
    private static PrefUtils instance;
    private final SharedPreferences sharedPreferences;

    public PrefUtils(Context context) {
        // The application context is used so the cached instance does not hold on to an activity.
        sharedPreferences = context.getApplicationContext().getSharedPreferences("PREFS", Context.MODE_PRIVATE);
    }

    public static PrefUtils getInstance(Context context) {
        if (instance == null) {
            instance = new PrefUtils(context);
        }
        return instance;
    }

    public int getValueProcess() {
        return sharedPreferences.getInt("RESOLUTION_PROGRESS_KEY", 0);
    }

    public void putProcess(int value) {
        // apply writes asynchronously, but the in-memory value is visible to the getters right
        // away.
        sharedPreferences.edit().putInt("RESOLUTION_PROGRESS_KEY", value).apply();
    }

    public int getValueFps() {
        return sharedPreferences.getInt("FPS_PROGRESS_KEY", 0);
    }

    public int getValuegraphic() {
        return sharedPreferences.getInt("RENDERING_QUALITY_PROGRESS_KEY", 0);
    }

    public void putFps(int value) {
        sharedPreferences.edit().putInt("FPS_PROGRESS_KEY", value).apply();
    }

    public void putGraphic(int value) {
        sharedPreferences.edit().putInt("RENDERING_QUALITY_PROGRESS_KEY", value).apply();
    }
}
