/*
 * Draws a horizontal progress bar: a solid background color, then a translucent white rectangle
 * from the left edge covering the given percentage of the width.
 */
package com.rendatra.cleaner.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.rendatra.cleaner.R;

public class JunkProgress extends View {

    private Paint paintProcess;
    /**
     * Percentage of the width to fill, 50 until setProgress is called. It is not clamped, so 150
     * on a 200 px view gives a 300 px rectangle, which the view clips.
     */
    private int precent = 50;
    private RectF rectF;

    private int width;
    private int height;

    public JunkProgress(Context context) {
        super(context);
        initProcess();
    }

    public JunkProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initProcess();
    }

    public JunkProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initProcess();
    }

    private void initProcess() {
        paintProcess = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintProcess.setColor(Color.WHITE);
        paintProcess.setStyle(Paint.Style.FILL);
        paintProcess.setAlpha(50);
        paintProcess.setStrokeWidth(0.1f);
    }

    /**
     * Rebuilds the rectangle from the current size and percentage: 40 percent of 300 px puts the
     * right edge at 120. It is skipped while no size is known.
     */
    private void rect() {
        if (width == 0 || height == 0) return;
        rectF = new RectF(0,0, (precent * width)/100f,  height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(getResources().getColor(R.color.mintegral_nativex_por_cta_bg_pre));
        if (width  == 0 || height == 0) return;
        if (rectF == null) rect();
        canvas.drawRect(rectF,paintProcess);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;height=h;
        rect();
    }

    public void setProgress (int progress) {
        precent = progress;
        rect();
        invalidate();
    }
}
