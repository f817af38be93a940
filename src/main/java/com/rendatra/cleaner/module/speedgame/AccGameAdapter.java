/*
 * Feeds an AdapterView with the saved games plus one trailing action tile, and switches between a
 * normal mode and a delete mode held in checkClick. In normal mode, tapping a game opens
 * BoostSelectGameActivity for it and the tile opens SelectAddGameActivity. A long press on any
 * game enters delete mode and marks that game. In delete mode, taps toggle each item's isDelete
 * flag, and the tile passes every flagged item to MemoryHelper.updatedetails with "false" before
 * asking the IRefreshCall host to reload.
 */
package com.rendatra.cleaner.module.speedgame;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.db.MemoryHelper;
import com.rendatra.cleaner.module.speedgame.ui.AccelerateGameActivity;
import com.rendatra.cleaner.module.speedgame.ui.BoostSelectGameActivity;
import com.rendatra.cleaner.module.speedgame.ui.SelectAddGameActivity;
import com.rendatra.cleaner.module.virus.utils.StaticTools;

import java.io.IOException;
import java.util.List;

public class AccGameAdapter extends BaseAdapter {
    private List<AcclerateGameItem> list;
    AccelerateGameActivity activity;
    /**
     * True while in delete mode. Each game row's click handler reads it at click time, so
     * switching modes needs only a rebind.
     */
    boolean checkClick;
    MemoryHelper memoryHelper;
    IRefreshCall iRefreshCall;

    public AccGameAdapter(AccelerateGameActivity activity, List<AcclerateGameItem> list, IRefreshCall iRefreshCall) {
        this.iRefreshCall = iRefreshCall;
        this.activity = activity;
        this.list = list;
        this.memoryHelper = new MemoryHelper(activity);
        // If the database check throws, the stack trace is printed and the adapter is still built
        // with the same helper.
        try {
            memoryHelper.isCreateDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // One extra slot holds the action tile; with 3 games the count is 4 and position 3 is the
        // tile.
        return list.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Recycled rows keep the previous row's listeners and checkbox visibility, so each branch
        // below resets both.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_acclerate_game, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (checkClick) {
            viewHolder.cbDelete.setVisibility(View.VISIBLE);
            // In delete mode the tile shows the remove icon and label and hides its checkbox. It
            // also drops any long-click listener a recycled game row left behind.
            if (position == getCount() - 1) {
                viewHolder.ivCircle.setImageResource(R.drawable.add_acc_game1);
                viewHolder.gameName.setText(activity.getResources().getString(R.string.remove_game));
                viewHolder.cbDelete.setVisibility(View.GONE);
                convertView.setOnClickListener(remove);
                convertView.setOnLongClickListener(null);
            } else {
                getViewMain(viewHolder, convertView, position);
            }
        } else {
            viewHolder.cbDelete.setVisibility(View.GONE);
            if (position == getCount() - 1) {
                viewHolder.ivCircle.setImageResource(R.drawable.add_acc_game);
                viewHolder.gameName.setText(activity.getResources().getString(R.string.add_game));
                viewHolder.cbDelete.setVisibility(View.GONE);
                convertView.setOnClickListener(onClickListener);
                convertView.setOnLongClickListener(null);
            } else {
                getViewMain(viewHolder, convertView, position);
            }
        }
        return convertView;
    }

    /**
     * Binds one game row from list. The position must be below list.size(), which getView ensures
     * by routing the last slot to the tile.
     */
    private void getViewMain(final ViewHolder viewHolder, View convertView, int position) {
        final AcclerateGameItem acclerateGameItem = list.get(position);
        viewHolder.ivCircle.setImageBitmap(acclerateGameItem.icon);
        Log.d("checkIcon", acclerateGameItem.icon.toString());
        viewHolder.gameName.setText(StaticTools.getAppNameFromPackage(activity, acclerateGameItem.packageName));
        viewHolder.cbDelete.setChecked(acclerateGameItem.isDelete);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is read when the row is tapped, not when it is bound, so the same
                // listener serves both modes.
                if (checkClick) {
                    viewHolder.cbDelete.setChecked(!viewHolder.cbDelete.isChecked());
                    acclerateGameItem.isDelete = viewHolder.cbDelete.isChecked();
                } else {
                    Intent intent = new Intent(activity, BoostSelectGameActivity.class);
                    intent.putExtra("name", acclerateGameItem.packageName);
                    // The icon bitmap travels as a Parcelable extra alongside the package name.
                    intent.putExtra("icon", acclerateGameItem.icon);
                    activity.startActivity(intent);
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Entering delete mode also flags the pressed game, then rebinds the visible rows
                // so their checkboxes appear already reflecting isDelete.
                checkClick = true;
                acclerateGameItem.isDelete = true;
                notifyDataSetChanged();
                return false;
            }
        });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, SelectAddGameActivity.class);
            // Launches the picker and closes this screen, so this list is rebuilt when the
            // activity is started again.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
        }
    };

    public boolean isCheckClick() {
        return checkClick;
    }

    public void setCheckClick(boolean checkClick) {
        this.checkClick = checkClick;
        notifyDataSetChanged();
    }

    private View.OnClickListener remove = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only items flagged isDelete are passed on; the refresh callback runs even when
            // nothing was flagged.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isDelete) {
                    memoryHelper.updatedetails(list.get(i), "false");
                }
            }
          iRefreshCall.onRefresh();
        }
    };
    /**
     * Caches the three child views on the row through setTag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        CheckBox cbDelete;
        ImageView ivCircle;
        TextView gameName;

        ViewHolder(View view) {
            cbDelete = view.findViewById(R.id.cb_delete);
            ivCircle = view.findViewById(R.id.iv_circle);
            gameName = view.findViewById(R.id.game_name);
        }
    }
}
