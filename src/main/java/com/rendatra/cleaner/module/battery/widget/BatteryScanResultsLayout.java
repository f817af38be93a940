/*
 * Shows the result of a battery scan. A count line sits above a four-column grid of apps, with a
 * button below. getData supplies the scanned list, which starts with a header entry, and it also
 * creates the database helper and the adapter. A tap on the button first calls the listener's
 * OnStart. It then deletes the database row of each app selected in the adapter and clears the
 * selection. The in-memory list and the grid are left as they are.
 */
package com.rendatra.cleaner.module.battery.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.db.MemoryHelper;
import com.rendatra.cleaner.module.battery.adapter.SavingBatteryAdapter;
import com.rendatra.cleaner.module.battery.listener.OnListenerCheckBattery;
import com.rendatra.cleaner.module.memory.model.MemoryBean;
import com.rendatra.cleaner.utils.SetupDimention;

import java.util.List;

public class BatteryScanResultsLayout extends LinearLayout {
    private ImageView batery;
    private TextView tvResult;
    private TextView tvHibernate;
    private RecyclerView mListBattery;
    public  SavingBatteryAdapter batteryAdapter;
    /**
     * This is the same list object given to the adapter. Selected adapter positions index straight
     * into it.
     */
    public List<MemoryBean> memoryBeanList;
    private MemoryHelper memoryHelper;
    /**
     * Receives the button tap. It is set through setOnClickViewListener and is separate from the
     * adapter's OnListenerCheckBattery.
     */
    private Listener listener;
    private Context context;

    /**
     * All three constructors build the same views and attach the click handler, so the layout
     * works from code or from XML.
     */
    public BatteryScanResultsLayout(Context context) {
        super(context);
        this.context =context;
        setLinearLayout();
        OnClick();
    }

    public BatteryScanResultsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        setLinearLayout();
        OnClick();
    }

    public BatteryScanResultsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        setLinearLayout();
        OnClick();
    }

    private void setLinearLayout() {
        setOrientation(LinearLayout.VERTICAL);
        // Padding is 40dp top and bottom and 20dp on the sides, converted to pixels for this
        // context.
        int padding=SetupDimention.convertDpToPixel(context,40);
        int paddingLeft=SetupDimention.convertDpToPixel(context,20);
        batery = new ImageView(context);
        batery.setPadding(paddingLeft,padding,paddingLeft,padding);
        tvResult=new TextView(context);
        tvResult.setTextColor(Color.BLACK);
        tvResult.setCompoundDrawablePadding(SetupDimention.convertDpToPixel(context,14));
        tvResult.setTextSize(16);
        tvResult.setGravity(Gravity.CENTER_HORIZONTAL);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/robotolight.ttf");
        tvResult.setTypeface(typeface);
        tvResult.setPadding(paddingLeft,padding,paddingLeft,padding);
        tvResult.setTextColor(Color.WHITE);
        addView(tvResult);
        int padding3=SetupDimention.convertDpToPixel(context,30);
        // The layout animation plays as the grid first lays out its items.
        LayoutAnimationController layoutAnimationController = AnimationUtils.loadLayoutAnimation(context, R.anim.gird_layout_animation_item);
        mListBattery=new RecyclerView(context);
        mListBattery.setBackground(context.getResources().getDrawable( R.drawable.bottom_radius_no_bg));
        mListBattery.setLayoutAnimation(layoutAnimationController);
        // Four columns that scroll vertically. For example, 9 entries fill 3 rows.
        mListBattery.setLayoutManager(new GridLayoutManager(context,4,GridLayoutManager.VERTICAL,false));
        // A weight of 1 with match_parent height lets the grid take the height left over after the
        // count text and the 40dp button.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,1);
        layoutParams.leftMargin=padding3;
        layoutParams.rightMargin=padding3;
        addView(mListBattery,layoutParams);
        tvHibernate=new TextView(context);
        tvHibernate.setTextSize(14);
        tvHibernate.setBackground(getResources().getDrawable(R.drawable.btn_clean_bg_blue));
        tvHibernate.setTextColor(Color.WHITE);
        tvHibernate.setText(R.string.has_sleep_app);
        tvHibernate.setTypeface(typeface);
        tvHibernate.setGravity(Gravity.CENTER);
        // The button is 40dp tall, with 13dp side margins and 15dp above and below.
        LinearLayout.LayoutParams buttonParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,SetupDimention.convertDpToPixel(context,40));
        buttonParams.leftMargin =SetupDimention.convertDpToPixel(context,13);
        buttonParams.rightMargin =SetupDimention.convertDpToPixel(context,13);
        buttonParams.topMargin =SetupDimention.convertDpToPixel(context,15);
        buttonParams.bottomMargin =SetupDimention.convertDpToPixel(context,15);
        addView(tvHibernate,buttonParams);

    }

    private void OnClick() {
        tvHibernate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap does nothing until a listener is set. deleteSelectedApps also needs getData
                // to have run first, since that creates memoryHelper and batteryAdapter.
                if(listener!= null){
                    listener.OnStart();
                    deleteSelectedApps();
                }
            }
        });
    }

    /**
     * The listener parameter goes to the adapter and does not replace the tap listener field. A
     * new adapter is built on every call, and any selection from an earlier list is dropped with
     * it.
     */
    public void getData(List<MemoryBean> memoryBeans, OnListenerCheckBattery listener) {
        memoryHelper= new MemoryHelper(context);
        memoryBeanList=memoryBeans;
        batteryAdapter= new SavingBatteryAdapter(context,memoryBeans,listener);
        // Subtracts the header entry the scan task puts at index 0. With 6 entries the text shows
        // 5; an empty list has no header and shows 0.
        tvResult.setText(context.getResources().getString(R.string.battery_scan_result,Math.max(0,memoryBeans.size()-1)));
        mListBattery.setAdapter(batteryAdapter);
        batteryAdapter.notifyDataSetChanged();
    }
    /**
     * Only after this is set does a tap trigger OnStart and the deletion.
     */
    public void setOnClickViewListener(Listener listener){
        this.listener=listener;
    }
    private void deleteSelectedApps() {
        List<Integer> mPositions=batteryAdapter.getSelectedItems();
        // Walks the selected positions from last to first. For positions [1, 3] it deletes entry 3
        // and then entry 1. Each delete acts on the database row, not on memoryBeanList.
        for(int i=mPositions.size()-1;i>=0;i--){
            Log.d("getItems",String.valueOf(i)+" "+mPositions.size());
            memoryHelper.deleteAllAppRunningBG(memoryBeanList.get(mPositions.get(i)));
        }
        // Runs after every delete, so the next tap starts with no selection.
        batteryAdapter.clearSelections();
    }


    /**
     * Callback for the button. OnStart is called just before the selected apps are deleted.
     */
    public interface Listener{
        public void OnStart();
        public void OnFinish();
    }
}
