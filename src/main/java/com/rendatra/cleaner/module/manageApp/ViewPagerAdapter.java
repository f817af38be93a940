/*
 * Supplies the App Manager's pager with a new fragment for each position and a tab title from
 * string resources. Position 0 gives the installed apps page, and any other position gives the APK
 * page. getCount fixes the pager at two pages.
 */
package com.rendatra.cleaner.module.manageApp;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.rendatra.cleaner.R;

/**
 * The App Manager's two pages: installed apps, then APK files.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private Context context;

    public ViewPagerAdapter(FragmentManager fm, Context context) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed; the other
        // page goes no further than started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new InstalledAppFragment();
        }
        return new ManageApkFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return context.getString(R.string.tab_installed_app);
        }
        return context.getString(R.string.tab_apk_file);
    }
}
