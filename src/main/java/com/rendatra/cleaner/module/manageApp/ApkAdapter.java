/*
 * Backs the expandable APK list. Group positions are the Integer keys of the shared map (0 and 1,
 * from GroupApkFilesBean), and each group's children are its apkFileBeans. The map and beans are
 * the same objects that ManageApkFragment fills and later reads. A checkbox toggle therefore
 * writes isChecked straight into the bean that the clean button checks. Views are reused through a
 * holder kept in each view's tag. Group titles come from string resources plus the child count,
 * not from the group's name field.
 */
package com.rendatra.cleaner.module.manageApp;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.deepclean.Utils.DeepCleanUtils;

import java.util.HashMap;

public class ApkAdapter extends BaseExpandableListAdapter {
    /**
     * Keys must run from 0 to size minus 1, because groups are looked up by position. A missing
     * key returns null, and the dereferences below throw.
     */
    private HashMap<Integer, GroupApkFilesBean> groupApkFilesBeans;
    private Context context;

    public ApkAdapter(Context context, HashMap<Integer, GroupApkFilesBean> appFilesBeanHashMap) {
        this.context = context;
        this.groupApkFilesBeans = appFilesBeanHashMap;
    }

    @Override
    public Object getChild(int listPosition, int expandedListPosition) {
        // Returns null for a null or empty map, or for a group with no list. Otherwise the child
        // index must be inside that group's list.
        if (groupApkFilesBeans != null && !groupApkFilesBeans.isEmpty()) {
            if (groupApkFilesBeans.get(listPosition).apkFileBeans == null) {
                return null;
            }
            return groupApkFilesBeans.get(listPosition).apkFileBeans.get(expandedListPosition);
        } else {
            return null;
        }

    }

    @Override
    public long getChildId(int listPosition, int expandedListPosition) {
        // Every child and group id is 0. hasStableIds reports false, so the list does not rely on
        // these ids.
        return 0;
    }

    @Override
    public View getChildView(int listPosition, final int expandedListPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        final APKFileBean apkFileBean = groupApkFilesBeans.get(listPosition).apkFileBeans.get(expandedListPosition);
        ChildViewHolder childViewHolder = null;
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.list_item, null);
            childViewHolder = new ChildViewHolder();
            // The holder rides in the tag so a recycled row can fetch it back. Its fields are
            // still looked up again below on every bind.
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        childViewHolder.tvSize = (TextView) convertView.findViewById(R.id.tv_size);
        childViewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
        childViewHolder.cbCheck = (CheckBox) convertView.findViewById(R.id.cb_check);
        childViewHolder.childDivider = convertView.findViewById(R.id.child_divider);
        childViewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
        childViewHolder.ivIcon.setImageDrawable(apkFileBean.icon);
        childViewHolder.tvName.setText(apkFileBean.name);
        // The size text is whatever DeepCleanUtils.formatSize makes of the bean's totalSize.
        childViewHolder.tvSize.setText(new DeepCleanUtils().formatSize(apkFileBean.totalSize));

        // Replaced on every bind so a recycled checkbox writes to the bean now shown, not the one
        // it was first bound to, and then shows that bean's own state.
        childViewHolder.cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d("logCHeck",isChecked+" ");
                 apkFileBean.isChecked=isChecked;
            }
        });
        // The new listener is already attached, so the callback fired here stores the same value
        // back into the current bean. If setChecked ran first, the old listener would overwrite
        // the previous bean's state.
        childViewHolder.cbCheck.setChecked(apkFileBean.isChecked);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Unlike getChild, this expects every group to have a non-null list.
        return groupApkFilesBeans.get(groupPosition).apkFileBeans.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupApkFilesBeans.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupApkFilesBeans.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int listPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder = null;
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.list_group, null);
            groupViewHolder = new GroupViewHolder();
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        groupViewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
        groupViewHolder.ivArrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
        groupViewHolder.groupDivider = convertView.findViewById(R.id.group_divider);
        // For example, position 0 with 3 beans in group 0 shows the install string followed by
        // "(3)". Any other position shows group 1's string and count, so only two groups get
        // distinct titles.
        if (listPosition==0){
                groupViewHolder.tvName.setText(context.getResources().getString(R.string.install_pakage)+"("+groupApkFilesBeans.get(0).apkFileBeans.size()+")");
        }else {
            groupViewHolder.tvName.setText(context.getResources().getString(R.string.uninstaled)+"("+groupApkFilesBeans.get(1).apkFileBeans.size()+")");

        }
        // The arrow image is reset on every redraw so that it matches the current expand state.
        if (isExpanded) {
            groupViewHolder.ivArrow.setImageDrawable(context.getResources().getDrawable(R.drawable.more_pre));
        } else {
            groupViewHolder.ivArrow.setImageDrawable(context.getResources().getDrawable(R.drawable.more_nor));
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int listPosition, int expandedListPosition) {
        // Children take no selection; all interaction goes through the checkbox listener.
        return false;
    }

    public static class ChildViewHolder {
        public ImageView ivIcon;
        public CheckBox cbCheck;
        public View childDivider;
        public TextView tvName, tvSize;
    }

    public static class GroupViewHolder {
        private ImageView ivArrow;
        private View groupDivider;
        public TextView tvName ;
    }
}
