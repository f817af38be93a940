/*
 * Draws a spinning fan image in the centre and animates added icons that turn, fade and shrink as
 * they travel toward it. One infinite ValueAnimator, started on attach and cancelled on detach,
 * serves only as a frame tick. On each tick onAnimationUpdate turns the fan, releases queued icons
 * one at a time into flight, starts or advances each icon's own animator, drops finished icons,
 * fires OnFinish and redraws. onSizeChanged supplies imageCenter and the fan rectangle; until it
 * has run, nothing is drawn and no icon starts.
 */
package com.rendatra.cleaner.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.utils.SetupDimention;

import java.util.ArrayList;

public class VacuumCleanerView extends View implements ValueAnimator.AnimatorUpdateListener {
   private Bitmap bitmapView;
    /**
     * imageCenter holds the view bounds and stays null until the first size change; src covers the
     * whole fan bitmap.
     */
    private Rect imageCenter, src;
    private ValueAnimator animator;
    /**
     * waitingIcons holds icons not yet released, flyingIcons holds icons in flight,
     * and landedIcons holds icons that finished during the current frame.
     */
    private ArrayList<ItemIconRotate > waitingIcons,landedIcons,flyingIcons;
    private long time;
    private float angle;
    private RectF dst;
    private OnFinish finish;
    private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    /**
     * Side length in pixels that every icon bitmap is scaled to, taken from 40 dp.
     */
    private int size;

    public VacuumCleanerView(Context context) {
        super(context);
        processAnmation(context);
    }

    public VacuumCleanerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        processAnmation(context);
    }

    public VacuumCleanerView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        processAnmation(context);
    }

    private void setSize() {
        // The half-side of the fan square is a quarter of the shorter view side. Example: 800 ×
        // 600 gives 150, so dst spans 250,150 to 550,450, a 300 px square centred in the view.
        int width = imageCenter.width() / 4;
        if (imageCenter.width() > imageCenter.height()) {
            width = imageCenter.height() / 4;
        }
        dst = new RectF(imageCenter.centerX() - width, imageCenter.centerY() - width, imageCenter.centerX() + width, imageCenter.centerY() + width);
    }

    private void processAnmation(Context context){
       size = SetupDimention.convertDpToPixel(context,40);
        bitmapView = getFanBitmap();
        src = new Rect(0, 0, bitmapView.getWidth(), bitmapView.getHeight());
        flyingIcons = new ArrayList<>();
        landedIcons = new ArrayList<>();
        waitingIcons = new ArrayList<>();
        time = System.currentTimeMillis();
        // The animator's 0 to 1 values are never read. It serves only to call onAnimationUpdate
        // every frame and is not started until the view is attached.
        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(this);
    }

    private Bitmap getFanBitmap() {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        int wDim = width / 2;
        if (width > height) {
            wDim = height / 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.battery_rotate_bg, options);
        options.inSampleSize = calculateInSampleSize(options, wDim, wDim);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(getResources(), R.drawable.battery_rotate_bg, options);
    }

    // Power-of-two sample size that keeps the half dimensions at or above the requested size
    public static int calculateInSampleSize( BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Example: a 1000 × 1000 source with 300 requested gives halves of 500. Since 500 ≥
            // 300 the size doubles to 2, then 250 < 300 stops the loop, so the image decodes at
            // 500 × 500.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public void addIcon(Drawable icon) {
        // The queue holds at most 30 icons, and any further ones are dropped. Each icon is
        // converted and scaled when it is added, not when it flies.
        if(waitingIcons.size() <30){
            waitingIcons.add(new ItemIconRotate(icon));
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        angle = angle + 10;
        // Wraps past 360: a value of exactly 360 stays, and the next tick gives 370 - 360 = 10.
        if (angle > 360) {
            angle -= 360;
        }
        // At most one icon moves from the queue into flight per tick, and only after more than 100
        // ms have passed since the last release.
        if(System.currentTimeMillis() - time > 100){
            if(waitingIcons.size() >0){
                flyingIcons.add(waitingIcons.remove(0));
                time = System.currentTimeMillis();
            }
        }

        landedIcons.clear();
        for (ItemIconRotate item :flyingIcons){
            // An icon's first tick only starts it through setAnimIcon; from the next tick on, its
            // position comes from its own animator. setAnimIcon does nothing while imageCenter is
            // null, so the icon tries again on later ticks.
            if(item.isStarted()){
                item.setAnimIcon();
                item.updateIconAnimation();
                if(item.isFinished()){
                    landedIcons.add(item);
                }
            }else {
                item.setAnimIcon();
            }
        }
        // Finished icons are collected during the loop and removed afterwards, because removing
        // them inside the for-each would throw ConcurrentModificationException.
        flyingIcons.removeAll(landedIcons);
        // Fires as soon as a tick finds no icon in flight, then clears finish so it fires once per
        // setListener call.
        if(finish != null && flyingIcons.size()==0 ){
            finish.onAnimationComplete();
            finish= null;
        }
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (imageCenter != null && dst != null) {
            canvas.save();
            canvas.rotate(angle, imageCenter.centerX(), imageCenter.centerY());
            // Reset to opaque because each drawIcon call leaves the shared paint at that icon's
            // alpha.
            paint.setAlpha(255);
            canvas.drawBitmap(bitmapView, src, dst, paint);
            canvas.rotate(-angle, imageCenter.centerX(), imageCenter.centerY());
            canvas.restore();
            for (ItemIconRotate item :flyingIcons){
                if(item.isStarted()){
                    item.drawIcon(canvas);
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (imageCenter == null || w != imageCenter.width() || h != imageCenter.height()) {
            imageCenter = new Rect(0, 0, w, h);
            setSize();
        }
    }

    public void setListener(OnFinish event){
        finish = event;
    }

    public interface OnFinish{
        void onAnimationComplete();
    }

    private class ItemIconRotate{
        private boolean finished;
        private boolean started = false;
        private int startAngle, alpha;
        private int rotation;
        private Bitmap bitmap;
        private RectF dstView;
        private Rect   srcView;
        private ValueAnimator valueAnimator;

        private ItemIconRotate (Drawable icon) {
            started = false;
            bitmap = Bitmap.createScaledBitmap(drawableToBitmap(icon) ,size,size,true);
            srcView = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            finished =false;
            startAngle = alpha = 0;
        }


       /**
        * A BitmapDrawable returns its own bitmap. A drawable with no intrinsic size falls back to
        * a bundled resource. Any other drawable is rendered into a new ARGB_8888 bitmap of its
        * intrinsic size.
        */
       private Bitmap drawableToBitmap(Drawable drawable) {
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bd = (BitmapDrawable) drawable;
                if (bd.getBitmap() != null) {
                    return bd.getBitmap();
                }
            }
            Bitmap bitmap;

            if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                bitmap = BitmapFactory.decodeResource(VacuumCleanerView.this.getResources(), R.drawable.ic_launcher_background);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }

            return bitmap;
        }

       private void drawIcon(Canvas canvas) {
            // rotation starts at 0 and then at -20 + progress × 720, so the icon is hidden until
            // it has turned past 0 degrees.
            if (rotation > 0) {
                canvas.save();
                canvas.rotate(rotation, imageCenter.centerX(), imageCenter.centerY());
                paint.setAlpha(alpha);
                canvas.drawBitmap(bitmap, srcView, dstView, paint);
                canvas.rotate(-rotation, imageCenter.centerX(), imageCenter.centerY());
                canvas.restore();
            }
        }

       private void updateIconAnimation() {
            float progress = (float) valueAnimator.getAnimatedValue();
            float alphaProgress = 1.0f - progress;
            // Example at progress 0.5 in an 800 px wide view with 120 px icons: alpha is 64 + 127
            // = 191, rotation is -20 + 360 = 340, the centre x is 200, and the icon shrinks to 60
            // px, so left is 170 and right is 230. Alpha runs from 255 down to 127 as progress
            // goes from 0 to 1.
            alpha = (int) (alphaProgress * 128.0f) + 127;
            rotation = startAngle + ((int) (progress * 720.0f));
            float centerX = (imageCenter.width() * progress) / 2.0f;
            // The vertical centre is kept from dstView, so icons stay on the view's horizontal
            // midline while x moves from the left edge to the centre.
            float centerY = dstView.centerY();
            float width = srcView.width() * alphaProgress;
            float height = srcView.height() * alphaProgress;
            RectF rectF = dstView;
            rectF.top = centerY - (height / 2.0f);
            rectF.bottom = centerY + (height / 2.0f);
            rectF.left = centerX - (width / 2.0f);
            rectF.right = centerX + (width / 2.0f);
        }

       private boolean isFinished() {
            return finished;
        }

       private void setAnimIcon() {
            // Runs once per icon, and only after the view has bounds. The icon starts at the left
            // edge, vertically centred, with its own 4 s accelerate-decelerate animator.
            if (!(imageCenter == null || started)) {
                dstView = new RectF(0, imageCenter.centerY() - bitmap.getHeight() / 2, bitmap.getWidth(), imageCenter.centerY() + bitmap.getHeight() / 2);
                startAngle = -20;
                started = true;
                valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                valueAnimator.setDuration(4000);
                valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                valueAnimator.addListener(new OnListener(this));
                valueAnimator.start();
            }
        }

        public boolean isStarted(){
           return started;
        }

       class OnListener extends AnimatorListenerAdapter {
            final ItemIconRotate item;

           OnListener(ItemIconRotate item) {
                this.item = item;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The flag is read on the next update tick, which moves the icon to landedIcons
                // and out of flight.
                item.finished =  true;
            }
        }

       }
    }
