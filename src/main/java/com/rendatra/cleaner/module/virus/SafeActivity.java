/*
 * Shows the scan results received under "data" and lets the user uninstall flagged apps. A
 * non-empty list gives a red screen with the virus title and malware label, and an empty list
 * gives the blue safe screen. Each SafeAdapter row can ask for an uninstall through IUnistall.
 * That launches the system delete dialog with request code 104 and remembers the row, and
 * onActivityResult removes that row only when the result is RESULT_OK. Buttons open other tools:
 * booster, antivirus, battery and CPU cooler finish this screen, junk clean does not. Back and the
 * back image both return to MainActivity.
 */
package com.rendatra.cleaner.module.virus;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.battery.SavingBatteryActivity;
import com.rendatra.cleaner.module.cpucooler.ui.CpuCoolerActivity;
import com.rendatra.cleaner.module.junk.ui.JunkCleanActivity;
import com.rendatra.cleaner.module.memory.ui.ManageMemoryActivity;
import com.rendatra.cleaner.module.virus.adapter.SafeAdapter;
import com.rendatra.cleaner.module.virus.interfaces.IUnistall;
import com.rendatra.cleaner.module.virus.model.VirusItem;
import com.rendatra.cleaner.ui.BaseLinearLayoutActivity;
import com.rendatra.cleaner.ui.MainActivity;
import com.rendatra.cleaner.utils.UnifiedNativeUtils;
import com.rendatra.cleaner.widget.FontText;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class SafeActivity extends BaseLinearLayoutActivity{

    FontText tvBooster, tvAntivirut, tvBattery, tvCpu, tvJunkClean;
    TextView tvNumScurity, tvNumScanned;
    ImageView ivBack;
    int numVirut, numTotalFile;
    RelativeLayout root, layoutSum;
    TextView tvMalware,tvTitle,tvNumVirus;
    RecyclerView listVirus;
    /**
     * The list passed to SafeAdapter; onActivityResult removes uninstalled items from this same
     * list before notifying the adapter.
     */
    List<VirusItem> virusItemList;
    SafeAdapter mSafeAdater;
    /**
     * Row of the most recent uninstall tap; only one pending uninstall is tracked at a time.
     */
    int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list built by KillVirusActivity's onFinish.
        virusItemList = getIntent().getParcelableArrayListExtra("data");

        Bundle bundle = new Bundle();
        // Logs the number of flagged items as the "Scan" parameter of the Cleaner_scan_number
        // event.
        bundle.putInt("Scan", virusItemList.size());
        FirebaseAnalytics.getInstance(this).logEvent("Cleaner_scan_number", bundle);
        // Both branches load the same layout, so only the colours and texts below differ between
        // the two cases.
        if (virusItemList.size()>0)
            setContentView(R.layout.activity_safe);
        else
            setContentView(R.layout.activity_safe);
        // The blue status bar set here is always replaced by red or main_blue in the branch below.
        getWindow().setStatusBarColor(getResources().getColor(R.color.blue));
        getSupportActionBar().hide();

        initView();
        UnifiedNativeUtils unifiedNativeUtils = new UnifiedNativeUtils();
        unifiedNativeUtils.refreshAd(this,2);
        // Any item in the list means at least one flagged app; for example, 2 items give the red
        // screen with the malware label shown.
        if (virusItemList.size() > 0) {
            root.setBackgroundColor(getResources().getColor(R.color.red));
            getWindow().setStatusBarColor(getResources().getColor(R.color.red));
            tvTitle.setText(getString(R.string.detect_virus));
            tvMalware.setVisibility(View.VISIBLE);
        } else {
            root.setBackgroundColor(getResources().getColor(R.color.main_blue));
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_blue));
            tvTitle.setText(getString(R.string.safe_detail));
            tvMalware.setVisibility(View.GONE);
        }

        // The back image does the same as system back: it goes to MainActivity with clear-top and
        // finishes this screen.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SafeActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        initListVirus();
    }

    public void initView() {
        tvBooster = (FontText) findViewById(R.id.tv_clean_ram_action);
        tvAntivirut = (FontText) findViewById(R.id.tv_antivirus_action);
        tvBattery = (FontText) findViewById(R.id.tv_battery_action);
        tvCpu = (FontText) findViewById(R.id.tv_cpu_action);
        tvJunkClean = (FontText) findViewById(R.id.tv_junk_action);
        ivBack = (ImageView) findViewById(R.id.image_back);
        root = (RelativeLayout) findViewById(R.id.root);
        tvTitle = (TextView) findViewById(R.id.tv_safe);
        tvMalware = (TextView) findViewById(R.id.tv_malware);
        tvNumVirus = (TextView) findViewById(R.id.tv_num_virus);
        listVirus = (RecyclerView) findViewById(R.id.list_virus);
    }

    @Override
    public void onBackPressed() {
        // The superclass handles back first, then MainActivity is started and this screen
        // finished.
        super.onBackPressed();
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void initListVirus() {
        mSafeAdater = new SafeAdapter(this, virusItemList, new IUnistall() {
            @Override
            public void Unistall(VirusItem item, int position) {
                mPosition = position;
                // The package: URI built from the item's package name tells ACTION_DELETE which
                // app to remove.
                Uri packageUri = Uri.fromParts("package", item.getPackageName(), null);
                Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
                // Asks the system to answer with RESULT_OK only when the app was removed.
                uninstallIntent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                // Request code 104 is the value onActivityResult checks before touching the list.
                startActivityForResult(uninstallIntent, 104);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        listVirus.setLayoutManager(manager);
        listVirus.setAdapter(mSafeAdater);

        tvJunkClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Junk clean opens only on API 23 and above; on older versions the tap does
                // nothing, and this screen stays either way.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent intent = new Intent(SafeActivity.this, JunkCleanActivity.class);
                    startActivity(intent);
                }
            }
        });

        tvBooster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SafeActivity.this, ManageMemoryActivity.class);
                // This tool and the next three finish this screen after starting, unlike junk
                // clean.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });

        tvAntivirut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SafeActivity.this, KillVirusActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });

        tvBattery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SafeActivity.this, SavingBatteryActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });

        tvCpu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SafeActivity.this, CpuCoolerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // mPosition is the row from the last uninstall tap: it leaves the list once the app is
        // removed, and virusItemList.size() sets the range of rows refreshed from there on.
        if (requestCode == 104 && resultCode == RESULT_OK){
            // For example, with 3 rows and an uninstall from row 1, row 1 is removed, removal is
            // announced at 1, and rows from 1 with count 2 are refreshed so the positions below
            // shift up.
            virusItemList.remove(mPosition);
            mSafeAdater.notifyItemRemoved(mPosition);
            mSafeAdater.notifyItemRangeChanged(mPosition,virusItemList.size());

        }
    }
}
