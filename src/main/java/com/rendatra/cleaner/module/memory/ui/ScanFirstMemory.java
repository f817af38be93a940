/*
 * Waits on a main-thread handler for a finished-scan message that carries the list of background
 * apps. It then sums their sizes and collects each entry's icon value as a string. It opens
 * ManageMemoryActivity with the list and icons as extras.
 */
package com.rendatra.cleaner.module.memory.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.memory.MemoryScanningView;
import com.rendatra.cleaner.module.memory.model.MemoryBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScanFirstMemory extends AppCompatActivity {
    public static final int MSG_APP_RUNING_BEGIN = 1;
    public static final int MSG_APP_RUNING_FINISH = 3;
    public static final int MSG_APP_RUNING_POS = 2;
    public MemoryScanningView memoryScanningView;
    private Handler handler;
    private List<MemoryBean> memory;
    private long sumSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_first_memory);
        memoryScanningView = findViewById(R.id.memory_scan_view);
        getSupportActionBar().hide();
        messageHandle();
    }

    public void messageHandle() {
        // Only code 3 is handled; other codes are ignored.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_APP_RUNING_FINISH:
                        getMemoryScanFinish(msg);
                        break;
                }
            }
        };
    }

    public void getMemoryScanFinish(Message message) {
        memory = (List<MemoryBean>) message.obj;
        for (MemoryBean mem : memory) {
            sumSize += mem.size;
        }
        ArrayList<String> listicon = new ArrayList<>();

        for (int i = 0; i < memory.size(); i++) {
            // Each icon value is stored as its string form, in list order.
            listicon.add(String.valueOf(memory.get(i).icon));
        }
        Intent intent = new Intent(ScanFirstMemory.this, ManageMemoryActivity.class);

        // The list must actually be a CopyOnWriteArrayList, or the cast throws ClassCastException.
        // It travels as a Serializable extra.
        intent.putExtra("listMemory", (CopyOnWriteArrayList<MemoryBean>) memory);
        intent.putExtra("listicon", listicon);
        startActivity(intent);
    }
}
