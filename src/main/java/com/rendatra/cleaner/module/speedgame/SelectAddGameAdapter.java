/*
 * Shows installed apps as rows with a checkbox so the user can pick games to add. Each row's
 * checked state lives on its AcclerateGameItem, so ticks survive row recycling and the caller can
 * read the selection straight from the list it passed in.
 */
package com.rendatra.cleaner.module.speedgame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.virus.utils.StaticTools;

import java.text.SimpleDateFormat;
import java.util.List;

public class SelectAddGameAdapter extends RecyclerView.Adapter<SelectAddGameAdapter.ManageHolder> {
    private List<AcclerateGameItem> acclerateGameItems;
    private Context context;

    public SelectAddGameAdapter(Context context, List<AcclerateGameItem> acclerateGameItems) {
        this.context = context;
        this.acclerateGameItems = acclerateGameItems;
    }

    @NonNull
    @Override
    public ManageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The row is inflated with no parent, so the inflater does not apply layout params from
        // the row's root element.
        v = inflater.inflate(R.layout.item_installed_app, null);
        return new ManageHolder(v);
    }

    @Override
    public int getItemCount() {
        return acclerateGameItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ManageHolder holder, int position) {
        AcclerateGameItem gameItem = acclerateGameItems.get(position);
        holder.icon.setImageDrawable(StaticTools.getIconFromPackage(gameItem.packageName, context));
        holder.name.setText(gameItem.name);
        // The size field keeps its space while hidden, whereas the time field collapses.
        holder.size.setVisibility(View.INVISIBLE);
        holder.time.setVisibility(View.GONE);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Restored from the item on every bind, because a recycled holder still shows the previous
        // row's tick.
        holder.check.setChecked(gameItem.isChecked);
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox has already flipped itself when onClick runs, so isChecked here is
                // the new state.
                CheckBox checkBox = (CheckBox) v;
                gameItem.isChecked = checkBox.isChecked();
            }
        });
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap elsewhere on the row flips the checkbox by hand and copies the result into
                // the item, matching a direct checkbox tap.
                holder.check.setChecked(!holder.check.isChecked());
                gameItem.isChecked = holder.check.isChecked();
            }
        });
    }

    public class ManageHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView time;
        TextView size;
        CheckBox check;
        View itemView;
        RelativeLayout rootView;

        public ManageHolder(final View itemView) {
            super(itemView);
            this.itemView = itemView;
            icon = itemView.findViewById(R.id.iv_icon);
            name = itemView.findViewById(R.id.tv_name);
            time = itemView.findViewById(R.id.tv_time);
            size = itemView.findViewById(R.id.tv_size);
            check = itemView.findViewById(R.id.cb_check);
            rootView = itemView.findViewById(R.id.root_view);
        }
    }
}
