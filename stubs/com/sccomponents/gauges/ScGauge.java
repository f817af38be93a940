// Small replacement for com.sccomponents.gauges, written from this app's calls:
// the values of a gauge (low and high, in percent 0-100), its pointer settings and its listeners.
// ScArcGauge draws them.
package com.sccomponents.gauges;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class ScGauge extends View {

    /** Told when the low or high value changes. */
    public interface OnEventListener {
        void onValueChange(float lowValue, float highValue);
    }

    /** Told before each part of the gauge is drawn. */
    public interface OnDrawListener {
        void onBeforeDrawCopy(ScCopier.CopyInfo info);

        void onBeforeDrawNotch(ScNotches.NotchInfo info);

        void onBeforeDrawPointer(ScPointer.PointerInfo info);

        void onBeforeDrawToken(ScWriter.TokenInfo info);
    }

    protected float lowValue = 0f;
    protected float highValue = 0f;
    protected boolean pointerLowVisible = false;
    protected float pointerHaloWidth;
    protected OnEventListener onEventListener;
    protected OnDrawListener onDrawListener;

    public ScGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        pointerHaloWidth = 4 * getResources().getDisplayMetrics().density;
    }

    /** Sets the end of the progress, in percent (kept between 0 and 100), and redraws. */
    public void setHighValue(float percent) {
        float value = Math.max(0f, Math.min(100f, percent));
        if (value == highValue) {
            return;
        }
        highValue = value;
        invalidate();
        if (onEventListener != null) {
            onEventListener.onValueChange(lowValue, highValue);
        }
    }

    /** The "progress" property (used by property animators) is the high value. */
    public void setProgress(float percent) {
        setHighValue(percent);
    }

    public float getProgress() {
        return highValue;
    }

    /** Shows or hides the pointer at the low value (hidden at first). */
    public void setPointerLowVisibility(boolean visible) {
        pointerLowVisible = visible;
        invalidate();
    }

    /** Width in pixels of the translucent ring around the pointers; 0 draws none. */
    public void setPointerHaloWidth(float width) {
        pointerHaloWidth = Math.max(0f, width);
        invalidate();
    }

    public void setOnEventListener(OnEventListener listener) {
        onEventListener = listener;
    }

    public void setOnDrawListener(OnDrawListener listener) {
        onDrawListener = listener;
    }
}
