/*
 * Binds installed-app items to RecyclerView rows and shows a details dialog for one app. Each row
 * shows icon, name, size text and install date. Tapping the checkbox sets the item's isSelected,
 * and InstalledAppFragment reads that flag when it uninstalls. Tapping the row opens dialogInfo.
 * From the dialog the user can jump to the system app settings page or start an uninstall through
 * the hosting activity, again with request code 100.
 */
package com.rendatra.cleaner.module.manageApp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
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

public class ManageAdapter extends RecyclerView.Adapter<ManageAdapter.ManageHolder> {

    /**
     * This is the caller's list itself, so selection flags written here are seen by the fragment
     * that passed it in.
     */
    private List<InstallApkItem> installApkItems;
    /**
     * Kept as an Activity, not a plain Context, because dialogInfo needs startActivityForResult.
     */
    private Activity context;

    public ManageAdapter(Activity context, List<InstallApkItem> installApkItems) {
        this.context = context;
        this.installApkItems = installApkItems;
    }

    @NonNull
    @Override
    public ManageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new ManageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_installed_app, null));
    }

    @Override
    public int getItemCount() {
        return installApkItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ManageHolder holder, int position) {

        final InstallApkItem installApkItem = installApkItems.get(position);
        holder.icon.setImageDrawable(StaticTools.getIconFromPackage(installApkItem.packageName, context));
        holder.name.setText(installApkItem.name);
        holder.size.setText(installApkItem.size);
        // The pattern gives a numeric year-month-day string from the item's time in milliseconds.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = dateFormat.format(installApkItem.time);
        holder.time.setText(dateStr);
        // setChecked fires no click listener, so restoring the state here never writes back to the
        // item. Only a real tap reaches the listener below.
        holder.check.setChecked(installApkItem.isSelected);
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                // The listener reads the box after the tap has toggled it, so the item stores the
                // new state.
                installApkItem.isSelected = checkBox.isChecked();

            }
        });
        // A tap anywhere on the row other than the checkbox opens the details dialog.
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInfo(installApkItem);
            }
        });
    }

    public class ManageHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView name;
        TextView time;
        TextView size;
        CheckBox check;
        RelativeLayout relativeLayout;

        public ManageHolder(View itemView) {
            super(itemView);
            relativeLayout = itemView.findViewById(R.id.root_view);
            icon = itemView.findViewById(R.id.iv_icon);
            name = itemView.findViewById(R.id.tv_name);
            time = itemView.findViewById(R.id.tv_time);
            size = itemView.findViewById(R.id.tv_size);
            check = itemView.findViewById(R.id.cb_check);
        }
    }
    public void dialogInfo(InstallApkItem installApkItem) {
        final Dialog dialog = new Dialog(context);
        // If the dialog has no window or no inflater is available, the method returns without
        // showing anything.
        if (dialog.getWindow() == null) {
            return;
        }
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE
        );
        if (inflater == null) {
            return;
        }
        View view = inflater.inflate(R.layout.dialog_cleandetail_file_info, null, false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvOk = (TextView) view.findViewById(R.id.tv_ok);
        TextView tvDetails = (TextView) view.findViewById(R.id.tv_details);
        tvTitle.setText(installApkItem.name);
        tvDetails.setVisibility(View.VISIBLE);
        tvDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Opens the system settings page for this package; the data must use the package:
                // scheme for that page to resolve it.
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + installApkItem.packageName));
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
        // The dialog body has three lines: package name, version and size text, each after its
        // resource label.
        tvContent.setText(context.getResources().getString(R.string.name_package) + installApkItem.packageName + "\n" +
                context.getResources().getString(R.string.version_name)
                + installApkItem.version + "\n" + context.getResources().getString(R.string.size)
                + installApkItem.size);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ivIcon.setImageDrawable(StaticTools.getIconFromPackage(installApkItem.packageName, context));
        tvOk.setText(context.getResources().getString(R.string.uninstal));
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri packageURI = Uri.fromParts("package", installApkItem.packageName, null);
                Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
                // The result goes to the activity's onActivityResult, not a fragment's.
                // ManageApplicationActivity passes it on to its fragments.
                context.startActivityForResult(intent, 100);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
