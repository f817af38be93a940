/*
 * A LinearLayout that, when fitting system windows, replaces the incoming insets with a top-only
 * inset equal to the status bar height or zero. It also routes Back and Home key events to a
 * TouchEven callback. setUpSystems runs from the attribute constructor and the boolean
 * constructor. It enables drawing, turns on fitsSystemWindows and reads the status bar height on
 * KitKat and later. fitSystemWindows then uses that height only when isCheckSystem is true.
 */
package com.rendatra.cleaner.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.rendatra.cleaner.utils.MemoryUtils;

public class FitSystemWindowsLinearLayout extends LinearLayout {
    private Paint paint = new Paint();
    private int color;
    private int marginTop;
    private boolean isCheckSystem;

    /**
     * When set, this callback takes Back and Home key events in place of the normal dispatch.
     */
    private TouchEven touchEven;

    public TouchEven getTouchEven() {
        return touchEven;
    }

    public void setTouchEven(TouchEven touchEven) {
        this.touchEven = touchEven;
    }

    public FitSystemWindowsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Views inflated from XML always apply the status-bar top inset.
        setUpSystems(true);
    }

    /**
     * Skips setUpSystems, so isCheckSystem stays false and the top inset on KitKat and later is 0.
     */
    public FitSystemWindowsLinearLayout(Context context) {
        super(context);
    }

    public FitSystemWindowsLinearLayout(Context context, boolean checkSystems) {
        super(context);
        setUpSystems(checkSystems);
    }

    private void setUpSystems(boolean checkSystems) {
        this.isCheckSystem = checkSystems;
        setWillNotDraw(false);
        setFitsSystemWindows(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            marginTop = new MemoryUtils().getStatusBarHeight(getContext());
        }
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
    }

    public void setStatusBarColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int marginTop = isCheckSystem ? this.marginTop : 0;
            // Left, right and bottom insets are discarded here; before KitKat the system insets
            // pass through unchanged.
            insets.set(0, marginTop, 0, 0);
        }
        return super.fitSystemWindows(insets);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both key down and key up are consumed; the callback runs once, on key up.
        if (touchEven != null && (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_HOME)) {
            if (event.getAction() == KeyEvent.ACTION_UP) touchEven.dispatchKeyEvent();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
