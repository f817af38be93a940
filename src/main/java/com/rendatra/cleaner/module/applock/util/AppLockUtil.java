/*
 * Keeps app-lock settings in the private "app_lock" preferences file: a lock flag for each
 * package, the pattern string, a lock count, the fingerprint switch and a security answer. Callers
 * get one shared instance through getInstance and read or write each value by its key. Every
 * setter uses commit, which writes synchronously, so a read right after a write sees the new
 * value.
 */
package com.rendatra.cleaner.module.applock.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppLockUtil {
    Context context;
    private static AppLockUtil appLockUtil;
    SharedPreferences sharedPreferences;
    /**
     * Only the context of the first call is kept; later calls return the same instance and ignore
     * their context argument.
     */
    public static AppLockUtil getInstance(Context context){
        if(appLockUtil== null){
            appLockUtil = new AppLockUtil(context);
        }
        return appLockUtil;
    }
    AppLockUtil(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("app_lock",Context.MODE_PRIVATE);
    }
    /**
     * The key is "is_lock_" plus the package name, so each package has its own flag. A package
     * that was never set reads as unlocked.
     */
    public boolean isLocked(String packageName){
        return sharedPreferences.getBoolean("is_lock_" + packageName, false);
    }
    public void setLock(String packageName, boolean isLock){
        sharedPreferences.edit().putBoolean("is_lock_" + packageName, isLock).commit();
    }
    public String getPatternPass(){
        // Returns an empty string when no pattern has been stored yet.
        return sharedPreferences.getString("pattern_pass","");
    }

    public void setPatternPass(String password){
        sharedPreferences.edit().putString("pattern_pass", password).commit();
    }
    public int getNumberAppLock(){
        return sharedPreferences.getInt("number_lock",0);
    }
    public void setNumberAppLock(int number){
        sharedPreferences.edit().putInt("number_lock", number).commit();
    }
    public boolean isEnableFingerprint(){
        // Defaults to true, so fingerprint counts as enabled until it is explicitly turned off.
        return sharedPreferences.getBoolean("fingerprint_enable",true);
    }
    public void setEnableFingerprint(boolean finger){
        sharedPreferences.edit().putBoolean("fingerprint_enable", finger).commit();
    }
    public String getSecurityAnswer(){
        return sharedPreferences.getString("security_answer","");
    }

    public void setSecurityAnswer(String answer){
        sharedPreferences.edit().putString("security_answer", answer).commit();
    }
}
