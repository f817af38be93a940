/*
 * Backs an expandable list of junk groups, looked up by position in a HashMap, where each group
 * holds child JunkInfo rows, and it records which child rows are ticked. A group checkbox tap runs
 * two handlers in turn: the checked-change listener from getGroupView, then onClick.
 * CompoundButton toggles its state before it calls the click listener, so onCheckedChanged
 * switches choiceMode to CHOICE_ALL_CHILD first, and onClick then pushes the group's flag into
 * every child through setClicked. A child tap forces CHOICE_MODE_MULTIPLE and toggles only that
 * child. Both paths share checkedPositions and choiceMode, and they report through the size
 * callbacks. Two dialog helpers show a cache notice or open the system app details screen for a
 * package.
 */
package com.rendatra.cleaner.module.junk.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.junk.callback.ISizeTaskScan;
import com.rendatra.cleaner.module.junk.callback.OnSizeFinishClean;
import com.rendatra.cleaner.module.junk.model.JunkGroup;
import com.rendatra.cleaner.module.junk.model.JunkInfo;
import com.rendatra.cleaner.module.junk.ui.JunkCleanActivity;
import com.rendatra.cleaner.module.junk.utils.CleanUtil;
import com.rendatra.cleaner.module.junk.utils.PrintSparseArrays;
import com.rendatra.cleaner.utils.SetupDimention;

import java.util.HashMap;

public class JunkCleanAdapter extends BaseExpandableListAdapter implements View.OnClickListener {


    /**
     * Modes read by setClicked. CHOICE_ALL_CHILD copies the group's isCheckGroup into a child
     * instead of toggling it. CHOICE_MODE_MULTIPLE_MODAL is rejected with a RuntimeException by
     * the first constructor, by setChoiceMode and by setClicked.
     */
    public static final int CHOICE_MODE_NONE = 0;
    public static final int CHOICE_MODE_SINGLE_PER_GROUP = 1;
    public static final int CHOICE_MODE_SINGLE_ABSOLUTE = 10001;
    public static final int CHOICE_MODE_MULTIPLE = 2;
    public static final int CHOICE_MODE_MULTIPLE_MODAL = 3;
    public static final int CHOICE_ALL_CHILD = 4;

    private boolean checkArrow;


    private Context mContext;
    private ISizeTaskScan iSizeTaskScan;
    private OnSizeFinishClean onSizeFinishClean;
    /**
     * Keys are group positions, so getGroupCount's size must match keys 0..size-1 for every
     * position the list asks for.
     */
    private HashMap<Integer, JunkGroup> mJunkGroups;

    /**
     * Changed at runtime by the row listeners as well as by setChoiceMode, so its value depends on
     * whether the last tap was on a group or on a child.
     */
    private int choiceMode = CHOICE_MODE_MULTIPLE;

    private int current_selected_idx = -1;

    private SparseBooleanArray selected_items;
    private SparseBooleanArray selected_groups;

    /**
     * Maps group position to a SparseBooleanArray of child position to ticked. It is handed out by
     * reference to the size callback and to getCheckedPositions, so callers see later changes.
     */
    private SparseArray<SparseBooleanArray> checkedPositions;

    /**
     * Neither size callback is set here, so group sizes come from mSize and ticks notify no one.
     * The MODAL check runs before choiceMode is stored.
     */
    public JunkCleanAdapter(Context context, HashMap<Integer, JunkGroup> groups, int choiceMode) {
        this.mContext = context;
        this.mJunkGroups = groups;

        if (choiceMode == CHOICE_MODE_MULTIPLE_MODAL) {
            throw new RuntimeException("The choice mode " +
                    "CHOICE_MODE_MULTIPLE_MODAL has not implemented yet");
        }

        this.choiceMode = choiceMode;
        this.selected_items = new SparseBooleanArray();
        this.checkedPositions = new SparseArray<>();
    }

    /**
     * Only this constructor sets the two callbacks; without them a group shows its own mSize and
     * ticks report to no one. choiceMode keeps its default CHOICE_MODE_MULTIPLE.
     */
    public JunkCleanAdapter(Context context, HashMap<Integer, JunkGroup> mJunkGroups,
                            OnSizeFinishClean onSizeGroup, ISizeTaskScan iSizeTaskScan) {
        this.mContext = context;
        this.mJunkGroups = mJunkGroups;
        this.selected_items = new SparseBooleanArray();
        this.checkedPositions = new SparseArray<>();
        this.onSizeFinishClean = onSizeGroup;
        this.iSizeTaskScan = iSizeTaskScan;
    }

    @Override
    public int getGroupCount() {
        return mJunkGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with a null child list shows as having no rows.
        if (mJunkGroups.get(groupPosition).mChildren != null) {
            return mJunkGroups.get(groupPosition).mChildren.size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mJunkGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mJunkGroups.get(groupPosition).mChildren.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions. hasStableIds returns false, so the list does not rely on them
        // across data changes, even though child ids repeat between groups.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }


    @Override
    public boolean hasStableIds() {
        return false;
    }


    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {

        // A new row is inflated on every call and convertView is ignored, so listeners and holders
        // never carry over from another group's row.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.group_list, null);
        final GroupViewHolder holder = new GroupViewHolder();
        holder.mPackageNameTv = (TextView) convertView.findViewById(R.id.package_name);
        holder.mPackageSizeTv = (TextView) convertView.findViewById(R.id.package_size);
        holder.ivArrow = (ImageView) convertView.findViewById(R.id.iv_arrow_top);
        holder.cbGroup = (CheckBox) convertView.findViewById(R.id.cb_group);
        holder.pbJunk=(ProgressBar)convertView.findViewById(R.id.pb_junk);
        // The saved state is applied before the change listener is attached further down, so
        // restoring it here fires no size callback.
        holder.cbGroup.setChecked(mJunkGroups.get(groupPosition).isCheckGroup);
        holder.cbGroup.setOnClickListener(this);
        // onClick reads this tag to learn which group was tapped.
        holder.cbGroup.setTag(groupPosition);

        // Group rows get 8dp side padding and 1dp top and bottom. Child rows use 12dp and 14dp so
        // they sit further in.
        int progressPadding = SetupDimention.convertDpToPixel(mContext, 8.0F);
        int padDp = SetupDimention.convertDpToPixel(mContext, 1.0F);
        convertView.setPadding(progressPadding, padDp, progressPadding, padDp);

        convertView.setTag(holder);
        final JunkGroup group = mJunkGroups.get(groupPosition);
        // Every branch shows the checkbox. The progress bar is hidden only when isCheckScan or
        // isCheckItemScan is set; otherwise it keeps the layout's visibility.
        if (group.isCheckScan) {
            holder.cbGroup.setVisibility(View.VISIBLE);
            holder.pbJunk.setVisibility(View.GONE);
        }else if(group.isCheckItemScan && !group.isCheckScan){
            holder.cbGroup.setVisibility(View.VISIBLE);
            holder.pbJunk.setVisibility(View.GONE);

        }else if(!group.isCheckItemScan && !group.isCheckScan){
            holder.cbGroup.setVisibility(View.VISIBLE);
        }

        if (isExpanded)
            holder.ivArrow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.more_pre));
        else
            holder.ivArrow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.more_nor));

        holder.mPackageNameTv.setText(group.mName);
        holder.mPackageSizeTv.setText(CleanUtil.formatShortFileSize(mContext, iSizeTaskScan != null ? (long) iSizeTaskScan.sizeItemJunk(group) : group.mSize));
        holder.cbGroup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Example for the big-file group: a tick (b true) calls setChecked(false), which
                // re-enters this listener with b false. The else branch then stores false and
                // reports the size, and the warning dialog is shown, so this group can never end
                // up ticked.
                if (mJunkGroups.get(JunkGroup.GROUP_BIGFILE) == group && b) {
                    holder.cbGroup.setChecked(false);
                    new AlertDialog.Builder(mContext)
                            .setTitle(mContext.getString(R.string.warning))
                            .setMessage(mContext.getString(R.string.big_file_warning)).show();
                } else {
                    // Switching to CHOICE_ALL_CHILD makes the onClick that follows set each child
                    // to the group's flag instead of flipping it.
                    if (choiceMode == CHOICE_MODE_MULTIPLE)
                        choiceMode = CHOICE_ALL_CHILD;
                    group.isCheckGroup = b;
                    if (onSizeFinishClean != null)
                        onSizeFinishClean.getSizeClean(groupPosition);
                }
            }
        });

        return convertView;
    }


    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {


        checkArrow = true;
        final JunkInfo junkInfo = mJunkGroups.get(groupPosition).mChildren.get(childPosition);

        // Hidden entries still take a child position but render the item_null layout, so the child
        // indexes stay aligned with mChildren.
        if (junkInfo.mIsVisible) {

            final ChildViewHolder holder = new ChildViewHolder();
            // Second-level rows get no checkbox and no tick state; only first-level rows take part
            // in selection.
            if (junkInfo.mIsChild) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_level2_list, null);
                int progressPadding = SetupDimention.convertDpToPixel(mContext, 14.0F);
                int padDp = SetupDimention.convertDpToPixel(mContext, 1.0F);
                convertView.setPadding(progressPadding, padDp, progressPadding, padDp);

            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_level1_list, null);
                int progressPadding = SetupDimention.convertDpToPixel(mContext, 12.0F);
                int padDp = SetupDimention.convertDpToPixel(mContext, 1.0F);
                convertView.setPadding(progressPadding, padDp, progressPadding, padDp);

                holder.cbChild = (CheckBox) convertView.findViewById(R.id.cb_child_level1);
                // The checkbox is shown only in the APK and big-file groups. Other groups'
                // first-level rows still restore their tick state below.
                if (groupPosition == JunkGroup.GROUP_APK || groupPosition == JunkGroup.GROUP_BIGFILE) {
                    holder.cbChild.setVisibility(View.VISIBLE);
                } else {
                    holder.cbChild.setVisibility(View.GONE);
                }
                holder.ivRecycleBin = (ImageView) convertView.findViewById(R.id.iv_recycle_bin);
                holder.cbChild.setTag(childPosition);

                // Each draw copies the saved tick into junkInfo.mIsCheckChild, so the model
                // follows checkedPositions. A child missing from its group's array reads false,
                // and a group with no array clears the flag.
                if (checkedPositions.get(groupPosition) != null) {
                    Log.v("LOG_TAG1", "\t \t The child checked position has been saved");
                    boolean isChecked = checkedPositions.get(groupPosition).get(childPosition);
                    Log.v("LOG_TAG2", "\t \t \t Is child checked: " + isChecked);
                    holder.cbChild.setChecked(isChecked);
                    junkInfo.mIsCheckChild = isChecked;
                } else {
                    holder.cbChild.setChecked(false);
                    junkInfo.mIsCheckChild = false;
                }
                holder.cbChild.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A child tap always toggles only itself, even right after a group tap
                        // left the mode at CHOICE_ALL_CHILD.
                        if (choiceMode != CHOICE_MODE_MULTIPLE) {
                            choiceMode = CHOICE_MODE_MULTIPLE;
                        }
                        // setClicked calls notifyDataSetChanged, so this row is redrawn and
                        // mIsCheckChild is refreshed from the new state. The callback then gets
                        // the live checkedPositions.
                        setClicked(groupPosition, childPosition);
                        if (onSizeFinishClean != null)
                            onSizeFinishClean.updateSieChild(childPosition, groupPosition, checkedPositions);

                    }
                });

            }
            holder.mJunkTypeTv = (TextView) convertView.findViewById(R.id.junk_type);
            holder.mJunkSizeTv = (TextView) convertView.findViewById(R.id.junk_size);
            holder.mJunkImage = (ImageView) convertView.findViewById(R.id.iv_junk);
            holder.mJunkImage.setImageDrawable(junkInfo.icon);
            holder.mJunkTypeTv.setText(junkInfo.name);
            holder.mJunkSizeTv.setText(CleanUtil.formatShortFileSize(mContext,junkInfo.mSize));
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_null, null);
        }

        return convertView;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_group:
                // View.findViewById returns the view itself when its own id matches, so this is v,
                // and its tag is the group position set in getGroupView.
                View vTag = v.findViewById(R.id.cb_group);
                int groupPosition = (int) vTag.getTag();
                CheckBox checkebox = (CheckBox) v;
                boolean isChecked = checkebox.isChecked();
                mJunkGroups.get(groupPosition).isCheckGroup = isChecked;

                // the group at index 4 is not toggled child by child
                if (mJunkGroups.get(groupPosition) == mJunkGroups.get(JunkGroup.GROUP_BIGFILE)) {
                    break;
                }
                // Each child goes through setClicked. Under CHOICE_ALL_CHILD every child gets the
                // group's flag. Each call also notifies the list, so a group of n children is
                // refreshed n times.
                for (int j = 0; j < getChildrenCount(groupPosition); j++) {
                    setClicked(groupPosition, j);

                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getGroupTypeCount() {
        return super.getGroupTypeCount();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public static class GroupViewHolder {
        public CheckBox cbGroup;
        public TextView mPackageNameTv;
        public TextView mPackageSizeTv;
        private ImageView ivArrow;
        public ProgressBar pbJunk;
        public ImageView ivScanFinish;
    }

    public static class ChildViewHolder {
        public TextView mJunkTypeTv;
        public TextView mJunkSizeTv;
        public ImageView mJunkImage;
        public CheckBox cbChild;
        public ImageView ivRecycleBin;
    }

    /**
     * Updates one child's entry in checkedPositions according to choiceMode, then refreshes the
     * list. Example in CHOICE_MODE_MULTIPLE: on an empty map, (1,2) gives {1:{2:true}}, and a
     * second call gives {1:{2:false}}. The false entry is kept, not removed.
     */
    public void setClicked(int groupPosition, int childPosition) {
        SparseBooleanArray checked;
        switch (choiceMode) {
            case CHOICE_MODE_SINGLE_ABSOLUTE:
                // Only one tick may exist across all groups, so every other group is dropped
                // before this one is stored.
                checkedPositions.clear();
                checked = new SparseBooleanArray();
                checked.put(childPosition, true);
                checkedPositions.put(groupPosition, checked);
                break;
            case CHOICE_MODE_NONE:
                checkedPositions.clear();
                break;
            case CHOICE_MODE_SINGLE_PER_GROUP:
                checked = checkedPositions.get(groupPosition);
                if (checked == null) {
                    checked = new SparseBooleanArray();
                    checked.put(childPosition, true);
                    checkedPositions.put(groupPosition, checked);
                } else {
                    // Tapping the child that is already ticked leaves it ticked. Tapping another
                    // one clears the group and ticks only the new child.
                    boolean isChecked = checked.get(childPosition);
                    if (!isChecked) {
                        checked.clear();
                        checked.put(childPosition, !isChecked);
                    }
                }
                break;
            case CHOICE_MODE_MULTIPLE:
                checked = checkedPositions.get(groupPosition);
                if (checked == null) {
                    checked = new SparseBooleanArray();
                    checked.put(childPosition, true);
                    checkedPositions.put(groupPosition, checked);
                } else {
                    // A missing child reads false from SparseBooleanArray, so its first toggle
                    // sets it true.
                    boolean isChecked = checked.get(childPosition);
                    checked.put(childPosition, !isChecked);
                }
                break;
            case CHOICE_MODE_MULTIPLE_MODAL:
                throw new RuntimeException("The choice mode CHOICE_MODE_MULTIPLE_MODAL" +
                        " has not implemented yet");
            case CHOICE_ALL_CHILD:
                checked = checkedPositions.get(groupPosition);
                if (checked == null) {
                    checked = new SparseBooleanArray();
                    // The value written is the group's isCheckGroup, not a toggle, so repeated
                    // calls agree with the group checkbox. Example: group unticked gives
                    // {g:{c:false}} for every child c visited.
                    checked.put(childPosition, mJunkGroups.get(groupPosition).isCheckGroup);
                    checkedPositions.put(groupPosition, checked);
                } else {
                    boolean isChecked = checked.get(childPosition);
                    checked.put(childPosition, mJunkGroups.get(groupPosition).isCheckGroup);
                }
                break;
        }
        //Update list
        notifyDataSetChanged();
        // The whole checked map is logged after each update through PrintSparseArrays.
        Log.v("LOG_TAG3", "List position updated");
        Log.v("LOG_TAG4", PrintSparseArrays.sparseArrayToString(checkedPositions));
    }

    public int getChoiceMode() {
        return this.choiceMode;
    }

    /**
     * Any accepted mode change clears every tick, so selections made under one mode never carry
     * into another.
     */
    public void setChoiceMode(int mode) {
        this.choiceMode = mode;
        if (mode == CHOICE_MODE_MULTIPLE_MODAL) {
            throw new RuntimeException("The choice mode CHOICE_MODE_MULTIPLE_MODAL" +
                    " has not implemented yet");
        }
        checkedPositions.clear();
        Log.v("LOG_TAG", "The choice mode has been changed. Now it is " + this.choiceMode);
    }

    /**
     * Returns the adapter's own map, so changes made by the caller change what the rows restore on
     * their next draw.
     */
    public SparseArray<SparseBooleanArray> getCheckedPositions() {
        return checkedPositions;
    }


    /**
     * mContext must be an Activity, since it is cast to one to get the inflater. The dialog is
     * shown only when both its window and the inflater are available, and the Ok button just
     * dismisses it.
     */
    public void warningCleanCache() {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            LayoutInflater inflater = (LayoutInflater) ((Activity) mContext).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View layout = inflater.inflate(R.layout.dialog_app_cache_clean_notice, null, false);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setContentView(layout);
                FrameLayout btnOk = (FrameLayout) layout.findViewById(R.id.btn_ok);
                View tvNotice = layout.findViewById(R.id.tv_title);
                tvNotice.setSelected(true);
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Fills a dialog with the app's name, size and package. Clean dismisses it and opens the
     * system app details screen for that package.
     */
    public void dialogDeleteItemCache(String appName, final String packageName, String appSize) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            LayoutInflater inflater = (LayoutInflater) ((Activity) mContext).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View layout = inflater.inflate(R.layout.dialog_app_cache_clean_detail, null, false);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setContentView(layout);
                FrameLayout btnCancel = (FrameLayout) layout.findViewById(R.id.btn_cancel);
                FrameLayout btnClean = (FrameLayout) layout.findViewById(R.id.btn_clean);
                TextView tvAppName = (TextView) layout.findViewById(R.id.tv_title);
                TextView tvAppSize = (TextView) layout.findViewById(R.id.tv_size_size);
                TextView tvPkgValue = (TextView) layout.findViewById(R.id.tv_pkg_value);
                // This looks up the same id as tvAppName, so both names refer to one view.
                TextView tvNotice = (TextView) layout.findViewById(R.id.tv_title);
                tvNotice.setSelected(true);
                tvAppName.setText(appName);
                tvAppSize.setText(appSize);
                tvPkgValue.setText(packageName);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                btnClean.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        try {
                            // The data URI has the form package:<packageName>. The request code
                            // REQUEST_APP_DETAILS lets JunkCleanActivity recognise the result. Any
                            // exception thrown while starting the screen is printed and dropped,
                            // and the dialog is already gone.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.parse("package:" + packageName);
                            intent.setData(uri);
                            ((Activity) mContext).startActivityForResult(intent, JunkCleanActivity.REQUEST_APP_DETAILS);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                dialog.show();
            }
        }
    }

}
