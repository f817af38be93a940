/*
 * Hosts the app-management screen: a ViewPager of fragments from ViewPagerAdapter, tied to a
 * SlidingTabLayout, under a title bar configured through the base activity. The activity registers
 * itself as page and tab listener, but those methods are empty. Paging is therefore handled by the
 * ViewPager and tab layout alone. Clicks routed through the base class's onNoDoubleClick either
 * close the screen or open a web page.
 */
package com.rendatra.cleaner.module.manageApp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.ui.BaseLinearLayoutActivity;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

public class ManageApplicationActivity extends BaseLinearLayoutActivity implements ViewPager.OnPageChangeListener, OnTabSelectListener {
    SlidingTabLayout slidingTabLayout;
    ViewPager viewPager;
    ViewPagerAdapter viewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutView(R.layout.activity_manage_application);
        setBackgroundResourceView(R.drawable.clean_shape_bg_1);
        setImageResourceView(R.drawable.title_back_selector);
        setTextVIew(getString(R.string.deepclean_manageapp));
        getSupportActionBar().hide();
        slidingTabLayout = findViewById(R.id.slidingtablayout);
        viewPager = findViewById(R.id.viewpager);
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(viewPagerAdapter);
        // Keeps one page on each side of the current one alive, so a neighbouring tab's fragment
        // and its loaded list survive a swipe.
        viewPager.setOffscreenPageLimit(1);
        // The pager already has its adapter at this point, since the tab layout builds its tabs
        // from the pager's pages.
        slidingTabLayout.setViewPager(viewPager);
        slidingTabLayout.setIndicatorGravity(1);
        slidingTabLayout.setOnTabSelectListener(this);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(this);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabSelect(int position) {

    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ManageAdapter's uninstall dialog starts ACTION_DELETE from this activity: hand the result
        // on to the pages, so InstalledAppFragment reloads its list.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        // Any other clicked view id falls through and does nothing.
        switch (v.getId()){
            case R.id.top_left_id:{
                finish();
                break;
            }
            case R.id.top_right_ids:{
                // Opens the fixed web address with whatever app handles ACTION_VIEW for it.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com.vn/"));
                startActivity(i);
                break;
            }
        }
    }
}
