/*
 * Polls CPU temperature and a performance percentage on a background thread and draws each reading
 * on the views of a CpuCoolerActivity. doInBackground stores the readings in fields and calls
 * publishProgress with no values. onProgressUpdate then runs on the UI thread, reads those fields,
 * animates the temperature bar and the performance arc, and fills the clock, core and range texts
 * straight from CpuUtils. The activity also calls progressCircle directly for its memory and CPU
 * gauges before execute, and both animation helpers write the same animatorTemp field.
 */
package com.rendatra.cleaner.module.cpucooler.task;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rendatra.cleaner.module.cpucooler.ui.CpuCoolerActivity;
import com.rendatra.cleaner.module.cpucooler.utils.CpuUtils;
import com.rendatra.cleaner.utils.SharedPref;
import com.sccomponents.gauges.ScArcGauge;

import java.util.Locale;

public class InfoCpuTask extends AsyncTask<Void, Void, Void> {
    /**
     * Every view this task touches is a public field of this activity, so the activity must find
     * those views before the first progress update.
     */
    private CpuCoolerActivity activity;
    /**
     * Holds only the most recently created animator, since processTempCpu and progressCircle each
     * overwrite it.
     */
    private ObjectAnimator animatorTemp;
    /**
     * Bar width in pixels, read on each progress update and used by the animation callbacks; an
     * unmeasured bar reports 0, which leaves the thumb margin at 0.
     */
    private float widthProgressTemp;
    /**
     * Written on the background thread and read in onProgressUpdate; each cast truncates, so 45.8
     * becomes 45.
     */
    private int tempCpu;
    private int percentPerformance;
    private int percentMemory;

    public InfoCpuTask(CpuCoolerActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Also cancels whatever task the activity currently holds, which is the newest one created
        // in getInfoCpu.
        activity.infoCpuTask.cancel(true);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // A task cancelled before it runs skips polling entirely.
        if (!isCancelled()) {
            // Poll CPU stats once per second until cancelled
            for (int i = 0; i < 30000000; i++) {
                tempCpu = (int) CpuUtils.getCpuTemperature(activity);
                percentPerformance = (int) CpuUtils.percentPerformances();
                // No values are passed; onProgressUpdate reads tempCpu and percentPerformance from
                // the fields instead.
                publishProgress();
                try {
                    // cancel(true) interrupts this sleep; the exception is caught and logged, and
                    // the isCancelled check below then ends the loop.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (isCancelled()) {
                    break;
                }
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        // With a maximum of 100, a Celsius reading is the bar's percentage directly, so 45 fills
        // 45 percent.
        activity.pbTempCpu.setMax(100);
        // Captured before processTempCpu, because its callbacks scale the thumb margin by this
        // field.
        widthProgressTemp = activity.pbTempCpu.getWidth();
        processTempCpu(activity.pbTempCpu, activity.thumbView, tempCpu, activity.tvCpuTemperature);
        progressCircle(activity.processCpuInfo, percentPerformance, activity.tvCpuPerformance);
        // The clock, core and range texts are set at once, with no animation.
        activity.tvCpu0.setText(CpuUtils.currentClock1());
        activity.tvCpu1.setText(CpuUtils.currentClock2());
        activity.tvCpu2.setText(CpuUtils.currentClock3());
        activity.tvCpu3.setText(CpuUtils.currentClock4());
        activity.tvCpu4.setText(CpuUtils.currentClock5());
        activity.tvCpu5.setText(CpuUtils.currentClock6());
        activity.tvCpuCore.setText(CpuUtils.getNumCores());
        activity.tvClockRange.setText(CpuUtils.getMinMaxClockRange());
        super.onProgressUpdate(values);
    }

    /**
     * Animates the temperature bar to the reading over 1 s and moves the thumb by a fraction of
     * the bar width. In both units the margin is the Celsius temperature / 100 of the width: 45 on
     * a 600 px bar gives 270 px; only the text is in °F.
     */
    private void processTempCpu(final ProgressBar progressBar, final View thumbView, final int temperature, final TextView tempView) {
        // The cast requires thumbView to sit in a FrameLayout; this one params object is changed
        // and set again in both callbacks.
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) thumbView.getLayoutParams();
        // Animates the bar's progress property from its current value to the reading over the 1000
        // ms set below.
        animatorTemp = ObjectAnimator.ofInt(progressBar, "progress", temperature);
        animatorTemp.setDuration(1000);
        animatorTemp.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Sets the final value once the animation ends.
                progressBar.setProgress(temperature);
                // The Fahrenheit setting changes only the text; the margin uses Celsius in both
                // branches.
                if (SharedPref.check(thumbView.getContext(), SharedPref.key_temperature_F)) {
                    int fahrenheit = (int) SharedPref.convertCelciusToFahrenheit(temperature);
                    tempView.setText(String.format(Locale.getDefault(), "%d\u00B0F", fahrenheit));
                    layoutParams.leftMargin = (int) (temperature / 100f * widthProgressTemp);
                } else {
                    tempView.setText(String.format(Locale.getDefault(), "%d\u00B0C", temperature));
                    layoutParams.leftMargin = (int) (temperature / 100f * widthProgressTemp);
                }
                thumbView.setLayoutParams(layoutParams);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorTemp.reverse();
        animatorTemp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Every frame writes the final reading to the text and thumb, not
                // animation.getAnimatedValue(), which is only logged.
                int shownTemperature = temperature;
                Log.d("onUpdateAnimation", String.valueOf(animation.getAnimatedValue()));
                if (SharedPref.check(thumbView.getContext(), SharedPref.key_temperature_F)) {
                    shownTemperature = (int) SharedPref.convertCelciusToFahrenheit(temperature);
                    tempView.setText(String.format(Locale.getDefault(), "%d\u00B0F", shownTemperature));
                    layoutParams.leftMargin = (int) (temperature / 100f * widthProgressTemp);
                } else {
                    tempView.setText(String.format(Locale.getDefault(), "%d\u00B0C", temperature));
                    layoutParams.leftMargin = (int) (temperature / 100f * widthProgressTemp);
                }
                progressBar.setProgress(temperature);
                thumbView.setLayoutParams(layoutParams);
            }
        });
        animatorTemp.start();
    }

    /**
     * Animates an arc gauge to percent over 1 s, copying each frame's value into the gauge's high
     * value and into percentView as a whole percent. For example, 37.9 shows "37%". It is public
     * because CpuCoolerActivity calls it before execute for the memory and CPU gauges.
     */
    public void progressCircle(final ScArcGauge gauge, final float percent, final TextView percentView) {
        animatorTemp = ObjectAnimator.ofFloat(gauge, "progress", percent);
        animatorTemp.setDuration(1000);
        animatorTemp.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Sets the exact final value once the frame updates stop.
                gauge.setHighValue(percent);
                percentView.setText(String.format(Locale.getDefault(), "%d%%", (int) percent));
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorTemp.reverse();
        animatorTemp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is a Float because the animator was built with ofFloat.
                gauge.setHighValue((Float) animation.getAnimatedValue());
                percentView.setText(String.format(Locale.getDefault(), "%d%%", (int) ((Float) animation.getAnimatedValue()).floatValue()));
            }
        });
        animatorTemp.start();
    }


}
