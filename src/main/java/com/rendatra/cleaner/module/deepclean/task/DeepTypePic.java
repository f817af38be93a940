/*
 * Lighter holder for the same item_deepclean_layout card: the private constructor inflates it,
 * finds the title, size, logo and loading views and prepares a linear-interpolated rotation; the
 * public constructor sets only the title and records position and type.
 */
package com.rendatra.cleaner.module.deepclean.task;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.deepclean.model.DeepCleanItem;

public class DeepTypePic {
    private Context context;
    private LinearLayout view;
    private int mPosition;
    private int typeItem;
    private TextView tv_title, tvSize;
    private ImageView ivLogo, ivLoading;
    private Animation animRotate;

    private DeepTypePic(Context context) {
        this.context = context;
        // Inflated with a null parent, so the root's layout_ attributes are not applied.
        view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_deepclean_layout, null);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tvSize = (TextView) view.findViewById(R.id.tv_value);
        ivLogo = (ImageView) view.findViewById(R.id.iv_logo);
        ivLoading = (ImageView) view.findViewById(R.id.iv_loading);
        animRotate = AnimationUtils.loadAnimation(context, R.anim.view_round_rotate);
        animRotate.setInterpolator(new LinearInterpolator());

    }

    /**
     * Unlike DeepCleanHelper it sets no description, icon, grid or scan, so the other views keep
     * what the layout gives them.
     */
    public DeepTypePic(Context context, DeepCleanItem deepCleanItem, int position) {
        this(context);
        mPosition = position;
        typeItem = deepCleanItem.getType();
        tv_title.setText(deepCleanItem.getTitle());
    }
}
