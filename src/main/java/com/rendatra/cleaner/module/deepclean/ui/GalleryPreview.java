/*
 * Pages through full-size pictures from the stored scan results. The "type" extra picks the list
 * and the adapter constructor, and the "pos" extra picks the first page shown.
 */
package com.rendatra.cleaner.module.deepclean.ui;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.deepclean.Utils.SaveKeyUtils;
import com.rendatra.cleaner.module.deepclean.adapter.ImageAdapter;
import com.rendatra.cleaner.ui.BaseLinearLayoutActivity;

/**
 * Full-size pictures of the category given by "type", paged from the picture at "pos": the
 * similar pictures (8) from SaveKeyUtils.saveAlbum, the others from SaveKeyUtils.saveImage.
 */
public class GalleryPreview extends BaseLinearLayoutActivity {
    ViewPager vpPreview;
    ImageAdapter imageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutView(R.layout.activity_gallery_preview);
        setBackgroundResourceView(R.drawable.bg_blue);
        setImageResourceView(R.drawable.title_back_selector);
        setTextVIew(getResources().getString(R.string.deep_clean));
        getSupportActionBar().hide();
        // -1 when the extra is missing; no stored list is expected under that key.
        int type = getIntent().getIntExtra("type", -1);
        // Defaults to the first page.
        int pos = getIntent().getIntExtra("pos", 0);
        vpPreview = (ViewPager) findViewById(R.id.vp_preview);
        // Only the similar-picture category reads the album store, and its adapter also receives
        // the type.
        if (type == 8) {
            // The stored list is passed as it is, so the pages reflect what the store holds when
            // the screen opens.
            imageAdapter = new ImageAdapter(this, SaveKeyUtils.getView().saveAlbum.get(type), type);
        } else {
            imageAdapter = new ImageAdapter(this, SaveKeyUtils.getView().saveImage.get(type));
        }
        vpPreview.setAdapter(imageAdapter);
        // Must follow setAdapter: ViewPager ignores a page change while it has no adapter or no
        // pages.
        vpPreview.setCurrentItem(pos);
    }

    @Override
    protected void onNoDoubleClick(View view) {
        if (view.getId() == R.id.top_left_id) {
            finish();
        }
    }
}
