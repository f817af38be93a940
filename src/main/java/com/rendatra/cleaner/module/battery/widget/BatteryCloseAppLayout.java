/*
 * Builds a full-screen cleanup screen as soon as it is inflated. A cleanup Lottie animation plays
 * under an icon layer and a second Lottie view. Text sits above them. Each time the animation
 * starts or repeats, the icon layer is shown and filled with the background apps the database held
 * when the layout was built. When the animation ends, the database is read again. An empty result
 * stores the current time, and the safe-result screen always opens with a battery_saver extra. The
 * database helper and the app list are set up before any view so that the animation listeners can
 * use them.
 */
package com.rendatra.cleaner.module.battery.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.rendatra.cleaner.R;
import com.rendatra.cleaner.db.MemoryHelper;
import com.rendatra.cleaner.module.memory.model.MemoryBean;
import com.rendatra.cleaner.ui.SafeResultActivity;
import com.rendatra.cleaner.utils.SetupDimention;
import com.rendatra.cleaner.utils.SharedPref;
import com.rendatra.cleaner.widget.CleanAlphaIconView;

import java.io.IOException;
import java.util.List;

public class BatteryCloseAppLayout extends RelativeLayout {
    private Context mContext;
    private LottieAnimationView mRotateImageView;
    private LottieAnimationView finishLottieAnimationView;
    private TextView tvHibernated;
    /**
     * Snapshot of the background apps read once in the constructor. The start and repeat handlers
     * reuse it, so deletions made later do not show up in the icons.
     */
    private List<MemoryBean> memoryBeans;
    /**
     * Shared by the constructor and onAnimationEnd. The end handler uses it to read the database
     * again.
     */
    private MemoryHelper memoryHelper;
    private CleanAlphaIconView cleanAlphaIconView;

    /**
     * The two-argument constructor is the one used for XML inflation. The list has to be loaded
     * before setRelativeLayout, because that method starts the animation whose listeners read
     * memoryBeans. setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default.
     */
    public BatteryCloseAppLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        memoryHelper =new MemoryHelper(context);
        try {
            memoryHelper.isCreateDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        memoryBeans=memoryHelper.getAllAppRunBackground(context);
        setRelativeLayout();
        setWillNotDraw(false);
    }

    /**
     * Children are added in drawing order: the rotating animation at the bottom, then the icon
     * layer, then the finish animation on top, all filling the parent.
     */
    private void setRelativeLayout() {
        setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(CENTER_HORIZONTAL);
        this.mRotateImageView = new LottieAnimationView(this.mContext);
        this.finishLottieAnimationView = new LottieAnimationView(this.mContext);
        this.mRotateImageView.setId(R.id.save_battery_rotate_iv_id);
        cleanAlphaIconView = new CleanAlphaIconView(getContext());
        addView(mRotateImageView, layoutParams);
        LayoutParams iconLayoutParams=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        addView(cleanAlphaIconView,iconLayoutParams);
        LayoutParams finishLayoutParams=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        addView(finishLottieAnimationView,finishLayoutParams);
        // The animation file is loaded by name from the app's assets.
        this.mRotateImageView.setAnimation("battery_clean_custom.json");
        Log.e("Animation:","start");
        this.mRotateImageView.addAnimatorListener(new AnimatorListenerAdapter() {
                                                      @Override
                                                      public void onAnimationStart(Animator animation) {
                                                          Log.e("Animation:","start");
                                                          // The icon view is started and made visible before
                                                          // its icons are set. setBallIconRes is queued
                                                          // through post, so it runs after this callback
                                                          // returns.
                                                          cleanAlphaIconView.start();
                                                          cleanAlphaIconView.setVisibility(View.VISIBLE);
                                                          cleanAlphaIconView.post(new Runnable() {
                                                              @Override
                                                              public void run() {
                                                                  cleanAlphaIconView.setBallIconRes(memoryBeans);
                                                              }
                                                          });
                                                      }

                                                      @Override
                                                      public void onAnimationEnd(Animator animation) {
                                                          // This is a fresh read, not the snapshot. Only when
                                                          // no background app rows remain is the time of this
                                                          // clean stored, as a millisecond string under
                                                          // time_line_battery.
                                                          List<MemoryBean> list=memoryHelper.getAllAppRunBackground(getContext());
                                                          if(list.size() == 0){
                                                              SharedPref.putKey(getContext(), "time_line_battery",String.valueOf(System.currentTimeMillis()));
                                                          }
                                                          // The result screen opens whether the list is empty
                                                          // or not.
                                                          Intent intent = new Intent(getContext(), SafeResultActivity.class);
                                                          intent.putExtra("battery_saver", "battery_saver");
                                                          mContext.startActivity(intent);
                                                      }

                                                      @Override
                                                      public void onAnimationCancel(Animator animation) {
                                                          Log.e("Animation:","cancel");
                                                      }

                                                      @Override
                                                      public void onAnimationRepeat(Animator animation) {
                                                          Log.e("Animation:","repeat");
                                                          cleanAlphaIconView.start();
                                                          cleanAlphaIconView.setVisibility(View.VISIBLE);
                                                          cleanAlphaIconView.post(new Runnable() {
                                                              @Override
                                                              public void run() {
                                                                  Log.d("getIcon0", String.valueOf(memoryBeans.size()));
                                                                  cleanAlphaIconView.setBallIconRes(memoryBeans);
                                                              }
                                                          });
                                                      }
                                                  }
        );
        // Playback starts during construction, so the listeners above can fire as soon as the view
        // is running.
        this.mRotateImageView.playAnimation();
        LayoutParams hibernatedParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Margins are given in dp and converted to pixels. For example, 28dp on both sides and
        // 15dp at the bottom.
        hibernatedParams.rightMargin = hibernatedParams.leftMargin = SetupDimention.convertDpToPixel(this.mContext, 28.0f);
        hibernatedParams.bottomMargin = SetupDimention.convertDpToPixel(this.mContext, 15.0f);
        tvHibernated = new TextView(this.mContext);
        tvHibernated.setText(R.string.closing_lagrgepower_app_nopermission);
        tvHibernated.setGravity(Gravity.CENTER);
        tvHibernated.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        tvHibernated.setTextColor(Color.WHITE);
        tvHibernated.setGravity(Gravity.CENTER);
        tvHibernated.setId(R.id.permisstion_desc_id);
        hibernatedParams.addRule(ALIGN_PARENT_BOTTOM);
        tvHibernated.setAlpha(0.5f);
        LayoutParams descParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(this.mContext);
        textView.setText(R.string.closing_lagrgepower_app);
        textView.setTypeface(Typeface.createFromAsset(this.mContext.getAssets(), "fonts/robotolight.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21.0f);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setId(R.id.save_battery_rotate_desc_id);
        // The title text gets no position rule, so it sits at the top of the layout, 40dp down,
        // full width and centred.
        descParams.topMargin = SetupDimention.convertDpToPixel(this.mContext, 40.0f);
        layoutParams.addRule(ALIGN_BASELINE, R.id.save_battery_rotate_iv_id);
        addView(textView, descParams);
        LayoutParams linearLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LinearLayout linearLayout = new LinearLayout(this.mContext);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutParams.topMargin = (int) SetupDimention.convertDpToPixelf(10.0f);
        linearLayoutParams.addRule(RelativeLayout.ABOVE, R.id.save_battery_rotate_desc_id);
        linearLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        linearLayout.setGravity(Gravity.BOTTOM);
    }

    /**
     * Chains two posts, the second on this layout, so the size logs and postInvalidate run after
     * the work already queued ahead of them.
     */
    public void setData(final MemoryBean memoryBean, final int position, int itemCount) {
        mRotateImageView.post(new Runnable() {
            @Override
            public void run() {
                BatteryCloseAppLayout.this.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("getWidth", String.valueOf(mRotateImageView.getWidth() + mRotateImageView.getHeight()));
                        Log.d("getWidth1", String.valueOf(BatteryCloseAppLayout.this.getWidth() + BatteryCloseAppLayout.this.getHeight()));
                        mRotateImageView.getHeight();
                        mRotateImageView.getWidth();
                        postInvalidate();
                    }
                });
            }
        });
    }



    /**
     * invalidate schedules another draw from inside onDraw, so the layout keeps redrawing every
     * frame while it is shown.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        invalidate();
    }

    /**
     * This constructor only calls super. The child views, the database helper and the list are
     * created only by the two-argument constructor, and setData and the listeners depend on them.
     */
    public BatteryCloseAppLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
