package com.rendatra.cleaner.module.virus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.virus.interfaces.IUnistall;
import com.rendatra.cleaner.module.virus.model.VirusItem;
import com.rendatra.cleaner.module.virus.utils.StaticTools;

import java.util.List;

/**
 * Shows scan results in a RecyclerView, one row per VirusItem in the shared list, with that item's
 * icon, package name and verdict label. Tapping a row's uninstall text passes the item and its
 * position to the IUnistall callback. The list is held by reference, so a caller that removes an
 * item from it must also notify the adapter to keep the rows in step.
 */
public class SafeAdapter extends RecyclerView.Adapter<SafeAdapter.ViewHolder> {


    private List<VirusItem> virusItems;
    Context mContext;
    IUnistall iUnistall;

    public SafeAdapter(Context mContext, List<VirusItem> virusItems, IUnistall iUnistall) {
        this.mContext = mContext;
        this.virusItems = virusItems;
        this.iUnistall = iUnistall;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the RecyclerView is not used to resolve the row
        // root's own layout parameters.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.results_list_item, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The click listener below captures this item and this bind-time position, so a tap
        // reports the row as it was when last bound.
        final VirusItem virusItem = virusItems.get(position);
        holder.ivLogo.setImageDrawable(StaticTools.getIconFromPackage(virusItem.getPackageName(), mContext));
        holder.tvVirus.setText(virusItem.getPackageName());
        // The label comes from ScanUtils.scanOneApp and may be empty, in which case the row shows
        // only the prefix.
        holder.tvQuanlity.setText("Virus: " + virusItem.getLabel());
        holder.tvUnistall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iUnistall.Unistall(virusItem, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return virusItems.size();
    }

    /**
     * Looks up the row's four views once per inflated row, so binding can reuse them without
     * repeating findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivLogo;
        TextView tvVirus;
        TextView tvQuanlity;
        TextView tvUnistall;


        public ViewHolder(View itemView) {
            super(itemView);
            ivLogo = (ImageView) itemView.findViewById(R.id.iv_logo);
            tvVirus = (TextView) itemView.findViewById(R.id.tv_title_label);
            tvQuanlity = (TextView) itemView.findViewById(R.id.tv_quality_app);
            tvUnistall = (TextView) itemView.findViewById(R.id.tv_unistall);
        }
    }
}
