/*
 * Plays the clean animation as soon as it opens, sized from the "cleanNum" and "cleanSize" intent
 * extras. When CleanAnimPresent reports progress, a pool thread loads the background-app list from
 * MemoryHelper and animates each entry 500 ms apart. Each step queues message 0, which
 * MessageHalder relays as message 2 to end the animation while the activity can still be reached.
 * The title back tap and the system back key both start MainActivity and stop the animation.
 */
package com.rendatra.cleaner.module.memory.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.db.MemoryHelper;
import com.rendatra.cleaner.module.memory.model.MemoryBean;
import com.rendatra.cleaner.ui.BaseLinearLayoutActivity;
import com.rendatra.cleaner.ui.MainActivity;
import com.rendatra.cleaner.utils.MemoryUtils;
import com.rendatra.cleaner.widget.CleanAnimPresent;
import com.rendatra.cleaner.widget.InitAnimation;

import java.lang.ref.WeakReference;
import java.util.List;

public class MemorySpeedActivity extends BaseLinearLayoutActivity implements InitAnimation.OnListener {
    private CleanAnimPresent cleanAnimPresent;
    private MemoryHelper memoryHelper;
    /**
     * Holds the count or the byte size, depending on checkVersionApi.
     */
    long size;
    private int number = 0;
    private int index = 0;
    /**
     * Built during field initialisation, so it binds to the thread that constructs the activity.
     */
    private MessageHalder messageHalder = new MessageHalder(this);

    /**
     * Static, holding only a weak reference, so delayed messages still queued do not keep a closed
     * activity reachable. Message 2 does nothing once the activity has been collected.
     */
    public static class MessageHalder extends Handler {
        boolean ischeck = false;
        private WeakReference<MemorySpeedActivity> weakReference;

        public MessageHalder(MemorySpeedActivity activity) {
            weakReference = new WeakReference<MemorySpeedActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    this.sendEmptyMessage(2);
                    break;
                case 2:
                    if (weakReference.get() != null) {
                        weakReference.get().cleanAnimPresent.finish();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(null, true);
        setBackgroundResourceView(R.drawable.clean_shape_bg_1);
        setImageResourceView(R.drawable.title_back_selector);
        setTextVIew(getString(R.string.memory_speed_up));
        getSupportActionBar().hide();
        memoryHelper = new MemoryHelper(this);
        // Defaults to 1 when the extra is absent; the size extra defaults to 0.
        number = getIntent().getIntExtra("cleanNum", 1);
        // When checkVersionApi is true, the count is passed in place of a byte size.
        if (new MemoryUtils().checkVersionApi()) {
            size = number;
        } else
            size = getIntent().getLongExtra("cleanSize", 0);

        cleanAnimPresent = new CleanAnimPresent(this, size, number);
        cleanAnimPresent.setLayout(windowsLinearLayout);
        cleanAnimPresent.setListener(this);
        cleanAnimPresent.Onstart();

    }

    @Override
    protected void onNoDoubleClick(View v) {
        if (v.getId() == R.id.top_left_id) {
            if (cleanAnimPresent != null) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                cleanAnimPresent.cancelAnim();
            }
        }
    }

    @Override
    public void onFinish() {
        if (!isFinishing() && !isDestroyed()) {
            this.finish();
        }
    }

    @Override
    public void onProgress() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                List<MemoryBean> memoryBeanList = memoryHelper.getAllAppRunBackground(getApplicationContext());
                for (int i = 0; i < memoryBeanList.size(); i++) {
                    MemoryBean memoryBean = memoryBeanList.get(i);
                    // The index is copied into a final local, so each posted runnable uses the
                    // value from its own step. Three entries give 0, 1 and 2.
                    final int position = index;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cleanAnimPresent.cancelAnim(memoryBean, position);
                        }
                    });
                    SystemClock.sleep(500);
                    index += 1;
                    // Queues message 0 for every entry, 500 ms after that step.
                    messageHalder.sendEmptyMessageDelayed(0, 500);
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        if (cleanAnimPresent != null) {
            cleanAnimPresent.cancel();
        }
    }

    /**
     * Closes the screen unless it is already finishing or destroyed.
     */
    @Override
    public void onFinishIntent() {
        if (!isFinishing() && !isDestroyed()) {
            startIntent();
            this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        this.finish();
        cleanAnimPresent.cancelAnim();
    }

    private void startIntent() {

    }


}
