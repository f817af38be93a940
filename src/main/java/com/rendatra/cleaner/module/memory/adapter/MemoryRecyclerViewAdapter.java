/*
 * Binds each MemoryBean to a row and keeps two selections apart. One is the per-bean isChecked
 * flag, which the row's checkbox shows and edits. The other is a SparseBooleanArray of positions,
 * which only toggleSelection, clearSelections and getSelectedItems touch. The list is held by
 * reference, so the caller must notify the adapter after changing it.
 */
package com.rendatra.cleaner.module.memory.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.memory.OnListenerCheckBox;
import com.rendatra.cleaner.module.memory.model.MemoryBean;
import com.rendatra.cleaner.module.memory.utils.CleanHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Memory boost list: icon, name, size and a checkbox per app. The checkbox is bound from the
 * bean's isChecked; a click writes it back and reports it to the listener, which keeps the
 * position-keyed selection through toggleSelection.
 */
public class MemoryRecyclerViewAdapter extends RecyclerView.Adapter<MemoryRecyclerViewAdapter.MemoryViewHolder> {
    private Context context;
    private List<MemoryBean> memoryBeans;
    private OnListenerCheckBox listenerCheckBox;
    /**
     * Positions marked through toggleSelection; a key that is absent reads as false, and keys are
     * not shifted when the list changes.
     */
    private SparseBooleanArray selectedItems;

    public MemoryRecyclerViewAdapter(Context context, List<MemoryBean> memoryBeans, OnListenerCheckBox listenerCheckBox) {
        this.context = context;
        this.memoryBeans = memoryBeans;
        this.listenerCheckBox = listenerCheckBox;
        selectedItems = new SparseBooleanArray();
    }

    @NonNull
    @Override
    public MemoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_memory, parent, false);
        return new MemoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MemoryViewHolder holder, int position) {
        final MemoryBean memoryBean = memoryBeans.get(position);
        holder.ivIcon.setImageDrawable(memoryBean.icon);
        holder.tvName.setText(memoryBean.name);
        // From Android O on the scan finds no sizes, so a size of 0 is left blank.
        holder.tvSize.setText(memoryBean.size > 0 ? CleanHelper.formatSize(memoryBean.size, context) : "");
        holder.cbCheck.setChecked(memoryBean.isChecked);
        // A new listener is set on every bind, so a recycled holder reports for the bean it shows
        // now, not the one it showed before.
        holder.cbCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox has toggled itself before onClick runs.
                memoryBean.isChecked = holder.cbCheck.isChecked();
                if (listenerCheckBox != null) {
                    // getAdapterPosition gives the row's position at click time, which can differ
                    // from the bound position after inserts or removals; it is NO_POSITION (-1)
                    // while the row is being removed.
                    listenerCheckBox.onSetCheckBox(holder.getAdapterPosition(), memoryBean.isChecked, memoryBean.size);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return memoryBeans.size();
    }

    public void toggleSelection(int position) {
        // A selected position is deleted rather than set to false, so the array holds only true
        // entries and its size equals the number selected.
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        // Rebinds only that row.
        notifyItemChanged(position);
    }

    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Selected positions in ascending order.
     */
    public List<Integer> getSelectedItems() {
        // SparseBooleanArray keeps its keys sorted, so keyAt walks them in ascending order; for
        // example, toggling 5 and then 2 yields [2, 5].
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    public class MemoryViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvName, tvSize;
        CheckBox cbCheck;

        public MemoryViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_app_name);
            tvSize = itemView.findViewById(R.id.tv_size);
            cbCheck = itemView.findViewById(R.id.cb_check);
        }
    }
}
