// Small replacement for com.jetradarmobile.snowfall.SnowfallView, written from this app's calls:
// white flakes of random size and speed drifting down the view, redrawn each frame while shown.
package com.jetradarmobile.snowfall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class SnowfallView extends View {

    private static final int FLAKE_COUNT = 60;

    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final float[] x = new float[FLAKE_COUNT];
    private final float[] y = new float[FLAKE_COUNT];
    private final float[] radius = new float[FLAKE_COUNT];
    /** Pixels per second, downwards and sideways. */
    private final float[] speedY = new float[FLAKE_COUNT];
    private final float[] speedX = new float[FLAKE_COUNT];
    private final int[] alpha = new int[FLAKE_COUNT];
    private long lastFrame;

    public SnowfallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (int i = 0; i < FLAKE_COUNT; i++) {
            resetFlake(i, random.nextFloat() * h);
        }
        lastFrame = 0;
    }

    /** Gives flake i a new random look and puts it at height top. */
    private void resetFlake(int i, float top) {
        x[i] = random.nextFloat() * getWidth();
        y[i] = top;
        radius[i] = (1.5f + random.nextFloat() * 3f) * density;
        speedY[i] = (40f + random.nextFloat() * 80f) * density;
        speedX[i] = (random.nextFloat() - 0.5f) * 30f * density;
        alpha[i] = 120 + random.nextInt(136);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The frame clock restarts, so flakes don't jump after a hidden spell.
        lastFrame = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        float seconds = lastFrame == 0 ? 0f : Math.min(now - lastFrame, 100) / 1000f;
        lastFrame = now;
        for (int i = 0; i < FLAKE_COUNT; i++) {
            y[i] += speedY[i] * seconds;
            x[i] += speedX[i] * seconds;
            if (y[i] - radius[i] > getHeight() || x[i] < -radius[i] || x[i] > getWidth() + radius[i]) {
                resetFlake(i, -radius[i]);
            }
            paint.setAlpha(alpha[i]);
            canvas.drawCircle(x[i], y[i], radius[i], paint);
        }
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
