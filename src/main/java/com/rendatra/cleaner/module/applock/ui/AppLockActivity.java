/*
 * Lists every launchable app with a checkbox that marks it locked, and keeps the lock choices and
 * a running count in AppLockUtil. onCreate resets the shared count, then getAllApps queries
 * launcher activities, builds one AppLockItem per result, counts the locked ones and sorts them
 * before the adapter binds the list. Each checkbox click flips the item's flag, updates the stored
 * lock and count, and refreshes the header label. On stop, the stored count decides whether
 * AppLockService is started or stopped.
 */
package com.rendatra.cleaner.module.applock.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.applock.util.AppLockUtil;
import com.rendatra.cleaner.module.applock.util.VnCharUtil;
import com.rendatra.cleaner.service.AppLockService;
import com.rendatra.cleaner.ui.BaseLinearLayoutActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppLockActivity extends BaseLinearLayoutActivity {

    ListView lvAppLock;
    ArrayList<AppLockItem> items;
    AppListAdapter adapter;
    PackageManager packageManager;
    /**
     * Static, so it outlives an instance; onCreate zeroes it before counting, otherwise a second
     * visit would add onto the previous total.
     */
    static int numberAppLock;
    TextView tvLocked;
    TextView tvSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutView(R.layout.activity_app_lock);
        numberAppLock = 0;
        setBackgroundResourceView(R.drawable.clean_shape_bg_1);
        setImageResourceView(R.drawable.title_back_selector);
        setTextVIew(getResources().getString(R.string.app_lock));
        getSupportActionBar().hide();

        lvAppLock = findViewById(R.id.lv_app_lock);

        tvLocked = findViewById(R.id.tv_locked);

        tvSetting = findViewById(R.id.tv_setting);
        tvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppLockActivity.this, AppLockSettingActivity.class);
                startActivity(intent);
            }
        });
        // Must exist before getAllApps fills it, and the adapter is built afterwards over this
        // same list.
        items = new ArrayList<>();
        packageManager = this.getPackageManager();
        getAllApps();
        adapter = new AppListAdapter();
        lvAppLock.setAdapter(adapter);
    }

    private void getAllApps() {
        // Yields one entry per launcher activity, so an app with two launcher icons gives two rows
        // with the same package name.
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> packages = this.getPackageManager().queryIntentActivities(intent, 0);

        for (ResolveInfo app : packages) {
            AppLockItem appLockItem = new AppLockItem();
            appLockItem.packageName = app.activityInfo.packageName;
            appLockItem.resolveInfo = app;
            // The lowercased label, then passed through VnCharUtil.removeAccent, is only the sort
            // key; the visible name is loaded again in getView.
            appLockItem.sortName = app.activityInfo.loadLabel(packageManager).toString().toLowerCase();
            appLockItem.sortName = VnCharUtil.removeAccent(appLockItem.sortName);
            appLockItem.isLock = AppLockUtil.getInstance(this).isLocked(appLockItem.packageName);
            if (appLockItem.isLock) numberAppLock++;
            items.add(appLockItem);
        }
        tvLocked.setText(getResources().getString(R.string.locked) + " " + numberAppLock);
        // Locked apps come first, then by sort key: a locked "zeta" precedes an unlocked "alpha",
        // and among unlocked rows "alpha" precedes "beta".
        Collections.sort(items, (item1, item2) -> {
            if (item1.isLock == item2.isLock) {
                return item1.sortName.compareTo(item2.sortName);
            } else {
                if (item1.isLock) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });
    }

    private class AppListAdapter extends ArrayAdapter<AppLockItem> {
        public AppListAdapter() {
            super(AppLockActivity.this, R.layout.item_app_lock, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their old views, so every field, including the checkbox state and
            // its listener, is reset for the current item.
            View itemView = convertView;
            if (convertView == null) {
                itemView = getLayoutInflater().inflate(R.layout.item_app_lock, null);
            }
            final AppLockItem item = getItem(position);
            TextView tvName = itemView.findViewById(R.id.tv_name);
            tvName.setText(item.resolveInfo.loadLabel(packageManager));

            ImageView imageView = itemView.findViewById(R.id.iv_icon);
            imageView.setBackground(item.resolveInfo.loadIcon(packageManager));

            CheckBox checkBox = itemView.findViewById(R.id.cb_check);
            if (item.isLock) checkBox.setChecked(true);
            else checkBox.setChecked(false);
            // The listener captures this row's item, and rebinding replaces it, so a recycled row
            // never writes to the item it showed before; isChecked is read after the click has
            // toggled it, giving the new state.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkBox.isChecked()) {
                        item.isLock = true;
                        AppLockUtil.getInstance(AppLockActivity.this).setLock(item.packageName, true);
                        // The count is persisted on each toggle because onStop reads it from
                        // AppLockUtil, not from this field.
                        numberAppLock++;
                        AppLockUtil.getInstance(AppLockActivity.this).setNumberAppLock(numberAppLock);
                        tvLocked.setText(getResources().getString(R.string.locked) + " " + numberAppLock);
                    } else {
                        item.isLock = false;
                        numberAppLock--;
                        AppLockUtil.getInstance(AppLockActivity.this).setNumberAppLock(numberAppLock);
                        AppLockUtil.getInstance(AppLockActivity.this).setLock(item.packageName, false);
                        tvLocked.setText(getResources().getString(R.string.locked) + " " + numberAppLock);
                    }


                }
            });
            return itemView;
        }

    }

    /**
     * Per-row state; isLock mirrors AppLockUtil at load time and is updated by the checkbox, so
     * rebinding shows the latest choice.
     */
    private class AppLockItem {
        String packageName = "";
        String sortName = "";
        ResolveInfo resolveInfo = null;
        boolean isLock = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The lock service runs only while the stored count is above zero; a count of zero stops
        // it.
        if (AppLockUtil.getInstance(this).getNumberAppLock() > 0) {
            startService(new Intent(this, AppLockService.class));
        } else {
            stopService(new Intent(this, AppLockService.class));
        }
    }

    @Override
    protected void onNoDoubleClick(View view) {
        // Only the top-left title item is handled; it closes the screen.
        if (view.getId() == R.id.top_left_id) {
            finish();
        }
    }
}
