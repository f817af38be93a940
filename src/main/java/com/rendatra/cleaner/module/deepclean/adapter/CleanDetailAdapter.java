/*
 * Shows a list of Itemfile rows with name, date, formatted size and a checkbox, with the row icon
 * chosen by the adapter-wide type: a fixed drawable for 2, 4, 5 and 9, or a Glide thumbnail of the
 * file path for 1. A checkbox click writes the new state into the Itemfile and reports position,
 * state and byte size to the OnListenerCheckBox. A row tap opens dialogInfo, whose OK button opens
 * the file through DeepCleanUtils. Separately, selectedItems keeps a set of positions driven by
 * toggleSelection and clearSelection, independent of each item's isChecked.
 */
package com.rendatra.cleaner.module.deepclean.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.deepclean.Utils.DeepCleanUtils;
import com.rendatra.cleaner.module.deepclean.model.Itemfile;
import com.rendatra.cleaner.module.junk.utils.CleanUtil;
import com.rendatra.cleaner.module.memory.OnListenerCheckBox;

import java.util.ArrayList;
import java.util.List;

public class CleanDetailAdapter extends RecyclerView.Adapter<CleanDetailAdapter.ItemViewHolder> {
    /**
     * Fixed for the adapter's life and read by both onBindViewHolder and dialogInfo; a value
     * outside 1, 2, 4, 5 and 9 sets no icon in either place.
     */
    private int type;
    /**
     * Keys are adapter positions; toggleSelection only ever stores true, so an absent key means
     * unselected and size() equals the selected count.
     */
    private SparseBooleanArray selectedItems;
    Context context;
    /**
     * The list passed in is kept by reference, so checkbox clicks change the caller's Itemfile
     * objects.
     */
    List<Itemfile> itemfiles;
    /**
     * May be null; a click still updates the Itemfile but reports nothing.
     */
    private OnListenerCheckBox listenerCheckBox;

    public CleanDetailAdapter(Context context, int type, List<Itemfile> itemfile, OnListenerCheckBox listenerCheckBox) {
        this.itemfiles = itemfile;
        this.context = context;
        this.type = type;
        this.listenerCheckBox = listenerCheckBox;
        selectedItems = new SparseBooleanArray();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_cleandetail_layout, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        Itemfile itemfile = itemfiles.get(position);
        holder.tvFilename.setText(itemfile.nameFile);
        switch (type) {
            case 2:
                holder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_audio_small));
                break;
            case 4:
                // Type 4 only. Every row gets fresh params, so a recycled row drops its old margin.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The last row has no next row, so this bound keeps get(position + 1) in range.
                if (position < itemfiles.size() - 1) {
                    // Rows are compared by their size strings, so a run of equal sizes forms a
                    // group and its last row gets the gap. Example: sizes 10, 10, 20 give row 0 no
                    // margin, row 1 a 50 margin (10 differs from 20) and row 2 none.
                    if (!itemfiles.get(position).size.equals(itemfiles.get(position + 1).size)) {
                        layoutParams.bottomMargin = 50;
                    }
                }
                holder.llView.setLayoutParams(layoutParams);
                holder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_duplicatefiles_small));
                break;
            case 5:
                holder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_document_small));
                break;
            case 9:
                holder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_largefile_small));
                break;
            case 1:
                // Type 1 rows show the file itself as the icon, loaded from its path.
                Glide.with(context).load(itemfile.pathFile).into(holder.ivIcon);
                break;
        }
        holder.tvDate.setText(itemfile.timeDate);
        // size holds a byte count as decimal text; text that is not a number makes parseLong throw
        // and the bind fails.
        String size = CleanUtil.formatShortFileSize(context, Long.parseLong(itemfile.size));
        holder.tvValue.setText(size);
        // The state is set from the model before the listener is attached, and an OnClickListener
        // is used rather than a checked-change listener, so this programmatic setChecked reports
        // nothing.
        holder.box.setChecked(itemfile.isChecked);
        holder.box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb_file_select = (CheckBox) v;
                // By the time onClick runs the CheckBox has already toggled, so its current state
                // is the new value.
                itemfile.isChecked = cb_file_select.isChecked();
                if (listenerCheckBox != null) {
                    // position is the one captured at bind time; the byte size lets the listener
                    // add or subtract it from a running total.
                    listenerCheckBox.onSetCheckBox(position, itemfile.isChecked, Long.parseLong(itemfile.size));
                }
            }
        });
        holder.llView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInfo(itemfile);
            }
        });

    }

    private void separateItem(ItemViewHolder holder, int potition) {
        for (int i = 0; i < itemfiles.size() - 1; i++) {
            if (!itemfiles.get(i).size.equals(itemfiles.get(i + 1).size)) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = 100;
                holder.llView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Builds a titleless dialog with a transparent window background so only the inflated layout
     * shows; it returns without showing anything if the window or the inflater is null.
     */
    public void dialogInfo(Itemfile info) {
        Dialog dialog = new Dialog(context);
        // A window feature has to be requested before content is set, so this comes ahead of
        // setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() == null) {
            return;
        }
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        // No root is given because the dialog becomes the layout's parent through setContentView.
        View layout = inflater.inflate(R.layout.dialog_cleandetail_file_info, null, false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);

        ImageView ivIcon = layout.findViewById(R.id.iv_icon);
        TextView tvTitle = layout.findViewById(R.id.tv_title);
        TextView tvContent = layout.findViewById(R.id.tv_content);
        TextView tvCancel = layout.findViewById(R.id.tv_cancel);
        TextView tvOk = layout.findViewById(R.id.tv_ok);
        // Same type-to-icon mapping as the rows, using the large drawable variants.
        switch (type) {
            case 2:
                ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_audio));
                break;
            case 4:
                ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_duplicatefiles));
                break;
            case 5:
                ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_document));
                break;
            case 9:
                ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_largefile));
                break;
            case 1:
                Glide.with(context).load(info.pathFile).into(ivIcon);
                break;
        }
        tvTitle.setText(info.nameFile);
        // Two lines: the update-time label followed by timeDate, then the storage-path label
        // followed by pathFile.
        tvContent.setText(context.getResources().getString(R.string.update_time) + info.timeDate + "\n" + context.getResources().getString(R.string.storage_path) + info.pathFile);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel and an outside touch only close the dialog; OK also hands the path to
                // DeepCleanUtils to open it.
                new DeepCleanUtils().openFile(context, info.pathFile);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public int getItemCount() {
        return itemfiles.size();
    }

    /**
     * Looks up the row's views once so binding does no findViewById calls.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        CheckBox box;
        ImageView ivIcon;
        TextView tvDate, tvFilename, tvValue;
        View dividerView;
        LinearLayout llView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            box = itemView.findViewById(R.id.cb_clean);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvDate = itemView.findViewById(R.id.tv_date);
            dividerView = itemView.findViewById(R.id.view_divider);
            tvFilename = itemView.findViewById(R.id.tv_filename);
            tvValue = itemView.findViewById(R.id.tv_value);
            llView = itemView.findViewById(R.id.ll_view);
        }
    }


    /**
     * Builds the full key list, then searches it linearly.
     */
    public boolean isSelected(int pos) {
        return getSelectedItems().contains(pos);
    }

    /**
     * Flipping means deleting a present key rather than storing false, which keeps
     * getSelectedItemCount exact; only the changed row is redrawn.
     */
    public void toggleSelection(int position) {
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        notifyItemChanged(position);
    }

    public void clearSelection() {
        // The positions are copied before clearing so each formerly selected row can still be
        // redrawn afterwards.
        List<Integer> selection = getSelectedItems();
        selectedItems.clear();
        for (Integer i : selection) {
            notifyItemChanged(i);
        }
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * SparseBooleanArray keeps keys sorted, so the positions come out in ascending order.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

}
