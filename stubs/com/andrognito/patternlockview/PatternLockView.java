// Small replacement for com.andrognito.patternlockview, written from this app's calls:
// a 3x3 grid of dots; dragging a finger through them draws a pattern, reported to the listeners.
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PatternLockView extends View {

    /**
     * The grid side is fixed at 3 here, unlike the library, where the dotCount attribute sets it.
     */
    private static final int DOT_COUNT = 3;

    /** One dot of the grid, by row and column (both from 0). */
    public static class Dot {
        private final int row;
        private final int column;

        Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final ArrayList<Dot> pattern = new ArrayList<>();
    private final boolean[][] selected = new boolean[DOT_COUNT][DOT_COUNT];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean drawing;
    private float fingerX;
    private float fingerY;

    /**
     * attrs reaches only View here: the library's own XML attributes for dot sizes, path width and
     * state colours are not read, so the path is always 4dp translucent white and the dots fixed
     * white shades.
     */
    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(4 * density);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setColor(Color.argb(200, 255, 255, 255));
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    /** The number of dots on each side of the grid. */
    public int getDotCount() {
        return DOT_COUNT;
    }

    /** Erases the drawn pattern and tells the listeners. */
    public void clearPattern() {
        resetPattern();
        for (PatternLockViewListener listener : listeners) {
            listener.onCleared();
        }
    }

    private void resetPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            Arrays.fill(row, false);
        }
        drawing = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (240 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    /** Side of one cell: the grid is the largest square that fits inside the padding. */
    private float cellSize() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.min(width, height) / (float) DOT_COUNT;
    }

    private float centerX(int column) {
        float grid = cellSize() * DOT_COUNT;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - grid) / 2f;
        return left + cellSize() * (column + 0.5f);
    }

    private float centerY(int row) {
        float grid = cellSize() * DOT_COUNT;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - grid) / 2f;
        return top + cellSize() * (row + 0.5f);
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
                resetPattern();
                drawing = true;
                for (PatternLockViewListener listener : listeners) {
                    listener.onStarted();
                }
                moveTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!drawing) {
                    return false;
                }
                for (int i = 0; i < event.getHistorySize(); i++) {
                    moveTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                moveTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                if (!drawing) {
                    return false;
                }
                moveTo(event.getX(), event.getY());
                drawing = false;
                invalidate();
                if (pattern.isEmpty()) {
                    clearPattern();
                } else {
                    List<Dot> complete = new ArrayList<>(pattern);
                    for (PatternLockViewListener listener : listeners) {
                        listener.onComplete(complete);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (drawing) {
                    clearPattern();
                }
                return true;
            default:
                return false;
        }
    }

    /** Follows the finger and adds the dot it is near, once per pattern. */
    private void moveTo(float x, float y) {
        fingerX = x;
        fingerY = y;
        float radius = cellSize() * 0.4f;
        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                if (selected[row][column]) {
                    continue;
                }
                float dx = x - centerX(column);
                float dy = y - centerY(row);
                if (dx * dx + dy * dy <= radius * radius) {
                    selected[row][column] = true;
                    pattern.add(new Dot(row, column));
                    List<Dot> progress = new ArrayList<>(pattern);
                    for (PatternLockViewListener listener : listeners) {
                        listener.onProgress(progress);
                    }
                }
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cellSize();
        if (!pattern.isEmpty()) {
            path.rewind();
            for (int i = 0; i < pattern.size(); i++) {
                Dot dot = pattern.get(i);
                if (i == 0) {
                    path.moveTo(centerX(dot.getColumn()), centerY(dot.getRow()));
                } else {
                    path.lineTo(centerX(dot.getColumn()), centerY(dot.getRow()));
                }
            }
            if (drawing) {
                path.lineTo(fingerX, fingerY);
            }
            canvas.drawPath(path, pathPaint);
        }
        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                boolean on = selected[row][column];
                dotPaint.setColor(on ? Color.WHITE : Color.argb(150, 255, 255, 255));
                canvas.drawCircle(centerX(column), centerY(row), cell * (on ? 0.12f : 0.07f), dotPaint);
            }
        }
    }
}
