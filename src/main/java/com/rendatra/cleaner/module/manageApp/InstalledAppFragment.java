/*
 * Shows installed apps in a RecyclerView with checkboxes and uninstalls the checked ones. initView
 * starts a MemStat load. Its onFinish callback hides the progress bar, replaces the item list, and
 * attaches a ManageAdapter over that same list. Because both share the list, checkbox changes land
 * in the items the button reads. The uninstall button starts one ACTION_DELETE request per
 * selected item, each with request code 100. A result with that code rebuilds the view, so the
 * list is loaded again.
 */
package com.rendatra.cleaner.module.manageApp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendatra.cleaner.R;

import java.util.ArrayList;
import java.util.List;

public class InstalledAppFragment extends Fragment {
    TextView btnUninstall, tvLeft;
    LinearLayout llyContent;
    /**
     * Starts empty, so a press of the button before loading finishes iterates nothing.
     */
    List<InstallApkItem> installApkItems=new ArrayList<>();
    RecyclerView recyclerView;
    ManageAdapter manageAdapter;

    ProgressBar loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View  view = inflater.inflate(R.layout.fragment_manage_application, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {

        btnUninstall = view.findViewById(R.id.tv_delete);
        llyContent = view.findViewById(R.id.lly_content);
        loading = view.findViewById(R.id.loading);
        recyclerView = view.findViewById(R.id.recycler_view);
        tvLeft = view.findViewById(R.id.tv_left);
        new MemStat(getContext(), new IScanManageApp() {
            @Override
            public void onFinish(List<InstallApkItem> installedApps) {
// The field now points at the loaded list, and the adapter below is built on that same list rather
// than on a copy.
installApkItems=installedApps;
                for (int i=0;i<installApkItems.size();i++){
                    Log.d("fvfvfv",installApkItems.get(i).name);
                }

                loading.setVisibility(View.GONE);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                manageAdapter = new ManageAdapter(getActivity(), installApkItems);
                recyclerView.setAdapter(manageAdapter);
            }
        }).execute();


        btnUninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i=0;i<installApkItems.size();i++){
                 // Only items whose isSelected was set by the adapter's checkbox click are
                 // uninstalled.
                 if (installApkItems.get(i).isSelected) {
                     Uri packageURI = Uri.fromParts("package", installApkItems.get(i).packageName, null);
                     Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
                     // Each selected item gets its own system uninstall screen, so choosing three
                     // apps starts three requests. Each result arrives with code 100.
                     startActivityForResult(intent, 100);
                 }

                }

            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any code other than 100 is ignored here.
        if (requestCode==100){
            // Detaching and reattaching rebuilds the view, which runs initView again and rescans,
            // so the list reflects removed apps. Two transactions: since fragment 1.3 a detach and
            // attach in one transaction keep the old view.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .detach(InstalledAppFragment.this).commitNow();
            getActivity().getSupportFragmentManager().beginTransaction()
                    .attach(InstalledAppFragment.this).commitNow();
        }
    }
}
