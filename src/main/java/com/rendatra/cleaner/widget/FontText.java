/*
 * A TextView that loads its typeface from the app's assets, chosen by an enum index read from the
 * first attribute of the FontText styleable. It treats plain setTextSize values as dp.
 */
package com.rendatra.cleaner.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.rendatra.cleaner.R;

public class FontText extends AppCompatTextView {
    /**
     * The ordinal is the attribute value and name() is the asset file name: 5 selects robotobold
     * and loads fonts/robotobold.ttf.
     */
    private enum font {
        HNlight,
        HNlightitalic,
        HNultralight,
        HNultralightitalic,
        roboto,
        robotobold,
        robotomedium,
        robotolight,
        robotothin,
        clock

    }

    public FontText(Context context) {
        super(context);
        init(context, null);
    }

    public FontText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FontText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        int pos = 0;
        if (attrs != null) {
            TypedArray typedArray = null;

            try {
                // Reads index 0 of the styleable with a default of 0. If reading fails, the method
                // returns and the default typeface stays.
                typedArray = context.obtainStyledAttributes(attrs, R.styleable.FontText);
                pos = typedArray.getInt(0, 0);
            } catch (Exception e) {

                e.printStackTrace();
                return;
            } finally {
                if (typedArray != null) {
                    typedArray.recycle();
                }
            }

        }
        // pos must be 0 to 9, the enum's ten entries; with null attrs it is 0, HNlight.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + font.values()[pos].name() + ".ttf"));
    }

    @Override
    public void setTextSize(float size) {
        // Plain sizes are taken as dp rather than TextView's default sp, so they ignore the user's
        // font scale.
        super.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }
}
