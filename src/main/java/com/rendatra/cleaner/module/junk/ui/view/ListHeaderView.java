/*
 * Builds the junk-scan header: it inflates a layout holding a wave animation, size, unit and
 * progress text views and a JunkProgress bar, then fills the bar with a 15-second eased animation
 * from 0 to 98. The constructor casts its context to JunkCleanActivity, so it must be created from
 * that activity. RunProgress builds the animator once the bar's queued runnable executes, and its
 * OnUpdate listener pushes each animated integer into the bar.
 */
package com.rendatra.cleaner.module.junk.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.junk.ui.JunkCleanActivity;
import com.rendatra.cleaner.widget.JunkProgress;
import com.rendatra.cleaner.widget.WaveView;

public class ListHeaderView extends RelativeLayout {
    public WaveView waveView;
    public TextView mSize;
    public TextView mSizeUnit;
    public TextView mProgress;
    public JunkProgress mJunkProgress;

    private Context mContext;

    public ListHeaderView(Context context, ViewGroup parent) {
        super(context);
        mContext = context;
        // The parent is passed only so the inflated root gets matching layout params; attach is
        // false because addView makes it this view's single child.
        addView(LayoutInflater.from(context).inflate(R.layout.list_header_view, parent, false));
        waveView = findViewById(R.id.wave_view);
        // Starts the waves right away, so they move while the bar fills.
        waveView.addDefaultWaves(2, 1);
        waveView.startAnimation();

        mSize = findViewById(R.id.tv_size);
        mSizeUnit = findViewById(R.id.tv_size_unit);
        mProgress = findViewById(R.id.tv_process);
        mJunkProgress = findViewById(R.id.junk_process);

        // Posting defers the animator until the UI thread's queue reaches it, after the
        // constructor returns; the cast throws ClassCastException for any other context.
        mJunkProgress.post(new RunProgress((JunkCleanActivity) mContext));
    }

    //region Run mJunkCleanActivity Progress
    class RunProgress implements Runnable {
        JunkCleanActivity mJunkCleanActivity;

        public RunProgress(JunkCleanActivity junkCleanActivity) {
            mJunkCleanActivity = junkCleanActivity;
        }

        @Override
        public void run() {
            // Ends at 98, so this animation alone never shows a full bar.
            ValueAnimator va = ValueAnimator.ofInt(0, 98);
            int mDuration = 15000;//time in millisecond
            va.setDuration(mDuration);
            // Eases in and out, slow at both ends and fastest in the middle; halfway through, at
            // 7.5 seconds, the value is about 49.
            va.setInterpolator(new AccelerateDecelerateInterpolator());
            va.addUpdateListener(new OnUpdate(mJunkCleanActivity));
            va.start();
        }

        class OnUpdate implements ValueAnimator.AnimatorUpdateListener {
            public OnUpdate(JunkCleanActivity junkCleanActivity) {
                mJunkCleanActivity = junkCleanActivity;
            }

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt produces Integer values, so this cast holds.
                Integer value = (Integer) animation.getAnimatedValue();
                mJunkProgress.setProgress(value);
            }

        }
    }
    //endregion
}
