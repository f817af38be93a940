/*
 * Builds each screen's view tree in code and makes the status bar transparent. The root
 * FrameLayout holds a vertical FitSystemWindowsLinearLayout, with a 48 dp title bar first (left
 * button, weighted title, right image) and the subclass's content view under it. Subclasses call
 * setLayoutView, createLayout or setContentView(View, Boolean) first, because the bar fields and
 * the root exist only after that, and the setters below change those views. Presses on the left
 * button go through the debounced onClick and arrive in onNoDoubleClick with the id top_left_id.
 */
package com.rendatra.cleaner.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.utils.MemoryUtils;
import com.rendatra.cleaner.utils.SetupDimention;
import com.rendatra.cleaner.widget.FitSystemWindowsLinearLayout;

/**
 * 基类Activity
 */
public abstract class BaseLinearLayoutActivity extends BaseActivity {
  private TextView titleBar;
  private ImageView rightBar;
  protected ImageButton ibLeftBar;
  private LinearLayout llTabBar;
  protected FitSystemWindowsLinearLayout windowsLinearLayout;
  private FrameLayout layout;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // From Lollipop on, the window draws its own system bar backgrounds with a transparent status
    // bar, so content can show behind it; older versions keep the default window.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.setStatusBarColor(Color.TRANSPARENT);
      window.getDecorView().setSystemUiVisibility(1080);
    }
  }

  /**
   * Each call builds a new root and bar before adding the view. statusBar is unboxed when passed
   * to initViews, so a null Boolean throws NullPointerException, while a null view gives a screen
   * with only the bar.
   */
  protected void setContentView(View view, Boolean statusBar) {
    initViews(statusBar);
    if (view != null) {
      windowsLinearLayout.addView(view, new LinearLayout.LayoutParams(
          FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
    // Resolves to the inherited one-argument setContentView, so the whole FrameLayout becomes the
    // window content.
    setContentView(layout);
  }

  protected void createLayout(int layoutResID, Boolean statusBar) {
    setContentView(View.inflate(this, layoutResID, null), statusBar);
  }

  protected void setLayoutView(int resourceId) {
    createLayout(resourceId, true);
  }

  private void initViews(boolean statusBar) {
    // set root layout
    windowsLinearLayout = new FitSystemWindowsLinearLayout(this, true);
    LinearLayout.LayoutParams rootLlParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    windowsLinearLayout.setOrientation(LinearLayout.VERTICAL);
    windowsLinearLayout.setLayoutParams(rootLlParams);
    // Create both layouts in parent
    FrameLayout.LayoutParams flParams =
        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT);
    layout = new FrameLayout(this);
    layout.setLayoutParams(flParams);
    initLayout();
    // The bar is added before setContentView appends the content, which makes it the top child of
    // the vertical layout.
    windowsLinearLayout.addView(llTabBar);
    layout.addView(windowsLinearLayout);
  }

  /**
   * Every call makes a new bar and overwrites ibLeftBar, titleBar and rightBar, so the setters act
   * on the most recently built bar.
   */
  private void initLayout() {
    llTabBar = new LinearLayout(this);
    LinearLayout.LayoutParams tabBarParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        (int) SetupDimention.convertDpToPixelf(48));
    llTabBar.setLayoutParams(tabBarParams);
    llTabBar.setOrientation(LinearLayout.HORIZONTAL);
    llTabBar.setGravity(Gravity.CENTER);
    llTabBar.setBackgroundColor(Color.TRANSPARENT);
    // left
    ibLeftBar = new ImageButton(this);
    ibLeftBar.setId(R.id.top_left_id);
    LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        (int) SetupDimention.convertDpToPixelf(60));
    ibLeftBar.setLayoutParams(leftParams);
    ibLeftBar.setBackgroundDrawable(null);
    int padding = (int) SetupDimention.convertDpToPixelf(10);
    ibLeftBar.setPadding(padding, padding, padding, padding);
    ibLeftBar.setOnClickListener(this);
    // center
    titleBar = new TextView(this);
    titleBar.setTextSize(TypedValue.COMPLEX_UNIT_PX,
        getResources().getDimension(R.dimen.len_34));
    titleBar.setText("");
    titleBar.setTextColor(Color.WHITE);
    titleBar.setGravity(Gravity.CENTER);
    LinearLayout.LayoutParams titleParamas =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    titleParamas.gravity = Gravity.CENTER;
    // With weight 1 the title takes all the width left by the two side views, so its centered text
    // sits between them, shifted by the 17 dp right margin.
    titleParamas.weight = 1f;
    titleParamas.rightMargin = (int) SetupDimention.convertDpToPixelf(17);
    titleBar.setLayoutParams(titleParamas);
    // right
    LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    rightParams.gravity = Gravity.CENTER_VERTICAL;
    rightBar = new ImageView(this);
    rightBar.setLayoutParams(rightParams);
    llTabBar.addView(ibLeftBar);
    llTabBar.addView(titleBar);
    llTabBar.addView(rightBar);
    // Only the right edge gets the 10 dp padding; the left button carries its own padding.
    llTabBar.setPadding(0, 0, padding, 0);
  }

  /**
   * Inserts a newly built tab bar as the first child of an existing ViewGroup. Nothing happens if
   * the id is not found or is not a ViewGroup. It replaces llTabBar, ibLeftBar, titleBar and
   * rightBar, so later setters act on this bar.
   */
  protected void setIdRootView(int resourceId) {
    View view = findViewById(resourceId);
    if (view instanceof ViewGroup) {
      initLayout();
      ViewGroup parent = (ViewGroup) view;
      FrameLayout.LayoutParams tabbarParam = new FrameLayout.LayoutParams(
          FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
      MemoryUtils memoryUtil = new MemoryUtils();
      // Places the bar below the status bar, raised by 6 dp. For example, a 72 px status bar and 6
      // dp converting to 18 px give 54 px, and the cast drops any fraction.
      tabbarParam.topMargin =
          (int) (memoryUtil.getStatusBarHeight(this) - SetupDimention.convertDpToPixelf(6));

      parent.addView(llTabBar, 0, tabbarParam);
    }
  }

  /**
   * Colors only the title text's background, unlike setBackgroudClocorView, which colors the whole
   * bar.
   */
  public void setTitleColorView(int backgroudCor) {
    titleBar.setBackgroundColor(backgroudCor);
  }

  protected void setImageResourceView(int resourceId) {
    ibLeftBar.setImageResource(resourceId);
  }

  protected void setVisibilityImage(boolean visibility) {
    // true hides the left button with GONE, freeing its space, and false shows it.
    ibLeftBar.setVisibility(visibility ? View.GONE : View.VISIBLE);
  }

  protected void setImageResourceRightView(int resourceId) {
    rightBar.setImageResource(resourceId);
  }

  protected void setVisibilityRightImage(boolean visibility) {
    // Same inverted rule as setVisibilityImage, applied to the right image.
    rightBar.setVisibility(visibility ? View.GONE : View.VISIBLE);
  }

  public void setTextVIew(String title) {
    titleBar.setText(title);
  }

  protected void setBackgroudClocorView(int backgroudCor) {
    llTabBar.setBackgroundColor(backgroudCor);
  }

  protected void setBackgroundResourceView(int resourceId) {
    // layout exists only after setContentView(View, Boolean) has run, and setIdRootView does not
    // create it, so calling this earlier throws NullPointerException.
    layout.setBackgroundResource(resourceId);
  }

}
