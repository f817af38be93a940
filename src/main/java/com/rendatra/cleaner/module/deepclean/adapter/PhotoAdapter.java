/*
 * Groups albums into sticky-header grid sections by their getHour string and drops groups that
 * hold a single photo. On an album's first bind, while its isCheckSwitch is set, every photo in
 * its section except those with the section's largest size is checked. A long press turns on
 * selection mode and rebinds everything so the checkboxes show; in that mode a tap flips a photo's
 * check. Outside the mode, a tap stores the full albums list in SaveKeyUtils under type and opens
 * GalleryPreview for that photo.
 */
package com.rendatra.cleaner.module.deepclean.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.codewaves.stickyheadergrid.StickyHeaderGridAdapter;
import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.deepclean.Utils.SaveKeyUtils;
import com.rendatra.cleaner.module.deepclean.model.Album;
import com.rendatra.cleaner.module.deepclean.ui.GalleryPreview;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhotoAdapter extends StickyHeaderGridAdapter {

    private Activity context;
    private List<ArrayList<Album>> arrayLists;
    /**
     * Distinct hour strings, in the order they first appear in albums.
     */
    ArrayList<String> groupDate = new ArrayList<>();
    private int type = 0;
    ArrayList<Album> count = new ArrayList<>();
    private List<Album> albums;
    private boolean checkClick;

    /**
     * Example: hours A, B, A, C, C give groupDate A, B, C and sections (A, A) and (C, C); B is
     * dropped as a single photo. Each group rescans the whole list.
     */
    public PhotoAdapter(List<Album> albums, Activity activity, int type) {
        this.albums = albums;
        this.context = activity;
        this.type = type;
        for (Album album : albums) {
            if (!groupDate.contains(album.getHour())) {
                groupDate.add(album.getHour());
            }
        }
        // The number is only a capacity; the list starts empty and can end up shorter than
        // groupDate.
        arrayLists = new ArrayList<>(groupDate.size());
        for (int i = 0; i < groupDate.size(); i++) {
            ArrayList<Album> albumArrayList = new ArrayList<>();
            for (int j = 0; j < this.albums.size(); j++) {
                if (groupDate.get(i).equals(this.albums.get(j).getHour())) {
                    albumArrayList.add(this.albums.get(j));
                }
            }
            if (albumArrayList.size() == 1) {
                continue;
            }
            arrayLists.add(albumArrayList);
        }
    }


    @Override
    public int getSectionCount() {
        return arrayLists.size();
    }

    @Override
    public int getSectionItemCount(int section) {
        return arrayLists.get(section).size();
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup, int headerType) {
        // Header rows show the hour text bound in onBindHeaderViewHolder.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_header, viewGroup, false);
        return new MyHeaderViewHolder(view);
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int itemType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_gv_picture_day, viewGroup, false);
        // The Activity is passed so the holder can read the screen width.
        return new MyItemViewHolder(view, context);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder holder, int section) {
        MyHeaderViewHolder viewHolder = (MyHeaderViewHolder) holder;
        // Single-photo groups are skipped, so take the hour from the section itself
        String date = arrayLists.get(section).get(0).getHour();
        // The hour string must be at least 14 characters long, or substring throws.
        viewHolder.tx_header.setText(date.substring(0, 14));
    }


    @Override
    public void onBindItemViewHolder(ItemViewHolder holder, final int section, final int offset) {
        MyItemViewHolder viewHolder = (MyItemViewHolder) holder;
        final Album album = arrayLists.get(section).get(offset);
        String path = album.getPath();
        // The largest size in the section, recomputed on each bind from the decimal size strings;
        // it decides which photos the first bind leaves unchecked.
        long max = Long.parseLong(arrayLists.get(section).get(0).getSize());
        for (int i = 0; i < arrayLists.get(section).size(); i++) {
            if (Long.parseLong(arrayLists.get(section).get(i).getSize()) > max) {
                max = Long.parseLong(arrayLists.get(section).get(i).getSize());
            }
        }

        // The listener is replaced before any setChecked below, so a recycled holder's later
        // setChecked calls write into this album rather than the one it showed before.
        viewHolder.iv_un_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                album.setCheckItem(checked);
            }
        });

        // Set on every bind, so setCheckClick or a long press shows or hides every checkbox.
        if (checkClick) {
            viewHolder.iv_un_check.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_un_check.setVisibility(View.GONE);
        }

        viewHolder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press so no click follows; the full rebind
                // makes all checkboxes visible.
                album.setCheckItem(true);
                checkClick = true;
                notifyDataSetChanged();
                return true;
            }
        });
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(context,
                        R.anim.image_click));
                if (checkClick) {
                    // The model and the box are flipped directly without a rebind; the
                    // checked-change listener then writes the same value back.
                    album.setCheckItem(!album.isCheckItem());
                    viewHolder.iv_un_check.setChecked(album.isCheckItem());
                } else {
                    // Set up an intent for the GalleryPreview class
                    final Intent intent = new Intent(context, GalleryPreview.class);
                    // The whole unsectioned albums list is stored under type for GalleryPreview,
                    // and pos is the index of this album in it.
                    SaveKeyUtils.getView().saveAlbum.put(type, albums);

                    intent.putExtra("path", album.getPath());
                    intent.putExtra("type", type);
                    // Album sizes are decimal text and are sent as a long.
                    intent.putExtra("size", Long.parseLong(album.getSize()));
                    // indexOf returns the first match, using Album's equals.
                    intent.putExtra("pos", albums.indexOf(album));
                    context.startActivity(intent);
                }
            }
        });

        // isCheckSwitch presets the check state on the first bind only; later binds show the
        // album's own state. With isCheckSwitch, sizes 300, 500, 500 give: 300 checked, and both
        // 500s unchecked because they tie the maximum. Without it, everything starts unchecked.
        if (album.isCheckSwitch) {
            album.isCheckSwitch = false;
            if (Long.parseLong(arrayLists.get(section).get(offset).getSize()) == max) {
                album.setCheckItem(false);
                viewHolder.iv_un_check.setChecked(false);
            } else {
                viewHolder.iv_un_check.setChecked(true);
                album.setCheckItem(true);
            }
        } else {
            viewHolder.iv_un_check.setChecked(album.isCheckItem());
        }

        File file = new File(path);
        Log.d("vvfbvfvf", path);
        // Glide loads the photo straight from its file path.
        Glide.with(context).load(path).into(viewHolder.imageView);
    }

    public boolean isCheckClick() {
        return checkClick;
    }

    private String formatdate(long milliSeconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy - MM - dd");
        return formatter.format(new Date(milliSeconds));
    }

    private String formatTime(long milliSeconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy - MM - dd - HH - mm - ss");
        return formatter.format(new Date(milliSeconds));
    }

    private String formatHour(long milliSeconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy - MM - dd - HH");
        return formatter.format(new Date(milliSeconds));
    }

    /**
     * Turning the mode off hides the checkboxes but keeps each album's check state.
     */
    public void setCheckClick(boolean checkClick) {
        this.checkClick = checkClick;
        notifyDataSetChanged();
    }


    public class MyItemViewHolder extends ItemViewHolder {

        private CheckBox iv_un_check;
        private ImageView imageView;
        private RelativeLayout rl_check;
        private CardView cv_check;
        private TextView tv_number;
        private LinearLayout ll_play;

        /**
         * Makes every cell a square one third of the screen wide; context must be an Activity, and
         * the view must already have layout params, which inflating with the parent provides.
         */
        MyItemViewHolder(View itemView, Context context) {
            super(itemView);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // Example: a 1080-pixel-wide screen gives 360 by 360 cells.
            int width = displaymetrics.widthPixels / 3;
            int height = displaymetrics.widthPixels / 3;
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            imageView = itemView.findViewById(R.id.iv_picture);
            layoutParams.height = height;
            layoutParams.width = width;
            // One-pixel padding on the left, top and bottom with none on the right separates
            // neighbouring cells.
            itemView.setPadding(1, 1, 0, 1);
            itemView.setLayoutParams(layoutParams);

            iv_un_check = itemView.findViewById(R.id.iv_un_check);
            rl_check = itemView.findViewById(R.id.rl_check);


        }
    }

    /**
     * Holds only the header text view filled by onBindHeaderViewHolder.
     */
    public static class MyHeaderViewHolder extends HeaderViewHolder {

        private TextView tx_header;

        MyHeaderViewHolder(View itemView) {
            super(itemView);
            tx_header = itemView.findViewById(R.id.tv_header);
        }
    }

}
