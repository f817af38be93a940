/*
 * Draws two concentric circles centred in the view that keep expanding, as a ripple. Each draw
 * paints both circles from their SetSizeAlpha state and grows their radii. It fades them as the
 * faster circle nears half the width, and resets both to 115 dp once it passes that point. It then
 * calls invalidate to request the next frame. onMeasure sets the width and height that fix the
 * centre and that limit.
 */
package com.rendatra.cleaner.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.utils.SetupDimention;

public class MainView extends View {
    private float mWidthView, mHeightView;
    private int color;

    private float mCircleSize,mCircleSize1;
    private int mCircle;
    private Paint mCircleInPaint, mCircleOutPaint,mCircleInPaint1,mCircleOutPaint1;
    private Context context;


    private boolean isCheck;
    /**
     * Radius and alpha of the faster circle, which grows 0.65 dp per frame; mSetSizeAlpha1 grows
     * 0.28 dp per frame. Both start at a 115 dp radius and alpha 255.
     */
    SetSizeAlpha mSetSizeAlpha = new SetSizeAlpha((int) SetupDimention.convertDpToPixelf(115),255);
    SetSizeAlpha mSetSizeAlpha1 = new SetSizeAlpha((int) SetupDimention.convertDpToPixelf(115),255);


    public MainView(Context context) {
        this(context, null);
    }

    public MainView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public MainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        color = context.getResources().getColor(R.color.white_transparent_10);
        mCircleSize = SetupDimention.convertDpToPixelf(0.65f);
        mCircleSize1 = SetupDimention.convertDpToPixelf(0.28f);
        mCircle = 10;

        isCheck = true;

        this.context = getContext();
        float stroke = SetupDimention.convertDpToPixel(this.context, 1);

        mCircleInPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCircleInPaint.setColor(color);
        mCircleInPaint.setAntiAlias(true);
        mCircleInPaint.setStrokeWidth(stroke);
        mCircleInPaint.setStyle(Paint.Style.FILL);

        mCircleOutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCircleOutPaint.setColor(this.context.getResources().getColor(R.color.colorPrimary));
        mCircleOutPaint.setAntiAlias(true);
        mCircleOutPaint.setStrokeWidth(stroke);
        mCircleOutPaint.setStyle(Paint.Style.STROKE);

        mCircleInPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCircleInPaint1.setColor(color);
        mCircleInPaint1.setAntiAlias(true);
        mCircleInPaint1.setStrokeWidth(stroke);
        mCircleInPaint1.setStyle(Paint.Style.FILL);

        mCircleOutPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCircleOutPaint1.setColor(color);
        mCircleOutPaint1.setAntiAlias(true);
        mCircleOutPaint1.setStrokeWidth(stroke);
        mCircleOutPaint1.setStyle(Paint.Style.STROKE);

        mCircle = SetupDimention.convertDpToPixel(this.context, mCircle);
        setBackgroundColor(Color.TRANSPARENT);

    }

    /**
     * draw below replaces View.draw without calling super, so the framework does not reach onDraw
     * through it, and the circles are painted by draw itself.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        draw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();

        mCircleInPaint.setAlpha(mSetSizeAlpha.alpha);
        // Outlines use twice the fill alpha: a fill alpha of 31 gives an outline of 62.
        mCircleOutPaint.setAlpha(mSetSizeAlpha.alpha * 2);
        mCircleOutPaint1.setAlpha(mSetSizeAlpha.alpha * 2);

        float x = mWidthView / 2;
        float y = mHeightView / 2;
        canvas.drawCircle(x, y, mSetSizeAlpha.size, mCircleInPaint);
        canvas.drawCircle(x, y, mSetSizeAlpha.size, mCircleOutPaint);

        mCircleInPaint1.setAlpha(mSetSizeAlpha1.alpha);
        canvas.drawCircle(x, y, mSetSizeAlpha1.size, mCircleOutPaint1);
        canvas.drawCircle(x, y, mSetSizeAlpha1.size, mCircleInPaint1);

        // Only the faster circle's radius is checked. The slower one resets with it, so it is
        // always the smaller of the two.
        if (mSetSizeAlpha.size > mWidthView / 2) {
            mSetSizeAlpha.size = (int) SetupDimention.convertDpToPixelf(115);
            mSetSizeAlpha1.size = (int) SetupDimention.convertDpToPixelf(115);
        } else {
            if (isCheck) {
                // Fade out linearly as the circle grows towards half the view width
                mSetSizeAlpha.alpha = (int) (0.25 * (255.0 - (double) mSetSizeAlpha.size * (255.0 / ((double) mWidthView / 2.0))));
                // Both circles share the faster one's alpha. With a width of 600 px, half is 300,
                // and a radius of 150 gives 0.25 * (255 - 127.5) = 31. The result is never
                // negative, since it is only computed while the radius is at most half the width.
                mSetSizeAlpha1.alpha = mSetSizeAlpha.alpha;
            }

            mSetSizeAlpha.size += mCircleSize;
            mSetSizeAlpha1.size += mCircleSize1;
        }

        // Requesting another frame from inside draw keeps the ripple running for as long as the
        // view is drawn.
        invalidate();
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            mWidthView = widthSize;
        } else {
            mWidthView = SetupDimention.convertDpToPixel(context, 120);
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            mHeightView = heightSize;
        } else {
            mHeightView = SetupDimention.convertDpToPixel(context, 120);
        }

        // Width becomes the larger side, and height is two thirds of the height spec size whatever
        // its mode. For example, an exact 300 x 450 spec measures 450 x 300. The 120 dp default
        // for non-exact sides only takes part in this maximum.
        float max = Math.max(mWidthView, mHeightView);

        mWidthView = (int) max;
        mHeightView = heightSize / 1.5f;
        setMeasuredDimension((int) mWidthView, (int)mHeightView);

    }

    /**
     * Mutable radius and alpha of one circle. size is a float so fractional per-frame growth adds
     * up.
     */
    class SetSizeAlpha {
        float size;
        int alpha;
        SetSizeAlpha(int size, int alpha) {
            this.size = size;
            this.alpha = alpha;
        }

        @Override
        public String toString() {
            return "Circle{" +
                    "width=" + size +
                    ", alpha=" + alpha +
                    '}';
        }
    }

}
