// Small replacement for com.warkiz.widget (IndicatorSeekBar), written from this app's calls:
// a horizontal slider from min to max (0 to 100 unless the layout says otherwise) that snaps to
// steps. It reads only framework attributes: android:min, android:max and android:stepSize
// (e.g. android:stepSize="25" gives the stops 0, 25, 50, 75, 100; no step means any value).
package com.warkiz.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

/**
 * Keeps progress between min and max, snapped to the nearest step, in updateProgress, which both
 * setProgress and touches go through; it notifies the listener, if set, only when the value really
 * changes. A touch's x maps linearly onto the track, which is inset by the thumb radius on each
 * side: with min 0, max 100 and step 25, a touch 60% along gives 60, which rounds to 2 steps, so
 * 50. Tick dots are drawn only when there are at most 20 steps.
 */
public class IndicatorSeekBar extends View {

    private float min = 0f;
    private float max = 100f;
    private float step = 0f;
    private float progress;
    private OnSeekChangeListener listener;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            int[] ids = {android.R.attr.max, android.R.attr.min, android.R.attr.stepSize};
            Arrays.sort(ids);
            TypedArray a = context.obtainStyledAttributes(attrs, ids);
            max = a.getFloat(Arrays.binarySearch(ids, android.R.attr.max), max);
            min = a.getFloat(Arrays.binarySearch(ids, android.R.attr.min), min);
            step = a.getFloat(Arrays.binarySearch(ids, android.R.attr.stepSize), step);
            a.recycle();
        }
        progress = min;
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 9 * density;
        trackPaint.setStrokeWidth(3 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(Color.argb(120, 255, 255, 255));
        progressPaint.setStrokeWidth(3 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.rgb(255, 193, 7));
        setFocusable(true);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    /** Moves the bar to the step nearest to progress, kept between min and max. */
    public void setProgress(float progress) {
        updateProgress(progress, false);
    }

    private void updateProgress(float value, boolean fromUser) {
        value = Math.max(min, Math.min(max, value));
        if (step > 0) {
            value = Math.min(max, min + Math.round((value - min) / step) * step);
        }
        if (value == progress) {
            return;
        }
        progress = value;
        invalidate();
        if (listener != null) {
            SeekParams params = new SeekParams(this);
            params.progress = Math.round(value);
            params.progressFloat = value;
            params.fromUser = fromUser;
            listener.onSeeking(params);
        }
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float xOf(float value) {
        float fraction = max > min ? (value - min) / (max - min) : 0f;
        return trackLeft() + fraction * (trackRight() - trackLeft());
    }

    private float valueAt(float x) {
        float width = trackRight() - trackLeft();
        float fraction = width > 0 ? (x - trackLeft()) / width : 0f;
        return min + fraction * (max - min);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int height = (int) (thumbRadius * 2 + 16 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize((int) (200 * density), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                setPressed(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                updateProgress(valueAt(event.getX()), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                updateProgress(valueAt(event.getX()), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    updateProgress(valueAt(event.getX()), true);
                }
                setPressed(false);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float thumbX = xOf(progress);
        canvas.drawLine(trackLeft(), y, trackRight(), y, trackPaint);
        canvas.drawLine(trackLeft(), y, thumbX, y, progressPaint);
        if (step > 0 && (max - min) / step <= 20) {
            for (float tick = min; tick <= max + step / 2; tick += step) {
                canvas.drawCircle(xOf(tick), y, thumbRadius / 3, tick <= progress ? progressPaint : trackPaint);
            }
        }
        canvas.drawCircle(thumbX, y, thumbRadius, progressPaint);
    }
}
