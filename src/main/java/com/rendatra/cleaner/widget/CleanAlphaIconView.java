/*
 * Draws app icons that fly in from below the view to its centre, shrinking and fading, and hides
 * the view once enough flights have ended. onSizeChanged loads background-running apps through
 * MemoryHelper into items and builds up to seven Ball objects from their icons. start() gives each
 * ball a property animator on x, y, iconWidth, radius and alpha, plus one angle animator whose
 * updates call invalidate so onDraw repaints every frame. Balls exist only after a size change, so
 * layout has to happen before start() has anything to animate.
 */
package com.rendatra.cleaner.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.rendatra.cleaner.db.MemoryHelper;
import com.rendatra.cleaner.module.memory.model.MemoryBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CleanAlphaIconView extends View {

    private static final int CENTER_COLOR = 0xFFFFFFFF;
    private static final int POINT_COLOR = 0xb3ffffff;
    private static final int PROGRESS_COLOR = 0xFFFFFFFF;

    public static final int DEFAULT_DURATION = 3500;
    private static final float DEFAULT_START_ANGLE = 108.00001F;
    private static final int DEFAULT_POINT_SIZE = 6;
    private static final int DEFAULT_SWEEP_ANGLE = 60;
    /**
     * These sizes are fixed in pixels when the class loads, using the system display metrics, so
     * they do not follow a context-specific density.
     */
    private static final int BALL_MAX_SIZE = (int) dp2px(10);
    private static final int BALL_MIN_SIZE = (int) dp2px(5);
    private static final int ICON_WIDTH = (int) dp2px(60);


    private Paint mBasePaint; //骨架画笔
    private Paint mArcPaint; //弧线画笔
    private Paint mProgressPaint; //进度画笔
    private Paint mPointPaint; //图标画笔
    private Point mCenterPoint; //中点坐标
    private int mBaseSize; //基础大小

    private int mArcSize; //旋转弧的大小
    private float startAngle;
    private RectF mProgressRect;
    /**
     * Filled only in onSizeChanged and cleared there first, so a new size rebuilds every ball from
     * the current database list.
     */
    private List<Ball> mBalls;
    /**
     * Counts ball animations that reached onAnimationEnd; once it passes 6 the view is hidden.
     */
    private int endBallAnim;


    private Random mBallRandom;

    private boolean isRunning;

    private RectF rectF;
    private Rect rect;

    /**
     * Icon source for generateBall, indexed by ball number; set both by setBallIconRes and by
     * onSizeChanged, whichever runs last.
     */
    private List<MemoryBean> items;

    private MemoryHelper memoryHelper;
    private List<MemoryBean> memoryBeans;

    public CleanAlphaIconView(Context context) {
        this(context, null, 0);
        initView();
    }

    public CleanAlphaIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initView();
    }

    public CleanAlphaIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        mCenterPoint = new Point();
        mBasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint = new Paint();
        mPointPaint = new Paint();
        mArcPaint = new Paint();
        mBalls = new ArrayList<>();
        mProgressRect = new RectF();
        startAngle = DEFAULT_START_ANGLE;
        mBallRandom = new Random();
        endBallAnim = 0;

        mBasePaint.setStyle(Paint.Style.FILL);
        mBasePaint.setColor(PROGRESS_COLOR);

        mArcPaint.setColor(PROGRESS_COLOR);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setAntiAlias(true);
        mArcPaint.setStrokeWidth(dp2px(2));

        mProgressPaint.setColor(PROGRESS_COLOR);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setAntiAlias(true);

        mProgressPaint.setStrokeWidth(dp2px(1));

        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setColor(POINT_COLOR);
        mPointPaint.setAntiAlias(true);
        mBaseSize = (int) dp2px(80);
        mArcSize = (int) dp2px(40);

        rectF = new RectF();
        rect = new Rect();
    }

    /**
     * dp 转 px
     */
    private static float dp2px(final float value) {
        // Static so the pixel constants above can use it in their initialisers; it reads
        // Resources.getSystem(), not this view's context.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                Resources.getSystem().getDisplayMetrics());
    }

    /**
     * The angle itself is not drawn by onDraw; the useful effect is invalidate(), because the ball
     * animators only call plain setters on Ball and never request a redraw.
     */
    public void updateStartAngle(ValueAnimator animation) {
        startAngle = (float) animation.getAnimatedValue();
        invalidate();
    }

    public Bitmap drawableToBitmap(Drawable drawable) {
        //取 drawable 的长宽
        int w = drawable.getIntrinsicWidth();
        // Both sizes must be positive for createBitmap; a drawable with no intrinsic size reports
        // -1 here and the call throws.
        int h = drawable.getIntrinsicHeight();
        //取 drawable 的颜色格式
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        //建立对应 bitmap
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        //建立对应 bitmap 的画布
        Canvas canvas = new Canvas(bitmap);
        // Bounds must match the bitmap, or draw() would paint at whatever bounds the drawable
        // already held.
        drawable.setBounds(0, 0, w, h);
        //把 drawable 内容画到画布中
        drawable.draw(canvas);
        return bitmap;
    }

    //生成一个从视图外飞入的球
    Ball generateBall(int width, int height, int id) {
        Ball ball = new Ball();
        // A random extra of 0 up to (10dp - 5dp - 1px) added to the icon width gives the radius,
        // which is restored by reset() and shrunk by start().
        int mBallSize = mBallRandom.nextInt(BALL_MAX_SIZE - BALL_MIN_SIZE);
        ball.radius = mBallSize + ICON_WIDTH;
        ball.iconWidth = ICON_WIDTH;
        // nextInt needs a positive bound, so width must be at least 4 and height at least 2 or
        // this throws.
        int left = width / 4;
        int top = height / 2;
        boolean innerLtoR = mBallRandom.nextInt(2) == 0;
        boolean outterLtoR = mBallRandom.nextInt(2) == 0;
        // A ball starts past the left or the right edge by up to a quarter of the width plus its
        // size, e.g. width 400 puts x below -icon width or above 400 + icon width. y always lies
        // below the bottom edge by up to half the height.
        ball.x = innerLtoR ? -mBallRandom.nextInt(left) - mBallSize - ICON_WIDTH
                : mBallRandom.nextInt(left) + width + mBallSize + ICON_WIDTH;
        ball.y = mBallRandom.nextInt(top) + height + mBallSize + ICON_WIDTH;
        // id must be a valid index into items, and the icon must have an intrinsic size for
        // drawableToBitmap.
        ball.bitmap = drawableToBitmap(items.get(id).icon);
        Log.d("getIncon", String.valueOf(items.get(id).icon));
        // Starts fully opaque; init() then records x, y and radius so reset() can return the ball
        // to this spot before every run.
        ball.alpha = 255;
        ball.init();
        return ball;
    }

    //获取图标数量
    public int getItemsCount() {
        if (items == null) {
            return 0;
        }

        // Counts whole minutes since the Unix epoch from the wall clock. Below 10, a third of the
        // items is reported (integer division, e.g. 8 items gives 2, fewer than 3 gives 0);
        // otherwise the full size.
        long minutes = System.currentTimeMillis() / 1000 / 60;
        if (minutes < 10L) {
            int size = items.size() / 3;
            if (size > 0) {
                return items.subList(0, size).size();
            }
            return 0;
        } else {
            return items.size();
        }
    }

    public boolean isRunning() {
        return isRunning;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < mBalls.size(); i++) {
            Ball ball = mBalls.get(i);
            if (ball.bitmap == null) {
                continue;
            }
            // The whole bitmap is scaled into a square of side iconWidth centred on the ball, so
            // the animated iconWidth shrinks the drawn icon.
            rect.set(0, 0, ball.bitmap.getWidth(), ball.bitmap.getHeight());
            rectF.set(ball.x - ball.iconWidth / 2,
                    ball.y - ball.iconWidth / 2, ball.x + ball.iconWidth / 2,
                    ball.y + ball.iconWidth / 2);
            // Sharing one paint is fine because each ball sets its own alpha right before drawing.
            mPointPaint.setAlpha(ball.alpha);
            canvas.drawBitmap(ball.bitmap, rect, rectF, mPointPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is always forced to exactly 1.2 times the measured width, whatever the parent
        // offered, e.g. width 500 gives height 600.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) * 1.2f),
                        MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCenterPoint.set(w / 2, h / 2);
        Log.d("getonSizeChanged", String.valueOf(w));

        int size = mBaseSize + mArcSize;
        mProgressRect.set(mCenterPoint.x - size,
                mCenterPoint.y - size,
                mCenterPoint.x + size,
                mCenterPoint.y + size);

        // Old balls are dropped before the new ones are built, so resizing never stacks balls from
        // earlier layouts.
        mBalls.clear();

        memoryHelper = new MemoryHelper(getContext());
        try {
            // Failure to prepare the database is only printed; the query below still runs.
            memoryHelper.isCreateDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        memoryBeans = new ArrayList<>();
        memoryBeans = memoryHelper.getAllAppRunBackground(getContext());

        // This replaces any list chosen earlier by setBallIconRes, so the balls always come from
        // the database query when the size changes.
        items = memoryBeans;
        if (items != null) {
            int s = items.size();
            for (int i = 0; i < s; ++i) {
                // Stops after index 6, so at most seven balls are created, matching the count of 6
                // that start() waits past before hiding the view.
                if (i > 6) {
                    break;
                }
                mBalls.add(generateBall(w, h, i));
            }
        }
    }

    public void setBallIconRes(List<MemoryBean> memoryBeans) {
        try {
            // Lists of 15 or fewer are used whole. Larger ones get a random run of n items that
            // grows with the list size, e.g. 60 apps gives n from 25 to 49, starting at a random
            // index.
            int s = memoryBeans.size();
            if (s > 15) {
                int n = 0;
                if (s >= 100) {
                    n = new Random().nextInt(40) + 40;
                } else if (s >= 50) {
                    n = new Random().nextInt(25) + 25;
                } else if (s >= 25) {
                    n = 15 + new Random().nextInt(10);
                } else {
                    n = new Random().nextInt(10) + 5;
                }
                // The bound s - n - 1 can reach 0 (e.g. s = 50, n = 49), and nextInt then throws.
                // The catch falls back to the whole list, which also covers a null list, leaving
                // items null.
                int start = new Random().nextInt(s - n - 1);
                items = memoryBeans.subList(start, start + n);
            } else {
                items = memoryBeans;
            }
        } catch (Exception e) {
            e.printStackTrace();
            items = memoryBeans;
        }
    }

    public void start() {
        isRunning = true;
        for (int i = 0; i < mBalls.size(); i++) {
            final Ball ball = mBalls.get(i);
            // Only x, y and radius go back to their start values; alpha is restarted explicitly by
            // the 255-to-0 holder below.
            ball.reset();
            // The names "x", "y", "iconWidth", "radius" and "alpha" are resolved to Ball's setters
            // by reflection, so renaming a setter breaks the animation. The icon ends at 80% of
            // its width and the radius at 60%.
            PropertyValuesHolder pvh1 = PropertyValuesHolder.ofFloat("x", ball.x,
                    mCenterPoint.x);
            PropertyValuesHolder pvh2 = PropertyValuesHolder.ofFloat("y", ball.y,
                    mCenterPoint.y);
            PropertyValuesHolder pvh3 = PropertyValuesHolder.ofFloat("iconWidth", ball.iconWidth,
                    ball.iconWidth * 0.8f);
            PropertyValuesHolder pvh5 = PropertyValuesHolder.ofFloat("radius", ball.radius,
                    ball.radius * 0.6f);
            PropertyValuesHolder pvh4 = PropertyValuesHolder.ofInt("alpha", 255, 0);
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(ball, pvh1, pvh2, pvh3, pvh4, pvh5)
                    .setDuration(875 + mBallRandom.nextInt(1750));
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    endBallAnim++;
                    // With seven balls the count passes 6 only when the last one ends. endBallAnim
                    // is not reset here, so later runs see the count that is already raised.
                    if (endBallAnim > 6 && getVisibility() == VISIBLE) {
                        setVisibility(GONE);
                    }

                }
            });
            animator.setStartDelay(i * 200);
            animator.start();
        }
        // The angle is brought back into 0 to 360 before adding ten turns, so repeated runs do not
        // let the float grow without bound.
        startAngle = startAngle % 360.0F;
        // Runs for 3500 ms, and its updates drive every redraw of the balls during that time.
        ValueAnimator mAnim = ValueAnimator.ofFloat(startAngle,
                startAngle + 360 * 10)
                .setDuration(DEFAULT_DURATION);
        mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateStartAngle(animation);
            }
        });
        mAnim.start();
    }

    public void stop() {
        isRunning = false;
    }

    /**
     * Plain state holder for one flying icon. The public setters exist so ObjectAnimator can write
     * the animated values, and onDraw reads the fields directly.
     */
    static class Ball {
        public float x;
        public float y;
        public float radius;
        public float iconWidth;
        public float initX;
        public float initY;
        public float initRadius;
        public Bitmap bitmap;
        public int alpha;

        /**
         * Must run after x, y and radius get their start values, since reset() copies these saved
         * values back.
         */
        public void init() {
            initX = x;
            initY = y;
            initRadius = radius;
        }

        public void reset() {
            x = initX;
            y = initY;
            radius = initRadius;
        }

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }

        public void setRadius(float radius) {
            this.radius = radius;
        }

        public void setIconWidth(float iconWidth) {
            this.iconWidth = iconWidth;
        }

        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }
    }
}
