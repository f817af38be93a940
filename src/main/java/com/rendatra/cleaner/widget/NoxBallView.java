/*
 * Draws two concentric, translucent white ring outlines whose size follows the screen width.
 * onMeasure derives a radius in dp from the display metrics and stores it in resize. It also
 * stores the measured pixel size in width and height. onDraw centres both rings on that stored
 * size, so a measure pass has to run before drawing for the rings to match the view.
 */
package com.rendatra.cleaner.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.rendatra.cleaner.utils.SetupDimention;

public class NoxBallView extends View {
    private int colorBlue = Color.parseColor("#14ffffff");
    private int colorBlue1 = Color.parseColor("#26ffffff");
    private int colorBlue2 = Color.parseColor("#66ffffff");
    private boolean isCheck = true;
    private int width = 185;
    private int height = 185;
    private float resize = 151;
    private Paint paint;
    private boolean isScan = false;

    public NoxBallView(Context context) {
        this(context,null);
    }

    public void setHasSmallCircle(boolean hasSmallCircle){
        isCheck = hasSmallCircle;
        invalidate();
    }

    public NoxBallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth((int) SetupDimention.convertDpToPixelf(1));
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a 480 px wide screen at density 1.5 gives 240 / 1.5 = 160, minus 20 is 140,
        // which is under the 150 cap. The view is then 2.8 × 140 = 392 units square before
        // convertDpToPixelf.
        float resizeWidth = getResources().getDisplayMetrics().widthPixels / 2;
        resize = resizeWidth / getResources().getDisplayMetrics().density;
        resize = resize - 20;
        resize = Math.min(resize,150);
        int measureWidth = (int) SetupDimention.convertDpToPixelf(2.8f*resize);
        int measureHeight = (int) SetupDimention.convertDpToPixelf(2.8f*resize);
        width = measureWidth;
        height = measureHeight;
        setMeasuredDimension(measureWidth,measureHeight);
    }

    public void setScanning(boolean isScan){
        this.isScan = isScan;
        invalidate();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(colorBlue);
        // The outer ring's radius is resize and the inner ring's is resize - 17, both passed
        // through convertDpToPixelf. width/2 and height/2 use integer division.
        canvas.drawCircle(width/2,height/2, SetupDimention.convertDpToPixelf(resize),paint);
        paint.setColor(colorBlue1);
        canvas.drawCircle(width/2,height/2, SetupDimention.convertDpToPixelf(resize-17),paint);
    }
}
