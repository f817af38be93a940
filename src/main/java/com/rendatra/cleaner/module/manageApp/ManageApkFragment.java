/*
 * Scans for APK files and shows them in an expandable list split into installed and not-installed
 * groups. It also deletes the checked files. onCreateView builds a fresh two-group map and then
 * starts ScanAPk. The scan's onFinish sorts each bean into one group and posts a message. The
 * handler, created on the thread that runs onCreateView, builds the ApkAdapter and expands both
 * groups. The clean button deletes the file behind every checked bean in both groups, then
 * detaches and reattaches the fragment. That reruns onCreateView and the scan, starting again from
 * empty groups.
 */
package com.rendatra.cleaner.module.manageApp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.rendatra.cleaner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ManageApkFragment extends Fragment {
    ExpandableListView mList;
    ApkAdapter adapter;
    FrameLayout btClean;
     public static final int MSG_FINISH_INSTALL = 1;
     public static final int MSG_FINISH_UNINSTALL = 2;
    HashMap<Integer, GroupApkFilesBean> groupApkFilesBeans;
    Handler handler;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View  view = inflater.inflate(R.layout.fragment_manage_apk, container, false);
        mList=view.findViewById(R.id.expand_list);
        btClean= view.findViewById(R.id.ll_view_clean);
        // A new map is made on every view creation. The reattach after cleaning relies on this to
        // drop beans whose files were deleted.
        groupApkFilesBeans= new HashMap<>();
        GroupApkFilesBean apkFilesInstall= new GroupApkFilesBean();
        apkFilesInstall.name=getString(R.string.install_pakage);
        apkFilesInstall.apkFileBeans=new ArrayList<>();
        groupApkFilesBeans.put(GroupApkFilesBean.GROUP_INSTALL,apkFilesInstall);



        GroupApkFilesBean apkFilesUninstall= new GroupApkFilesBean();
        apkFilesUninstall.name=getString(R.string.uninstaled);
        apkFilesUninstall.apkFileBeans=new ArrayList<>();
        groupApkFilesBeans.put(GroupApkFilesBean.GROUP_UNINSTALL,apkFilesUninstall);
        // The Handler takes the looper of the thread creating it, so handleMessage runs there.
        // Only MSG_FINISH_INSTALL is acted on.
        handler=new Handler(){
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                if (msg.what==MSG_FINISH_INSTALL){
                    // The adapter is built only once the scan has filled both groups. Expanding
                    // positions 0 and 1 matches the two map keys.
                    adapter=new ApkAdapter(getContext(),groupApkFilesBeans);
                    mList.setAdapter(adapter);
                    mList.expandGroup(0);
                    mList.expandGroup(1);



                }
            }
        };
        btClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting files does not remove beans from the lists, so the indices stay valid
                // through both loops. The visible list changes only after the reattach below.
                for (int i=0;i<groupApkFilesBeans.get(GroupApkFilesBean.GROUP_INSTALL).apkFileBeans.size();i++){
                    if (groupApkFilesBeans.get(GroupApkFilesBean.GROUP_INSTALL).apkFileBeans.get(i).isChecked){

                       deleteFileItem(GroupApkFilesBean.GROUP_INSTALL,i);
                    }

                }

                for (int i=0;i<groupApkFilesBeans.get(GroupApkFilesBean.GROUP_UNINSTALL).apkFileBeans.size();i++){
                    if (groupApkFilesBeans.get(GroupApkFilesBean.GROUP_UNINSTALL).apkFileBeans.get(i).isChecked){

                        deleteFileItem(GroupApkFilesBean.GROUP_UNINSTALL,i);
                    }

                }
                // Reattaching runs onCreateView again, which creates a new empty map and rescans,
                // so deleted files drop out of the list. Two transactions: since fragment 1.3 a
                // detach and attach in one transaction keep the old view.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .detach(ManageApkFragment.this).commitNow();
                getActivity().getSupportFragmentManager().beginTransaction()
                        .attach(ManageApkFragment.this).commitNow();
            }
        });

        new ScanAPk(view.getContext(), new IScanApk() {
            @Override
            public void onFinish(List<APKFileBean> apkFileBeans) {

                GroupApkFilesBean groupInstall = groupApkFilesBeans.get(GroupApkFilesBean.GROUP_INSTALL);
                GroupApkFilesBean groupUninstall = groupApkFilesBeans.get(GroupApkFilesBean.GROUP_UNINSTALL);
                for (APKFileBean apkFileBean:apkFileBeans) {
                    // This test and the next one are opposites, so each bean goes into exactly one
                    // group.
                    if (apkFileBean.isinstalled) {

                     groupInstall.apkFileBeans.add(apkFileBean);

                }
                if (!apkFileBean.isinstalled){

                    groupUninstall.apkFileBeans.add(apkFileBean);
                }

               }

                // Hands adapter setup to the handler's thread instead of doing it on whatever
                // thread calls onFinish.
                handler.obtainMessage(MSG_FINISH_INSTALL).sendToTarget();
            }

            @Override
            public void onProgress(APKFileBean apkFileBean) {

            }
        }).execute();

        return view;
    }
    public void deleteFileItem(int groupID,int position) {
        File file= new File(groupApkFilesBeans.get(groupID).apkFileBeans.get(position).path);
        // A missing file is skipped. If delete fails, the file stays and the rescan lists it
        // again.
        if (file.exists()){
            file.delete();
        }
    }
}
