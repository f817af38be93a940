/*
 * Lists installed apps that are not yet marked as games so the user can pick more to add. On
 * create it opens the MemoryHelper database, fills it with every app from Utils on first use,
 * loads the stored rows and keeps only those whose isChecked is false. Those rows go to
 * SelectAddGameAdapter, and acclerateGameItems is refilled with the same item objects, so the
 * clean-view tap reads whatever isChecked state those shared objects hold. That tap writes "true"
 * for each checked item and then returns to AccelerateGameActivity. Every exit path starts
 * AccelerateGameActivity and finishes this screen.
 */
package com.rendatra.cleaner.module.speedgame.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.db.MemoryHelper;
import com.rendatra.cleaner.module.speedgame.AcclerateGameItem;
import com.rendatra.cleaner.module.speedgame.SelectAddGameAdapter;
import com.rendatra.cleaner.module.speedgame.Utils;
import com.rendatra.cleaner.ui.BaseLinearLayoutActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SelectAddGameActivity extends BaseLinearLayoutActivity {

    RecyclerView recyclerView;
    LinearLayout llyContent;
    TextView tvLeft;
    ProgressBar loading;
    FrameLayout llViewClean;
    TextView btnUninstall;
    SelectAddGameAdapter selectAddGameAdapter;
    MemoryHelper memoryHelper;
    /**
     * Holds every stored app at first, then only the unchecked ones after filtering; the items are
     * the same objects the adapter shows.
     */
    List<AcclerateGameItem> acclerateGameItems = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutView(R.layout.activity_select_add_game);
        setBackgroundResourceView(R.drawable.bg_blue);
        setImageResourceView(R.drawable.title_back_selector);
        setTextVIew(getResources().getString(R.string.add_game));
        getSupportActionBar().hide();

        llViewClean = findViewById(R.id.ll_view_clean);
        btnUninstall = findViewById(R.id.tv_delete);
        llyContent = findViewById(R.id.lly_content);
        loading = findViewById(R.id.loading);
        recyclerView = findViewById(R.id.recycler_view);
        tvLeft = findViewById(R.id.tv_left);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        memoryHelper = new MemoryHelper(this);
        // A failure from isCreateDatabase is only printed, and the screen goes on to query the
        // database anyway.
        try {
            memoryHelper.isCreateDatabase();
        }catch (IOException ex){
            ex.printStackTrace();
        }

        // Fills the table once: when checkData reports no data, the full app list from Utils is
        // inserted, so later launches read the stored rows instead.
        if(!memoryHelper.checkData()){
            Utils utils = new Utils();
            memoryHelper.insertAddGame(utils.getAllApps(this));
        }

        acclerateGameItems = memoryHelper.getListAppGame(this);

        // Keeps only apps not already marked as games; for example, 10 stored rows with 3 checked
        // leave 7 rows for the list.
        List<AcclerateGameItem> model = new ArrayList<>();
        for(int i=0 ; i < acclerateGameItems.size() ; i++){
            if(!acclerateGameItems.get(i).isChecked){
                model.add(acclerateGameItems.get(i));
            }
        }

        // Refills the field in place, so the field and the adapter hold separate lists that
        // contain the same item objects.
        acclerateGameItems.clear();
        acclerateGameItems.addAll(model);

        selectAddGameAdapter = new SelectAddGameAdapter(this,model);
        recyclerView.setAdapter(selectAddGameAdapter);
        llViewClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes "true" only for items now checked; unchecked items are not written, so
                // their stored state is left as it was.
                for(int i=0 ; i< acclerateGameItems.size(); i++){
                    if(acclerateGameItems.get(i).isChecked){
                        memoryHelper.updatedetails(acclerateGameItems.get(i),"true");
                    }
                }
                // Saving comes first, so AccelerateGameActivity reads the updated rows when it
                // starts.
                Intent intent = new Intent(SelectAddGameActivity.this, AccelerateGameActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back returns to the game list without writing any selection made on this screen.
        Intent intent = new Intent(SelectAddGameActivity.this, AccelerateGameActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onNoDoubleClick(View view) {
        // The title-bar back button acts like system back and also discards selections; other ids
        // fall through to the superclass only.
        if(view.getId() == R.id.top_left_id){
            Intent intent = new Intent(SelectAddGameActivity.this, AccelerateGameActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
        super.onNoDoubleClick(view);
    }
}
