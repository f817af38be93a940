/*
 * Slides one RecyclerView item off to the left and then hands control back to the caller. For a
 * given adapter position it finds the item's view and animates it leftwards by its full width plus
 * its side margins over 300 ms. It then calls a Finish callback with that position and the
 * adapter, so the caller can change the data once the motion is done.
 */
package com.rendatra.cleaner.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class BaseRemoveAnimRV extends RecyclerView {

    /**
     * Called from onAnimationEnd with the same position and adapter the slide used; removing the
     * item from the data is left to the implementer.
     */
    public interface Finish {
        void Finish(int potition, Adapter adapter);
    }

    public BaseRemoveAnimRV(Context context) {
        super(context);
    }

    public BaseRemoveAnimRV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRemoveAnimRV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setUp(final int potition, final Finish callBack) {
        final Adapter adapter = getAdapter();
        final LayoutManager layoutManager = getLayoutManager();
        if (adapter == null || layoutManager == null) {
            return;
        }

        // Nothing runs without an adapter and a layout manager, or unless potition is at least 1
        // and below the item count. findViewByPosition returns null for an item that is not laid
        // out, and the instanceof check then skips it.
        if (potition > 0 && potition < adapter.getItemCount()) {
            final View itemView = layoutManager.findViewByPosition(potition);

            if (itemView instanceof ViewGroup) {
                float tx = itemView.getTranslationX();
                MarginLayoutParams layoutParams = (MarginLayoutParams) itemView.getLayoutParams();
                int margins = layoutParams.leftMargin + layoutParams.rightMargin;
                // The end value moves the view its width plus both side margins, e.g. width 300
                // with margins 8 and 8 from translation 0 ends at -316.
                ObjectAnimator animator = ObjectAnimator.ofFloat(itemView, "translationX",
                        tx, tx - (itemView.getWidth() + margins));
                animator.setDuration(300);
                if (callBack != null) {
                    animator.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            callBack.Finish(potition, adapter);
                        }
                    });
                }

                animator.start();
            }
        }
    }
}
