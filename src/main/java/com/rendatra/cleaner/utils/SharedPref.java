/*
 * Static helpers over the "Cleaner" preferences file, plus Celsius–Fahrenheit conversions. Every
 * call opens the file from the given context and caches it in a static field before reading or
 * writing. Some settings are stored as plain values; others are flags whose presence is tested
 * with check and cleared with remove. Missing values read as "" for strings, 0 for longs and true
 * for booleans. apply is used, so writes finish asynchronously but later reads in the process see
 * them.
 */
package com.rendatra.cleaner.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SharedPref {

    /**
     * Reassigned at the start of every method, and never read before being assigned.
     */
    private static SharedPreferences sharedPreferences;

    public static final String preference_name = "Cleaner";
    public static final String key_notification_toggle = "notification";
    /**
     * The temperature keys are also the label text shown for each unit.
     */
    public static final String key_temperature_C = "°C";
    public static final String key_temperature_F = "°F";
    //Notification Tool
    public static final String key_low_battery = "lowBattery";
    public static final String key_high_memory = "highMemory";
    public static final String key_high_cpu = "highCpu";
    public static final String key_much_cache = "muchCache";
    public static final String key_storage_space = "storageSpace";
    public static final String key_realime_protect = "realtimeProtect";
    public static final String key_language_en = "en";
    public static final String key_language_vn = "vi";

    public static void putKey(Context context, String Key, String Value) {
        sharedPreferences = context.getSharedPreferences(preference_name, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putString(Key, Value);
        editor.apply();
    }

    public static void putKeyLong(Context context, String Key, long Value) {
        sharedPreferences = context.getSharedPreferences(preference_name, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putLong(Key, Value);
        editor.apply();
    }

    public static void putKeyBoolean(Context context, String Key, Boolean Value) {
        sharedPreferences = context.getSharedPreferences(preference_name, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putBoolean(Key, Value);
        editor.apply();
    }

    public static String getKey(Context contextGetKey, String Key) {
        sharedPreferences = contextGetKey.getSharedPreferences(preference_name, Context.MODE_PRIVATE);
        String Value = sharedPreferences.getString(Key, "");
        return Value;
    }

    public static long getKeyLong(Context contextGetKey, String Key) {
        sharedPreferences = contextGetKey.getSharedPreferences(preference_name, Context.MODE_PRIVATE);
        long Value = sharedPreferences.getLong(Key, 0);
        return Value;
    }

    public static boolean getKeyBoolean(Context contextGetKey, String Key) {
        sharedPreferences = contextGetKey.getSharedPreferences(preference_name, Context.MODE_PRIVATE);
        // The default is true, so a flag that was never stored reads as on.
        boolean Value = sharedPreferences.getBoolean(Key, true);
        return Value;
    }


    /**
     * Tests only whether the key exists, whatever type or value it holds.
     */
    public static boolean check(Context contextGetKey, String Key) {
        sharedPreferences = contextGetKey.getSharedPreferences(preference_name, Context.MODE_PRIVATE);
        return sharedPreferences.contains(Key);
    }

    public static void remove(Context context, String Key) {
        sharedPreferences = context.getSharedPreferences(preference_name, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.remove(Key);
        editor.apply();
    }

    /**
     * An instance method, unlike most others here. It always uses the fixed key
     * "notification_tool".
     */
    public void putInt(Context context, int value) {
        sharedPreferences = context.getSharedPreferences(preference_name, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putInt("notification_tool", value);
        editor.apply();
    }

    public int getint(Context context, int value) {
        sharedPreferences = context.getSharedPreferences(preference_name, Context.MODE_PRIVATE);
        // The argument is returned when "notification_tool" has not been stored.
        int Value = sharedPreferences.getInt("notification_tool", value);
        return Value;
    }

    public static float convertCelciusToFahrenheit(float celsius) {
        // 100 °C gives 900 / 5 + 32 = 212.
        return ((celsius * 9) / 5) + 32;
    }

    public static float convertFahrenheitToCelcius(float fahrenheit){
        // 212 °F gives 180 × 5 / 9 = 100.
        return ((fahrenheit - 32) * 5) / 9;
    }
}
