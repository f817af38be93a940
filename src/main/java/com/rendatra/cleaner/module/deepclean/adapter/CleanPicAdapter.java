/*
 * Shows ImageInfo thumbnails with a name and a checkbox, switching between two modes held in
 * checkClick. With the mode off the checkboxes are hidden and tapping a thumbnail opens
 * GalleryPreview with path, type, size and position. A long press checks that image, turns the
 * mode on and rebinds every row so the checkboxes appear; while the mode is on, a tap flips the
 * image's check. Check state lives in the ImageInfo objects, so it survives rebinding and a mode
 * change through setCheckClick.
 */
package com.rendatra.cleaner.module.deepclean.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.deepclean.model.ImageInfo;
import com.rendatra.cleaner.module.deepclean.ui.GalleryPreview;

import java.util.List;

public class CleanPicAdapter extends RecyclerView.Adapter<CleanPicAdapter.PicViewHolder> {
    private List<ImageInfo> data;
    private Activity activity;
    private int type;
    /**
     * Selection-mode flag shared by all rows; starts false.
     */
    private boolean checkClick;

    public CleanPicAdapter(Activity activity, List<ImageInfo> data, int type) {
        this.activity = activity;
        this.data = data;
        this.type = type;
    }

    @NonNull
    @Override
    public PicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PicViewHolder(LayoutInflater.from(activity).inflate(R.layout.album_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final PicViewHolder holder, int position) {
        final ImageInfo image = data.get(position);
        try {
            holder.gallery_title.setText(image.getFileName());
            Glide.with(activity).load(image.getImagePath()).into(holder.galleryImage);
            holder.checkBox.setChecked(image.isChecked());
            if (image.isChecked()) {
                // The button drawable is swapped by hand so the box's look matches the model state
                // on every bind.
                holder.checkBox.setButtonDrawable(activity.getResources().getDrawable(R.drawable.ic_check));
            } else {
                holder.checkBox.setButtonDrawable(activity.getResources().getDrawable(R.drawable.ic_uncheck));
            }
            // Set on every bind, so a notifyDataSetChanged after a mode change shows or hides all
            // checkboxes.
            if (checkClick) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the model, then redraws the row so the bind sets both the checkbox and
                    // its drawable from it.
                    image.setChecked(!image.isChecked());
                    notifyItemChanged(position);
                }
            });
            holder.galleryImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click animation runs in both modes.
                    v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.image_click));
                    if (!checkClick) {
                        Intent intent = new Intent(activity, GalleryPreview.class);
                        intent.putExtra("path", image.getImagePath());
                        intent.putExtra("type", type);
                        intent.putExtra("size", image.getImageSize());
                        // pos is the adapter position captured when the row was bound.
                        intent.putExtra("pos", position);
                        activity.startActivity(intent);
                    } else {
                        image.setChecked(!image.isChecked());
                        notifyItemChanged(position);
                    }
                }
            });
            holder.galleryImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View v) {
                    // Returning true consumes the long press, so no click follows; the full rebind
                    // makes every row's checkbox visible.
                    image.setChecked(true);
                    checkClick = true;
                    notifyDataSetChanged();
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isCheckClick() {
        return checkClick;
    }

    /**
     * Turning the mode off hides the checkboxes but leaves each ImageInfo's check as it was.
     */
    public void setCheckClick(boolean checkClick) {
        this.checkClick = checkClick;
        notifyDataSetChanged();
    }


    public class PicViewHolder extends RecyclerView.ViewHolder {

        ImageView galleryImage;
        TextView gallery_count;
        TextView gallery_title;
        CheckBox checkBox;

        public PicViewHolder(@NonNull View itemView) {
            super(itemView);
            galleryImage = itemView.findViewById(R.id.galleryImage);
            gallery_count = itemView.findViewById(R.id.gallery_count);
            gallery_title = itemView.findViewById(R.id.gallery_title);
            checkBox = itemView.findViewById(R.id.cb_check_image);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


}
