/*
 * Abstract base for an animation driven by a size and a percentage. Subclasses supply start,
 * finish and cancel behaviour, attach to a ViewGroup through setLayout, and report back through
 * OnListener.
 */
package com.rendatra.cleaner.widget;

import android.content.Context;
import android.view.ViewGroup;

import com.rendatra.cleaner.module.memory.model.MemoryBean;

public abstract class InitAnimation {

    protected long number;
    protected int numberPercent;
    protected Context context;
    public InitAnimation(Context mContext, long size, int percent) {
        this.number = size;
        this.numberPercent = percent;
        this.context = mContext;
    }

    /**
     * Keeps only the context and ignores both strings, so number and numberPercent stay 0.
     */
    public InitAnimation(Context mContext, String size,String percent) {
        this.context = mContext;
    }
    public abstract void finish();
    public abstract void cancel();


    public abstract void cancelAnim(MemoryBean memoryInfo, int checkRam);

    public abstract void cancelAnim();

    public abstract void isCheck(boolean is);

    public abstract void setLayout(ViewGroup mViewGroup);

    public abstract void Onstart();

    public abstract void setListener(OnListener listener);

    /**
     * Callbacks registered through setListener for progress and completion.
     */
    public interface OnListener {
        void onProgress();
        void onFinish();
        void onFinishIntent();
    }

}
