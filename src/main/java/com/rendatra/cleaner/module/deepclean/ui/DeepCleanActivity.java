/*
 * Builds the deep-clean list: six category rows, each a DeepCleanHelper given its item, its index
 * and the whole item list, whose view is added to a vertical layout in list order. The rows are
 * rebuilt from scratch when the screen is restarted, so each new helper runs its scan again.
 */
package com.rendatra.cleaner.module.deepclean.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.deepclean.ICheck;
import com.rendatra.cleaner.module.deepclean.model.DeepCleanItem;
import com.rendatra.cleaner.module.deepclean.task.DeepCleanHelper;
import com.rendatra.cleaner.ui.BaseLinearLayoutActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Deep clean main screen: one DeepCleanHelper row per category, each running its own scan.
 */
public class DeepCleanActivity extends BaseLinearLayoutActivity {
    /**
     * Holds only the row views added by initListItem; nothing else is put in it.
     */
    LinearLayout llDeepClean;
    List<DeepCleanItem> deepCleanItemList;
    List<DeepCleanHelper> deepCleanHelperList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutView(R.layout.activity_deep_clean);
        setBackgroundResourceView(R.drawable.bg_blue);
        setImageResourceView(R.drawable.title_back_selector);
        setTextVIew(getResources().getString(R.string.deep_clean));
        getSupportActionBar().hide();
        llDeepClean = (LinearLayout) findViewById(R.id.ll_deep_clean);
        initListItem();
    }

    /**
     * Back from a clean, the rows are built and scanned again, so they show the sizes left.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Without this the restart would append a second set of six rows under the old ones.
        llDeepClean.removeAllViews();
        initListItem();
    }

    public void initListItem() {
        // Fresh lists each call, so helpers from an earlier build are no longer referenced from
        // here.
        deepCleanHelperList = new ArrayList<>();
        deepCleanItemList = new ArrayList<>();
        // The first argument is the category's type code, which skips values: the codes used are
        // 0, 1, 2, 4, 5 and 9.
        deepCleanItemList.add(new DeepCleanItem(0, getString(R.string.deepclean_album), R.drawable.ic_album, getString(R.string.deepclean_albumdesc)));
        deepCleanItemList.add(new DeepCleanItem(1, getString(R.string.deepclean_video), R.drawable.ic_video, getString(R.string.deepclean_videodesc)));
        deepCleanItemList.add(new DeepCleanItem(2, getString(R.string.deepclean_audio), R.drawable.ic_audio, getString(R.string.deepclean_audiodesc)));
        deepCleanItemList.add(new DeepCleanItem(4, getString(R.string.deepclean_duplicatefile), R.drawable.ic_duplicatefiles, getString(R.string.deepclean_duplicatefile_desc)));
        deepCleanItemList.add(new DeepCleanItem(5, getString(R.string.deepclean_document), R.drawable.ic_document, getString(R.string.deepclean_documentdesc)));
        deepCleanItemList.add(new DeepCleanItem(9, getString(R.string.deepclean_largefile), R.drawable.ic_largefile, getString(R.string.deepclean_largefiledesc)));
        for (int i = 0; i < deepCleanItemList.size(); i++) {
            // The index i is the row's position, not its type code: the large-file row sits at
            // index 5 but has type 9.
            DeepCleanHelper deepCleanHelper = new DeepCleanHelper(this, deepCleanItemList.get(i), i, deepCleanItemList, new ICheck() {
                @Override
                public void onCheckItem(boolean isCheck) {

                }
            });
            deepCleanHelperList.add(deepCleanHelper);
            // The order of adding is the order of deepCleanItemList, so reordering the list
            // reorders the screen.
            llDeepClean.addView(deepCleanHelper.initView());
        }
    }

    @Override
    protected void onNoDoubleClick(View view) {
        if (view.getId() == R.id.top_left_id) {
            finish();
        }
    }
}
