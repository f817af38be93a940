/*
 * Shows the deep-clean detail screen for one category chosen by the "type" extra. Type 0 builds
 * three DeepCleanHelper cards in a plain layout, and any other type lists that category's Itemfile
 * entries from SaveKeyUtils in a RecyclerView. Checkbox callbacks from the adapter keep a running
 * total of selected bytes and a count, and the header checkbox selects or clears every row. The
 * delete controls open a confirmation dialog that deletes the checked files from storage, drops
 * them from the list and rebuilds the adapter with the totals reset.
 */
package com.rendatra.cleaner.module.deepclean.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.deepclean.ICheck;
import com.rendatra.cleaner.module.deepclean.Utils.SaveKeyUtils;
import com.rendatra.cleaner.module.deepclean.adapter.CleanDetailAdapter;
import com.rendatra.cleaner.module.deepclean.model.DeepCleanItem;
import com.rendatra.cleaner.module.deepclean.model.Itemfile;
import com.rendatra.cleaner.module.deepclean.task.DeepCleanHelper;
import com.rendatra.cleaner.module.junk.utils.CleanUtil;
import com.rendatra.cleaner.module.memory.OnListenerCheckBox;
import com.rendatra.cleaner.ui.BaseLinearLayoutActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CleanDetailsActivity extends BaseLinearLayoutActivity implements OnListenerCheckBox, View.OnClickListener {
    RecyclerView mList;
    TextView tvCount, tvDelete, tvValue, tvEmpty;
    LinearLayout llContent, viewMain;
    LinearLayout llEmpty;
    FrameLayout llViewClean;
    LinearLayout llViewMain;
    ProgressBar pbLoading;
    private CheckBox cbApps;
    CleanDetailAdapter adapter;
    List<Itemfile> itemfileList;
    List<DeepCleanItem> deepCleanItemList;
    List<DeepCleanHelper> deepCleanHelperList;
    /**
     * size is the byte total of checked rows shown in tvValue, sumSize is the total of all rows,
     * and count is the number of checked rows. The callbacks adjust these in place rather than
     * recomputing them from the list.
     */
    private long size,sumSize;
    private int typeItem, count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutView(R.layout.activity_clean_details);
        setBackgroundResourceView(R.drawable.bg_blue);
        setImageResourceView(R.drawable.title_back_selector);
        setTextVIew(getResources().getString(R.string.deep_clean));
        getSupportActionBar().hide();
        // Views are bound before the type is read and the list is built, because initListItem
        // writes to them.
        initView();
        typeItem = getIntent().getIntExtra("type", -1);
        initListItem();

    }

    private void initView() {
        llViewClean = (FrameLayout) findViewById(R.id.ll_view_clean);
        llViewMain = (LinearLayout) findViewById(R.id.ll_view_main);
        pbLoading = (ProgressBar) findViewById(R.id.loading);
        mList = (RecyclerView) findViewById(R.id.rv_list);
        tvCount = (TextView) findViewById(R.id.tv_count);
        tvDelete = (TextView) findViewById(R.id.tv_delete);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        tvValue = (TextView) findViewById(R.id.tv_value);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        cbApps = (CheckBox) findViewById(R.id.cb_apps);
        viewMain = (LinearLayout) findViewById(R.id.view_main);

        cbApps.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        llViewClean.setOnClickListener(this);
    }

    public void initListItem() {
        // Type 0 builds the category cards and leaves itemfileList and adapter unset; checkExits
        // does nothing while itemfileList is null.
        if (typeItem == 0) {
            llViewClean.setVisibility(View.GONE);
            llViewMain.setVisibility(View.GONE);
            viewMain.setVisibility(View.VISIBLE);
            deepCleanHelperList = new ArrayList<>();
            deepCleanItemList = new ArrayList<>();
            deepCleanItemList.add(new DeepCleanItem(6, getString(R.string.screen_shots), R.drawable.ic_screenshot, getString(R.string.deepclean_screenshot_desc)));
            deepCleanItemList.add(new DeepCleanItem(7, getString(R.string.camera), R.drawable.ic_camera, getString(R.string.deepclean_cameradesc)));
            deepCleanItemList.add(new DeepCleanItem(8, getString(R.string.duplicate_image), R.drawable.ic_duplicateimage, getString(R.string.deepclean_duplicatefiledesc)));
            for (int i = 0; i < deepCleanItemList.size(); i++) {
                // Each helper gets its index and the whole item list; the selection callback
                // passed here does nothing.
                DeepCleanHelper deepCleanHelper = new DeepCleanHelper(this, deepCleanItemList.get(i), i, deepCleanItemList, new ICheck() {
                    @Override
                    public void onCheckItem(boolean isCheck) {

                    }
                });
                deepCleanHelperList.add(deepCleanHelper);
                viewMain.addView(deepCleanHelper.initView());
            }
        } else {
            viewMain.setVisibility(View.GONE);
            itemfileList = SaveKeyUtils.getView().getListFile(typeItem);
            for (Itemfile itemfile : itemfileList) {
                // Checked flags are cleared on entry so the rows match the totals, which start at
                // zero.
                itemfile.isChecked = false;
            }
            mList.setLayoutManager(new LinearLayoutManager(this));
            adapter = new CleanDetailAdapter(CleanDetailsActivity.this, typeItem, itemfileList, this);
            mList.setAdapter(adapter);
        }

    }

    @Override
    public void onSetCheckBox(int potition, boolean isClick, long sizeRameve) {
        if (isClick) {
            size += sizeRameve;
            count++;
        } else {
            size -= sizeRameve;
            count--;
        }
        tvValue.setText(CleanUtil.formatShortFileSize(this, size));
        adapter.toggleSelection(potition);
        if (count > 0 && count <= itemfileList.size()) {
            cbApps.setChecked(true);
            cbApps.setButtonDrawable(R.drawable.check_all_blue);
        } else {
            cbApps.setChecked(false);
            cbApps.setButtonDrawable(R.drawable.check_none_blue);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cb_apps) {
            // The CheckBox has already flipped its state when the click arrives, so checked is the
            // new state.
            boolean checked = ((CheckBox) v).isChecked();
            sumSize = 0;
            for (Itemfile itemfile : itemfileList) {
                // Long.valueOf throws NumberFormatException if a stored size is not a decimal
                // number.
                sumSize += Long.valueOf(itemfile.size);
            }
            if (checked) {
                // Select-all sets the totals straight from the sum instead of adding to the
                // current selection, so rows of 1000 and 2500 bytes give size 3500 and count 2.
                size = sumSize;
                count = itemfileList.size();
                cbApps.setButtonDrawable(R.drawable.check_all_blue);
                cbApps.setChecked(true);
            } else {
                size = 0;
                count = 0;
                cbApps.setButtonDrawable(R.drawable.check_none_blue);
                cbApps.setChecked(false);
            }
            // toggleSelection is called once for every index whatever its prior state. The
            // isChecked flags below are then set uniformly and the whole list is redrawn.
            for (int i=0;i<itemfileList.size();i++){
                adapter.toggleSelection(i);
            }
            tvValue.setText(CleanUtil.formatShortFileSize(this, size));
            List<Integer> listPos = adapter.getSelectedItems();
            for (int i = listPos.size() - 1; i >= 0; --i) {
                Log.d("getItems1", listPos.get(i) + " " + listPos.size());
            }
            for (Itemfile itemfile : itemfileList) {
                itemfile.isChecked = checked;
            }
            adapter.notifyDataSetChanged();
        }
        if (v.getId() == R.id.top_left_id) {
            finish();
        }
        if (v.getId() == R.id.top_right_ids) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com.vn/"));
            startActivity(intent);
        }
        // Both the clean panel and the delete text lead to checkExits, which shows the dialog only
        // if some row is checked.
        if (v.getId() == R.id.ll_view_clean || v.getId() == R.id.tv_delete) {
            checkExits();
        }


    }

    /**
     * Builds the confirmation dialog. Its message shows how many rows are checked, and its OK
     * button deletes those files, removes them from the list and resets the screen.
     */
    public void warningCleanCache() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflate != null) {
                View view = inflate.inflate(R.layout.dialog_app_cache_clean_notice, null, false);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setContentView(view);

                FrameLayout btnOk = (FrameLayout) view.findViewById(R.id.btn_ok);
                FrameLayout btnCancel = (FrameLayout) view.findViewById(R.id.btn_cancel);
                view.findViewById(R.id.tv_title).setSelected(true);
                TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
                TextView tvNotice = (TextView) view.findViewById(R.id.tv_notice);
                TextView tvOk = (TextView) view.findViewById(R.id.tv_ok);
                TextView tvChosse = (TextView) view.findViewById(R.id.tv_chosse);
                // Counted from the isChecked flags, not from the adapter's selection, so it
                // matches what OK will delete.
                int chossefile = 0;
                if (itemfileList != null) {
                    for (int i = 0; i < itemfileList.size(); i++) {
                        if (itemfileList.get(i).isChecked)
                            chossefile++;
                    }
                }
                tvChosse.setText(getResources().getString(R.string.chosse_file, String.valueOf(chossefile)));
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked rows are copied first so that files are deleted by position
                        // while the list is still unchanged; removing entries before deleting
                        // would shift the positions that deleteFileItem reads.
                        final List<Itemfile> checkedItemfiles = new ArrayList<>();
                        for (int i = 0; i < itemfileList.size(); i++) {
                            if (itemfileList.get(i).isChecked) {
                                checkedItemfiles.add(itemfileList.get(i));
                            }
                        }
                        for (Itemfile itemfile : checkedItemfiles) {
                            deleteFileItem(itemfileList.indexOf(itemfile));
                        }
                        // The click handler already runs on the main thread, so runOnUiThread runs
                        // this at once, before the dismiss below.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing() && !isDestroyed()) {
                                    itemfileList.removeAll(checkedItemfiles);
                                    // Only types other than 0 have an adapter. The list gets a
                                    // fresh adapter, and the totals, the value text and the header
                                    // box are reset to nothing selected, which matches the
                                    // remaining rows since every checked one was removed.
                                    if (typeItem != 0) {
                                        viewMain.setVisibility(View.GONE);
                                        tvValue.setText("0B");
                                        size = 0;
                                        count = 0;
                                        cbApps.setChecked(false);
                                        cbApps.setButtonDrawable(R.drawable.check_none_blue);
                                        mList.setLayoutManager(new LinearLayoutManager(CleanDetailsActivity.this));
                                        adapter = new CleanDetailAdapter(CleanDetailsActivity.this, typeItem, itemfileList, CleanDetailsActivity.this);
                                        mList.setAdapter(adapter);
                                        for (Itemfile itemfile : itemfileList) {
                                            Log.d("getItemName", itemfile.size);
                                        }
                                    }
                                }
                            }
                        });
                        dialog.dismiss();
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Does nothing for type 0, where itemfileList stays null, or when no row is checked; break
     * limits it to one dialog.
     */
    private void checkExits() {
        if (itemfileList != null) {
            for (Itemfile itemfile : itemfileList) {
                if (itemfile.isChecked) {
                    warningCleanCache();
                    break;
                }
            }
        }
    }

    private void deleteInboxes() {
        // Walks the adapter's selected positions from last to first and deletes each file. The
        // list itself is not changed, and the selection is cleared afterwards.
        List<Integer> listPos = adapter.getSelectedItems();
        for (int i = listPos.size() - 1; i >= 0; --i) {
            Log.d("getItems", listPos.get(i) + " " + listPos.size());
            deleteFileItem(listPos.get(i));
        }
        adapter.clearSelection();
    }

    public void deleteFileItem(int position) {
        // Deletes only the file on storage, so callers must remove the list entry themselves; a
        // failed delete is not reported.
        File file = new File(itemfileList.get(position).pathFile);
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public void onBackPressed() {
        // finish is called before the default back handling, which also finishes the activity.
        finish();
        super.onBackPressed();
    }
}
