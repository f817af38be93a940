/*
 * When built with attributes, lays out three ItemScanView cells side by side in a horizontal row,
 * each with its own drawable and label, and returns them by index.
 */
package com.rendatra.cleaner.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.rendatra.cleaner.R;

public class ScanView extends LinearLayout {
    private ItemScanView itemScanViewVirus;
    private ItemScanView itemScanViewFlaw;
    private ItemScanView itemScanViewSecrecy;
    public ScanView(Context context) {
        super(context);
    }

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1);
        itemScanViewVirus = new ItemScanView(context).
                setItemLayout(R.drawable.scanview_virus,context.getString(R.string.virus));
        itemScanViewFlaw = new ItemScanView(context).
                setItemLayout(R.drawable.scanview_flaw,context.getString(R.string.flaw));
        itemScanViewSecrecy = new ItemScanView(context).
                setItemLayout(R.drawable.scanview_secrecy,context.getString(R.string.secrecy));
        addView(itemScanViewVirus,params);
        addView(itemScanViewFlaw,params);
        addView(itemScanViewSecrecy,params);
    }

    public ScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Only the two-argument constructor adds the three cells; the other constructors leave the
        // layout empty.
        super(context, attrs, defStyleAttr);
    }

   public ItemScanView getChildView(int position){
        // An index past the end returns the last cell. With no children, or with a negative index,
        // getChildAt returns null, and so does this method.
        if(position<getChildCount()){
            return (ItemScanView) getChildAt(position);
        } else {
            return (ItemScanView) getChildAt(getChildCount() - 1);
        }
   }
}
