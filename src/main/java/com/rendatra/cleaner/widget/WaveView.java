package com.rendatra.cleaner.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Translucent white water waves across the lower part of the view. addDefaultWaves sets them up
 * and startAnimation keeps them moving until the view leaves the window.
 */
public class WaveView extends View {
    private static final float TWO_PI = (float) (2 * Math.PI);
    // the still water line, as a share of the height from the top
    private static final float WATER_LEVEL = 0.8f;

    private List<Wave> waves = new ArrayList<>();
    private Paint paint;
    private Path path;
    private ValueAnimator valueAnimator;
    // current phase in radians, runs 0 to 2π once per period
    private float phase;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        path = new Path();
    }

    /**
     * Replaces the waves with count default ones. Each further wave is taller, shifted and fainter;
     * speed is how many wave lengths the first wave travels per 2 s period.
     */
    public void addDefaultWaves(int count, int speed) {
        waves.clear();
        for (int i = 0; i < count; i++) {
            Wave wave = new Wave();
            wave.amplitude = 0.05f + 0.03f * i;
            wave.offset = TWO_PI * i / Math.max(count, 1);
            wave.speed = speed * (i + 1);
            wave.color = Color.argb(Math.max(100 - 30 * i, 30), 255, 255, 255);
            waves.add(wave);
        }
        invalidate();
    }

    /**
     * Starts the endless wave motion; a call while it runs changes nothing.
     */
    public void startAnimation() {
        if (valueAnimator == null) {
            valueAnimator = ValueAnimator.ofFloat(0, TWO_PI);
            valueAnimator.setDuration(2000);
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    phase = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        if (!valueAnimator.isStarted()) {
            valueAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) return;
        float level = height * WATER_LEVEL;
        float step = Math.max(width / 60f, 1f);
        for (Wave wave : waves) {
            float amplitude = height * wave.amplitude;
            path.reset();
            path.moveTo(0, height);
            for (float x = 0; x <= width + step; x += step) {
                // one full wave length across the width
                float angle = TWO_PI * x / width + phase * wave.speed + wave.offset;
                path.lineTo(x, level + amplitude * (float) Math.sin(angle));
            }
            path.lineTo(width, height);
            path.close();
            paint.setColor(wave.color);
            canvas.drawPath(path, paint);
        }
    }

    private static class Wave {
        // height of the crest, as a share of the view height
        float amplitude;
        float offset;
        float speed;
        int color;
    }
}
