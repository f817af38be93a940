// Small replacement for com.sccomponents.gauges, written from this app's calls:
// an arc gauge: a translucent track over 270 degrees (open at the bottom), a progress stroke from
// the low to the high value, and round pointers at the high value (and the low one if shown).
package com.sccomponents.gauges;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Fits a square oval inside the padding, inset enough that the stroke and the haloed pointers stay
 * within the view, then draws the track over 0-100, the progress arc from lowValue to highValue
 * and the pointer circles, telling onDrawListener before each part. A percent maps to the angle
 * 135 + 2.7 × percent, so 0 sits at the lower left, 50 at the top (270°) and 100 at the lower
 * right, sweeping clockwise.
 */
public class ScArcGauge extends ScGauge {

    private static final float ANGLE_START = 135f;
    private static final float ANGLE_SWEEP = 270f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint haloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float pointerRadius;
    private final ScCopier track = new ScCopier();
    private final ScCopier progress = new ScCopier();
    private final ScPointer lowPointer = new ScPointer("low");
    private final ScPointer highPointer = new ScPointer("high");

    public ScArcGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        pointerRadius = 6 * density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(8 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(Color.argb(70, 255, 255, 255));
        progressPaint.set(trackPaint);
        progressPaint.setColor(Color.rgb(41, 182, 246));
        pointerPaint.setColor(Color.WHITE);
        haloPaint.setColor(Color.argb(90, 255, 255, 255));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (120 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = Math.max(trackPaint.getStrokeWidth() / 2, pointerRadius + pointerHaloWidth);
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * inset;
        float height = getHeight() - getPaddingTop() - getPaddingBottom() - 2 * inset;
        float side = Math.min(width, height);
        if (side <= 0) {
            return;
        }
        float left = getPaddingLeft() + inset + (width - side) / 2;
        float top = getPaddingTop() + inset + (height - side) / 2;
        oval.set(left, top, left + side, top + side);

        drawCopy(canvas, track, trackPaint, 0f, 100f);
        drawCopy(canvas, progress, progressPaint, lowValue, highValue);
        if (pointerLowVisible) {
            drawPointer(canvas, lowPointer, lowValue);
        }
        drawPointer(canvas, highPointer, highValue);
    }

    private float angleOf(float percent) {
        return ANGLE_START + ANGLE_SWEEP * percent / 100f;
    }

    private void drawCopy(Canvas canvas, ScCopier copier, Paint paint, float from, float to) {
        if (onDrawListener != null) {
            ScCopier.CopyInfo info = new ScCopier.CopyInfo();
            info.source = copier;
            onDrawListener.onBeforeDrawCopy(info);
        }
        if (to > from) {
            canvas.drawArc(oval, angleOf(from), angleOf(to) - angleOf(from), false, paint);
        }
    }

    private void drawPointer(Canvas canvas, ScPointer pointer, float value) {
        if (onDrawListener != null) {
            ScPointer.PointerInfo info = new ScPointer.PointerInfo();
            info.source = pointer;
            onDrawListener.onBeforeDrawPointer(info);
        }
        double angle = Math.toRadians(angleOf(value));
        float x = oval.centerX() + (float) (Math.cos(angle) * oval.width() / 2);
        float y = oval.centerY() + (float) (Math.sin(angle) * oval.height() / 2);
        if (pointerHaloWidth > 0) {
            canvas.drawCircle(x, y, pointerRadius + pointerHaloWidth, haloPaint);
        }
        canvas.drawCircle(x, y, pointerRadius, pointerPaint);
    }
}
