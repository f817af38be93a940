/*
 * Shows a list of files as one row of four square slots: three preview tiles and a fourth overlay
 * tile. The overlay stacks the fourth entry under a dark layer, with a count of the entries beyond
 * it. The type given at construction decides whether tiles are image views loaded with Glide or
 * grey frames with an icon and a file name. The fill methods show or hide the whole row and
 * individual tiles according to list size. onSizeChanged turns every child into a square a quarter
 * of the width wide.
 */
package com.rendatra.cleaner.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.deepclean.model.ImageInfo;
import com.rendatra.cleaner.module.deepclean.model.Itemfile;
import com.rendatra.cleaner.module.junk.model.JunkInfo;
import com.rendatra.cleaner.utils.SetupDimention;

import java.util.List;

/**
 * Children are always in this order: three tiles at indexes 0 to 2, then the overlay frame at
 * index 3. The fill methods reach tiles through getChildAt and rely on these indexes.
 */
public class GridPicLinearLayout extends LinearLayout {
    /**
     * Picks the tile kind. Values 3, 4, 6, 7 and 8 give image tiles, and any other value gives
     * text tiles. Value 1 also selects the audio icon, and 0 makes the text fill methods hide the
     * row. Only the two-argument constructor sets it, so the XML constructors leave 0.
     */
    private int type = 0;
    /**
     * Fourth slot, visible only when a list has four or more entries.
     */
    private FrameLayout frameOverlay = null;

    public GridPicLinearLayout(Context context,int type) {
        super(context);
        this.type = type;
        initView();
    }

    public GridPicLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GridPicLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Builds all children once, during construction. type must already hold its final value, which
     * is why the two-argument constructor assigns it before calling this.
     */
    void initView(){


        // Image types: plain center-cropped ImageViews, each with a 2 dp gap on its right.
        if ( type == 3 || type == 4 || type == 7|| type == 6|| type == 8){

            for (int i = 0; i < 3; i++) {
                ImageView imgItem = new ImageView(getContext());
                LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.rightMargin = (int) SetupDimention.convertDpToPixelf(2);
                imgItem.setScaleType(ImageView.ScaleType.CENTER_CROP);
                addView(imgItem,params);
            }

        }else{
            // Text types: each tile is a light grey frame whose only child is a two-line centered
            // label. The fill methods later put an icon above that label.
            for (int i = 0; i < 3; i++) {
                FrameLayout frameLayout = new FrameLayout(getContext());
                LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.rightMargin = (int) SetupDimention.convertDpToPixelf(2);
                params.gravity = Gravity.CENTER;
                frameLayout.setBackgroundColor(Color.parseColor("#f9f9f9"));

                TextView text = new TextView(getContext());
                text.setTextColor(getContext().getResources().getColor(R.color.light_black));
                text.setTextSize(11);
                text.setCompoundDrawablePadding((int) SetupDimention.convertDpToPixelf(2));
                text.setGravity(Gravity.CENTER);
                text.setLines(2);
                LayoutParams params1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params1.gravity = Gravity.CENTER;
                params1.topMargin = (int) SetupDimention.convertDpToPixelf(20);
                frameLayout.addView(text, params1);
                addView(frameLayout,params);
            }
        }

        frameOverlay = new FrameLayout(getContext());
        tvNumberFileNext = new TextView(getContext());
        tvNumberFileNext.setTextSize(16);
        tvNumberFileNext.setTextColor(Color.WHITE);
        tvNumberFileNext.setGravity(Gravity.CENTER);

        ivOverlay = new ImageView(getContext());
        // A color resource used as the image fills the slot with a translucent dark layer.
        ivOverlay.setImageResource(R.color.half_light_black);

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        // The fourth preview is an ImageView for image types and a label for text types, matching
        // the first three tiles.
        if ( type == 3 || type == 4 || type == 7|| type == 6|| type == 8){

            imageVideo = new ImageView(getContext());
            imageVideo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frameOverlay.addView(imageVideo,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }else {
            tvEndItem = new TextView(getContext());
            tvEndItem.setTextColor(getContext().getResources().getColor(R.color.light_black));
            tvEndItem.setTextSize(11);
            tvEndItem.setCompoundDrawablePadding((int) SetupDimention.convertDpToPixelf(2));
            tvEndItem.setGravity(Gravity.CENTER);
            tvEndItem.setLines(2);
            LayoutParams params1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params1.gravity = Gravity.CENTER_VERTICAL;
            params1.topMargin = (int) SetupDimention.convertDpToPixelf(20);
            frameOverlay.addView(tvEndItem, params1);
        }

        // Adding order matters. A FrameLayout draws later children on top, so the dark layer
        // covers the fourth preview and the count text sits above both.
        frameOverlay.addView(ivOverlay,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        frameOverlay.addView(tvNumberFileNext, params);

        addView(frameOverlay);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Four equal squares across the width. For example, a layout 400 px wide gives each of the
        // three tiles and the overlay 100 x 100 px.
        int itemSize = getMeasuredWidth() / 4;
        for (int i = 0; i < getChildCount(); i ++) {
            View view = getChildAt(i);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = itemSize;
            layoutParams.height = itemSize;
        }
        // The new sizes take effect only in a later layout pass.
        post(this::requestLayout);
    }
    /**
     * Set in initView. tvNumberFileNext exists for every type, imageVideo only for image types,
     * and tvEndItem only for text types, so each of the last two stays null for the other kind.
     */
    private TextView tvNumberFileNext = null;
    private TextView tvEndItem = null;
    ImageView ivOverlay;
    private ImageView imageVideo;
    /**
     * Fills image tiles from video file paths. It needs an image type, because the first three
     * children are cast to ImageView and the overlay loads into imageVideo.
     */
    public void getVideoView (List<Itemfile> videos){
        if (videos == null || videos.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Three entries or fewer: the overlay is hidden and unused tiles are gone. For example,
        // two videos show tiles 0 and 1 and hide tile 2.
        if (videos.size() < 4) {
            frameOverlay.setVisibility(GONE);
            for (int i = 0; i < 3; i ++) {
                ImageView itemView = (ImageView) getChildAt(i);
                if (i < videos.size()) {
                    itemView.setVisibility(View.VISIBLE);

                    Glide
                            .with(this)
                            .load(videos.get(i).pathFile)
                            .into(itemView);
                } else {
                    itemView.setVisibility(View.GONE);
                }
            }
        } else {
            frameOverlay.setVisibility(VISIBLE);
            // Counts the entries beyond the four on screen. Four videos show "0" and nine show
            // "+5".
            int leftNumberFiles = Math.max(videos.size() - 4, 0);
            tvNumberFileNext.setText(leftNumberFiles == 0 ? String.valueOf(leftNumberFiles) : "+" + String.valueOf(leftNumberFiles));

            // The fourth entry is loaded under the dark layer in the overlay slot.
            Glide
                    .with(this)
                    .load(videos.get(3).pathFile)
                    .into(imageVideo);

            // Tiles hidden by an earlier short list are made visible again here.
            for (int i = 0; i < 3; i ++) {
                ImageView itemView = (ImageView) getChildAt(i);
                itemView.setVisibility(View.VISIBLE);
                Glide
                        .with(this)
                        .load(videos.get(i).pathFile)
                        .into(itemView);

            }
        }
    }

    /**
     * Fills text tiles with file names and an icon. Type 0 hides the row, and an image type would
     * make the FrameLayout casts fail.
     */
    public void getViewListItem(List<Itemfile> items){
        if (items == null || items.isEmpty() || type == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        int imgRes = 0;
        // Type 1 shows the audio icon, and every other accepted type shows the document icon.
        if (type == 1) {
            imgRes = R.drawable.ic_audio;
        } else {
            imgRes = R.drawable.ic_document;
        }

        if (items.size() < 4) {
            frameOverlay.setVisibility(GONE);
            for (int i = 0; i < 3; i ++) {
                FrameLayout frameLayout = (FrameLayout) getChildAt(i);
                // Index 0 is the label built in initView, the frame's only child.
                TextView itemView = (TextView) frameLayout.getChildAt(0);
                if (i < items.size()) {
                    frameLayout.setVisibility(View.VISIBLE);
                    itemView.setGravity(Gravity.CENTER);
                    // Passing the drawable in the top position puts the icon above the name.
                    itemView.setCompoundDrawablesWithIntrinsicBounds(null, getContext().getResources().getDrawable(imgRes), null, null);

                    itemView.setText(items.get(i).nameFile);
                } else {
                    frameLayout.setVisibility(View.GONE);
                }
            }
        } else {
            frameOverlay.setVisibility(VISIBLE);
            // Same count rule as the image methods: 4 names give "0", 7 give "+3".
            int leftNumberFiles = Math.max(items.size() - 4, 0);
            String nextText = leftNumberFiles == 0 ? String.valueOf(leftNumberFiles) : "+" + String.valueOf(leftNumberFiles);
            tvNumberFileNext.setGravity(Gravity.CENTER);
            tvNumberFileNext.setText(nextText);
            // The fourth name and its icon go in tvEndItem, beneath the dark layer.
            tvEndItem.setText(items.get(3).nameFile);
            tvEndItem.setCompoundDrawablesWithIntrinsicBounds(null, getContext().getResources().getDrawable(imgRes), null, null);
            for (int i = 0; i < 3; i ++) {
                FrameLayout frameLayout = (FrameLayout) getChildAt(i);
                TextView itemView = (TextView) frameLayout.getChildAt(0);
                frameLayout.setVisibility(View.VISIBLE);
                itemView.setCompoundDrawablesWithIntrinsicBounds(null, getContext().getResources().getDrawable(imgRes), null, null);
                itemView.setText(items.get(i).nameFile);
            }
        }

    }

    /**
     * Same flow as getVideoView, but loads each ImageInfo's image path. Unlike the text methods,
     * it does not check type, so only an image type gives it tiles it can cast.
     */
    public void getListImage(List<ImageInfo> images){
        if (images == null || images.isEmpty() ) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        if (images.size() < 4) {
            frameOverlay.setVisibility(GONE);
            for (int i = 0; i < 3; i ++) {
                ImageView itemView = (ImageView) getChildAt(i);
                if (i < images.size()) {
                    itemView.setVisibility(View.VISIBLE);
                    Glide
                            .with(this)
                            .load(images.get(i).getImagePath())
                            .into(itemView);
                } else {
                    itemView.setVisibility(View.GONE);
                }
            }
        } else {
            frameOverlay.setVisibility(VISIBLE);
            int leftNumberFiles = Math.max(images.size() - 4, 0);
            tvNumberFileNext.setText(leftNumberFiles == 0 ? String.valueOf(leftNumberFiles) : "+" + String.valueOf(leftNumberFiles));

            Glide
                    .with(this)
                    .load(images.get(3).getImagePath())
                    .into(imageVideo);

            for (int i = 0; i < 3; i ++) {
                ImageView itemView = (ImageView) getChildAt(i);
                itemView.setVisibility(View.VISIBLE);
                Glide
                        .with(this)
                        .load(images.get(i).getImagePath())
                        .into(itemView);
            }
        }
    }

    /**
     * Same flow as getViewListItem for JunkInfo entries, but every tile shows the document icon
     * regardless of type. The row is hidden for type 0.
     */
    public void getListBigFile(List<JunkInfo> items) {
        if (items == null || items.isEmpty() || type == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        if (items.size() < 4) {
            frameOverlay.setVisibility(GONE);
            for (int i = 0; i < 3; i ++) {
                FrameLayout frameLayout = (FrameLayout) getChildAt(i);
                TextView itemView = (TextView) frameLayout.getChildAt(0);
                if (i < items.size()) {
                    frameLayout.setVisibility(View.VISIBLE);
                    itemView.setGravity(Gravity.CENTER);
                    itemView.setCompoundDrawablesWithIntrinsicBounds(null, getContext().getResources().getDrawable(R.drawable.ic_document), null, null);
                    itemView.setText(items.get(i).name);
                } else {
                    frameLayout.setVisibility(View.GONE);
                }
            }
        } else {
            frameOverlay.setVisibility(VISIBLE);
            int leftNumberFiles = Math.max(items.size() - 4, 0);
            String nextText = leftNumberFiles == 0 ? String.valueOf(leftNumberFiles) : "+" + String.valueOf(leftNumberFiles);
            tvNumberFileNext.setGravity(Gravity.CENTER);
            tvNumberFileNext.setText(nextText);
            tvEndItem.setText(items.get(3).name);
            tvEndItem.setCompoundDrawablesWithIntrinsicBounds(null, getContext().getResources().getDrawable(R.drawable.ic_document), null, null);
            for (int i = 0; i < 3; i ++) {
                FrameLayout frameLayout = (FrameLayout) getChildAt(i);
                TextView itemView = (TextView) frameLayout.getChildAt(0);
                frameLayout.setVisibility(View.VISIBLE);
                itemView.setCompoundDrawablesWithIntrinsicBounds(null, getContext().getResources().getDrawable(R.drawable.ic_document), null, null);
                itemView.setText(items.get(i).name);
            }
        }
    }
}
