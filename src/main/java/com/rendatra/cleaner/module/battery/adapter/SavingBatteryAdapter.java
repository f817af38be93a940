/*
 * Shows apps in a RecyclerView, with one header row and one checkbox row per app, and tracks which
 * rows are checked. getItemViewType tells the header row from app rows, onCreateViewHolder and
 * onBindViewHolder build and fill each kind, and onAttachedToRecyclerView makes the header wider
 * when the list uses a grid. Check state lives in three places that the click handlers keep in
 * step: each MemoryBean's isChecked, the isSelectedAll flag and the selected_items positions.
 * Clicks on a row's box go to the OnListenerCheckBattery, if one was given.
 */
package com.rendatra.cleaner.module.battery.adapter;

import android.content.Context;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.battery.listener.OnListenerCheckBattery;
import com.rendatra.cleaner.module.memory.model.MemoryBean;

import java.util.ArrayList;
import java.util.List;

public class SavingBatteryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor keeps the list it is given and does not copy it. Positions in this list are
     * the adapter positions, and the header sits at the index of the marker bean.
     */
    private List<MemoryBean> memoryBeanList;
    private Context mcontext;
    private OnListenerCheckBattery mListener;
    /**
     * Holds the selected positions, keyed by adapter position. The header box and toggleSelection
     * write it, and getSelectedItemCount and getSelectedItems read it. Clicks on a row's box do
     * not touch it.
     */
    private SparseBooleanArray selected_items;
    /**
     * Starts true, so on the first bind every app row shows checked, whatever its isChecked says.
     * It is cleared by unselectall or when a row's box is unchecked.
     */
    private boolean isSelectedAll = true;
    // index of the most recently toggled row, -1 when none
    private int current_selected_idx = -1;

    public SavingBatteryAdapter(Context context, List<MemoryBean> memoryBeanList, OnListenerCheckBattery listener) {
        this.mcontext = context;
        this.memoryBeanList = memoryBeanList;
        this.mListener = listener;
        selected_items = new SparseBooleanArray();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType: 0 builds an app row and 1 builds the header row.
        if (viewType == 0) {
            return new BatteryView(LayoutInflater.from(mcontext).inflate(R.layout.item_battery_scan_result, parent, false));
        }else if (viewType == 1) {
            return new BatteryHeaderView(LayoutInflater.from(mcontext).inflate(R.layout.item_battery_scan_title, parent, false));
        }else {
            parent.setBackgroundResource(R.drawable.white_a30);
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case 0:
                final MemoryBean memoryBean = memoryBeanList.get(position);
                BatteryView batteryView = (BatteryView) holder;
                batteryView.ivIconBattery.setImageDrawable(memoryBean.icon);
                batteryView.tvAppName.setText(memoryBean.name);
                // While select-all is on, the box shows checked even if the bean's isChecked is
                // false.
                if (isSelectedAll) {
                    batteryView.cbBattery.setChecked(isSelectedAll);
                } else {
                    batteryView.cbBattery.setChecked(memoryBean.isChecked);
                }
                batteryView.cbBattery.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // With no listener, the click still toggles the box on screen, but the
                        // bean's flag stays as it was.
                        if (mListener != null) {
                            memoryBean.isChecked = batteryView.cbBattery.isChecked();
                            // An unchecked row ends select-all, so each row shows its own flag.
                            if (!memoryBean.isChecked) isSelectedAll = false;
                            // Rebinding every row lets the header box show that select-all has
                            // just ended.
                            SavingBatteryAdapter.this.notifyDataSetChanged();
                            // position is the value captured when the row was bound, and size is
                            // taken from the bean itself.
                            mListener.onSetCheckBattery(position, memoryBean.isChecked, memoryBean.size);
                        }
                    }
                });
                break;
            case 1:
                final MemoryBean headerBean = memoryBeanList.get(position);
                final BatteryHeaderView batteryHeaderView = (BatteryHeaderView) holder;
                batteryHeaderView.tvDesc1.setText(headerBean.name);
                // The count leaves out one row for the header, so a list of 6 beans shows 5.
                batteryHeaderView.tvCount.setText(mcontext.getResources().getString(R.string.white_app_num, memoryBeanList.size() - 1));
                // The header box shows select-all, which is on until a box is unchecked.
                batteryHeaderView.cbCheck.setButtonDrawable(isSelectedAll ? R.drawable.check_all_blue : R.drawable.item_checkbox_selector_blue);
                batteryHeaderView.cbCheck.setChecked(isSelectedAll);
                batteryHeaderView.cbCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The box has already toggled itself by the time onClick runs, so
                        // isChecked here is the new state.
                        if (batteryHeaderView.cbCheck.isChecked()) {
                            batteryHeaderView.cbCheck.setButtonDrawable(R.drawable.check_all_blue);
                            batteryHeaderView.cbCheck.setChecked(true);
                            selectAll();
                            // Every index, header included, is selected and its item checked.
                            for (int i = 0; i < memoryBeanList.size(); i++) {
                                selected_items.put(i, true);
                                memoryBeanList.get(i).isChecked = true;
                            }
                        } else {
                            batteryHeaderView.cbCheck.setButtonDrawable(R.drawable.item_checkbox_selector_blue);
                            batteryHeaderView.cbCheck.setChecked(false);
                            unselectall();
                            // Clearing drops every position, so getSelectedItemCount returns 0
                            // afterwards.
                            selected_items.clear();
                            for (MemoryBean item : memoryBeanList) {
                                item.isChecked = false;
                            }
                        }
                        headerBean.isChecked = batteryHeaderView.cbCheck.isChecked();
                        notifyDataSetChanged();
                        batteryHeaderView.cbCheck.setChecked(headerBean.isChecked);
                    }
                });
                break;
        }

    }

    /**
     * Display-only. Neither this nor unselectall changes any item's isChecked or selected_items;
     * the header box sets those itself.
     */
    public void selectAll() {
        isSelectedAll = true;
        notifyDataSetChanged();
    }

    public void unselectall() {
        isSelectedAll = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return memoryBeanList.size();
    }


    /**
     * Holds the icon, name and checkbox of one app row, looked up once from
     * item_battery_scan_result.
     */
    public class BatteryView extends RecyclerView.ViewHolder {
        private CheckBox cbBattery;
        private ImageView ivIconBattery;
        private Context context;
        private TextView tvAppName;


        public BatteryView(View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            ivIconBattery = itemView.findViewById(R.id.iv_icon);
            tvAppName = itemView.findViewById(R.id.tv_app_name);
            cbBattery = itemView.findViewById(R.id.cb_check_battery);
        }
    }

    /**
     * Holds the header's title, count and select-all box, which onBindViewHolder fills and wires.
     */
    public class BatteryHeaderView extends RecyclerView.ViewHolder {
        private Context context;
        private TextView tvDesc1, tvDesc2, tvCount;
        private View view;
        private CheckBox cbCheck;

        public BatteryHeaderView(View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            tvDesc1 = itemView.findViewById(R.id.tv_desc1);
            tvCount = itemView.findViewById(R.id.tv_count);
            tvDesc2 = itemView.findViewById(R.id.tv_desc2);
            view = itemView.findViewById(R.id.top_radius);
            cbCheck = itemView.findViewById(R.id.cb_check);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Only a GridLayoutManager gets the span rule; other layout managers keep their defaults.
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // App rows take one span each and any other type, that is the header, takes
                    // four. In a four-span grid the header fills a whole line above the apps.
                    int type = getItemViewType(position);
                    Log.d("getTiles", String.valueOf(type));
                    if (type == 0) {
                        return 1;
                    } else
                        return 4;
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        MemoryBean memoryBean = memoryBeanList.get(position);
        // The header is the bean whose packageName equals this marker string. Every bean needs a
        // non-null packageName, because equals is called on it.
        if (memoryBean.packageName.equals("runningNox123")) {
            return 1;
        }
        return 0;
    }

    private void toggleCheckedIcon(MemoryBean item, int idx) {
        if (item.isChecked) {
            selected_items.get(idx, false);

            // Reset current index
            if (current_selected_idx == idx) resetCurrentIndex();
        } else {
            if (current_selected_idx == idx) resetCurrentIndex();
        }
    }

    /**
     * Sets the index back to -1, meaning no row is current.
     */
    private void resetCurrentIndex() {
        current_selected_idx = -1;
    }


    /**
     * Flips one position in selected_items and records it as the current index. Example: if pos 3
     * is absent it is put as true, and a second call deletes it, so size counts only selected
     * positions.
     */
    public void toggleSelection(int pos) {
        current_selected_idx = pos;
        if (selected_items.get(pos, false)) {
            selected_items.delete(pos);
        } else {
            selected_items.put(pos, true);
        }
        // Only the changed row is rebound.
        notifyItemChanged(pos);
    }

    /**
     * Empties selected_items only; each bean's isChecked and the isSelectedAll flag stay as they
     * are.
     */
    public void clearSelections() {
        selected_items.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selected_items.size();
    }

    /**
     * Returns the selected positions in ascending order, since SparseBooleanArray keeps its keys
     * sorted. After the header box selects all of 6 beans, the list holds 0 to 5, the header's own
     * index among them.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items =
                new ArrayList<Integer>(selected_items.size());
        for (int i = 0; i < selected_items.size(); i++) {
            items.add(selected_items.keyAt(i));
        }
        return items;
    }
}
