/*
 * Sets up OneSignal push messaging when the app process starts and keeps a static reference to the
 * Application object. It also checks whether one of this app's accessibility services is switched
 * on by reading two system secure settings.
 */
package com.rendatra.cleaner;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.onesignal.OneSignal;

import java.util.Iterator;

public class MyApplication extends Application {

    private static MyApplication sInstance;
    private static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";

    /**
     * Returns null until onCreate has stored the instance, which happens after the OneSignal
     * setup.
     */
    public static Application getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Enable verbose OneSignal logging to debug issues if needed.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        // OneSignal Initialization
        OneSignal.initWithContext(this);
        OneSignal.setAppId(ONESIGNAL_APP_ID);
        sInstance = this;

    }

    public boolean isAccessibilityServiceEnabled(Context context,
                                                 Class className) {
        // For package p and class a.b.S this builds "p/a.b.S", the form each enabled-service entry
        // is compared with.
        String expectedComponent = context.getPackageName()
                + "/" + className.getCanonicalName();
        // A missing flag reads as 0, so false is returned without reading the list.
        if (Settings.Secure.getInt(context.getContentResolver(),
                "accessibility_enabled", 0) == 1) {

            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(
                    ':');
            String settingValue = Settings.Secure.getString(
                    context.getContentResolver(),
                    "enabled_accessibility_services");

            splitter.setString(settingValue);
            // Entries are split on ':'; the first case-insensitive match returns true, and running
            // out of entries returns false.
            for (Iterator iterator = splitter.iterator(); ; ) {
                if (!iterator.hasNext())
                    break;
                String componentName = (String) iterator.next();
                if ((expectedComponent != null) && (expectedComponent.equalsIgnoreCase(componentName)))
                    return true;
            }
            return false;
        }
        return false;
    }
}
