/*
 * A content-less activity: the static helper points a caller-supplied intent at this class and
 * starts it, ignoring any exception. The intent is changed in place, so the caller's extras are
 * kept but its target is overwritten.
 */
package com.rendatra.cleaner.module.junk.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SettingHelperActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static void getIntent(Context context, Intent intent){
        try {
            intent.setClass(context, SettingHelperActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
            // failures to start the helper are ignored
        }
    }
}
