/*
 * Posts a custom notification when another package is installed or removed, reacting to package
 * broadcasts for any package but this app. A removal posts under id 0 a notification that opens
 * JunkCleanActivity and shows the package name. An addition posts under id 1 a notification that
 * opens KillVirusActivity and shows the app's label and icon. showAlertDialog builds an overlay
 * dialog for a package with buttons for its settings page and for launching it. It reads mContext,
 * so onReceive must have run first to set that field.
 */
package com.rendatra.cleaner.service.receive;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.junk.ui.JunkCleanActivity;
import com.rendatra.cleaner.module.virus.KillVirusActivity;
import com.rendatra.cleaner.module.virus.utils.StaticTools;

public class UninstallPackageReceive extends BroadcastReceiver {
    /**
     * Package named by the latest broadcast, set by onReceive.
     */
    String packageName;
    /**
     * Context saved by onReceive for showAlertDialog and its click handlers.
     */
    Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        // Any exception in this block, such as a null data URI or a null action, is caught and
        // ends the handler without posting.
        try {
            // Package broadcasts carry a URI like "package:com.example.app", whose scheme-specific
            // part is the package name "com.example.app".
            packageName = intent.getData().getEncodedSchemeSpecificPart();
            // Skips broadcasts about this app's own package.
            if (!packageName.equals(context.getPackageName())) {
                if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                    String appName = packageName;
                    Intent junkIntent = new Intent(context, JunkCleanActivity.class);
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, junkIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                            R.layout.notification_junkfile);
                    // The title shows the raw package name followed by a space.
                    remoteViews.setTextViewText(R.id.text_title, appName + " ");

                    android.app.Notification.Builder builder = new android.app.Notification.Builder(context);
                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Uses the same channel id as AppReceiver; registering an existing id renames
                    // that channel rather than adding another.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel channel = new NotificationChannel("my_channel_01", "channel", NotificationManager.IMPORTANCE_HIGH);
                        channel.enableLights(true);
                        manager.createNotificationChannel(channel);
                        builder.setChannelId("my_channel_01");
                    }
                    final android.app.Notification notification = builder.setSmallIcon(R.mipmap.icon_app)
                            .setContentIntent(pendingIntent)
                            .setContent(remoteViews)
                            .setPriority(android.app.Notification.PRIORITY_MAX)
                            .setAutoCancel(true)
                            .build();
                    // Id 0 for removals and 1 for additions keeps one of each visible, and a later
                    // event of the same kind replaces the earlier notification.
                    manager.notify(0, notification);
                } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                    // The label is looked up because the added package is now installed.
                    String appName = StaticTools.getAppNameFromPackage(context, packageName);
                    Intent virusIntent = new Intent(context, KillVirusActivity.class);
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, virusIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                            R.layout.notification_junkfile);
                    remoteViews.setTextViewText(R.id.text_item_content, context.getResources().getString(R.string.notifi_uninstall, String.valueOf(appName)));
                    remoteViews.setViewVisibility(R.id.text_title, View.GONE);
                    // The cast requires the app icon to be a BitmapDrawable; any other drawable
                    // type throws, and the catch below ends the handler without posting.
                    remoteViews.setImageViewBitmap(R.id.img_icon_virus_result, ((BitmapDrawable) StaticTools.getIconFromPackage(packageName, context)).getBitmap());
                    remoteViews.setTextViewText(R.id.text_clean, context.getResources().getString(R.string.clean));
                    android.app.Notification.Builder builder = new android.app.Notification.Builder(context);
                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel channel = new NotificationChannel("my_channel_01", "channel", NotificationManager.IMPORTANCE_HIGH);
                        channel.enableLights(true);
                        manager.createNotificationChannel(channel);
                        builder.setChannelId("my_channel_01");
                    }
                    final android.app.Notification notification = builder.setSmallIcon(R.mipmap.icon_app)
                            .setContentIntent(pendingIntent)
                            .setContent(remoteViews)
                            .setPriority(android.app.Notification.PRIORITY_MAX)
                            .setAutoCancel(true)
                            .build();
                    manager.notify(1, notification);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows an overlay dialog with the app's name and icon, offering its settings page or launching it.
     *
     * @param packageName
     */
    private void showAlertDialog(final String packageName) {
        // The dialog is built on the receiver's saved context, not on an activity.
        final Dialog dlg = new Dialog(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_virus_tip_layout, null);
        Window window = dlg.getWindow();
        // Clearing translucent status, laying out under the status bar and drawing bar backgrounds
        // lets the transparent status bar colour below take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // This overlay window type needs API 26 or later and the draw-over-other-apps permission
        // to be shown outside an activity.
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        window.getAttributes();
        dlg.setCancelable(true);
        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color
                .TRANSPARENT));
        dlg.setContentView(view);
        ImageView ivIcon = view.findViewById(R.id.iv_icon);
        TextView tvAppName = view.findViewById(R.id.tv_app_name);
        TextView tvVirusDesc = view.findViewById(R.id.tv_virus_desc);
        TextView tvUninstall = view.findViewById(R.id.tv_uninstall);
        tvAppName.setText(StaticTools.getAppNameFromPackage(mContext, packageName));
        ivIcon.setImageDrawable(StaticTools.getIconFromPackage(packageName, mContext));

        tvVirusDesc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the system app-details page for the package; NEW_TASK is required because
                // mContext is not an activity.
                Intent intent = new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + packageName));
                mContext.startActivity(intent);
                dlg.dismiss();
            }
        });
        tvUninstall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PackageManager pm = mContext.getPackageManager();
                // Starts the package's launcher activity and then closes the dialog.
                Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(launchIntent);
                dlg.dismiss();
            }
        });

        dlg.show();
    }
}
