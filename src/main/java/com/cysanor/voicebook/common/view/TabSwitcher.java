/*
 * Draws a row of equal-width text tabs with a bar under the selected one and optional dots beside
 * titles, and keeps its selection in step with a ViewPager. A selection can come from two places,
 * and both go through setTabItem: a touch released over a tab, or onPageSelected from the pager
 * listener registered in setViewPager. Before the listener is told, fromPageSelect records which
 * of the two made the change. onMeasure derives the per-tab width and, when no text size was
 * given, a size from the height. updateIndicatorPosition then turns the selected index into the
 * bar coordinates that onDraw paints.
 */
package com.cysanor.voicebook.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.example.voicebook.R;
import com.cysanor.voicebook.common.entity.Tab;
import com.cysanor.voicebook.common.util.AndroidUtils;

/**
 * <p/>
 * tab strip that switches between titled tabs and follows a bound view pager
 */
public class TabSwitcher extends View implements ViewPager.OnPageChangeListener, TabStripController{
  private static final String TAG = TabSwitcher.class.getSimpleName();

  /**
   * listener to listen if cate switched
   */
  public  interface OnTabSwitchListener {
    /**
     * Called after the selected index changes; fromPageSelect is true for a change reported by the
     * pager and false for one made by a tap.
     */
    void onTabSelected(String title, int index, boolean fromPageSelect);
  }
  private final int DEFAULT_INDICATOR_COLOR = Color.parseColor("#000fff");
  private final int DEFAULT_TEXT_COLOR = Color.parseColor("#000fff");
  private static final int DEFAULT_PAINT_FLAGS = Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG;
  /**
   * Share of the height above the indicator that becomes the text size when none is given; a 50px
   * view with a 3px bar gives 47 * 0.35 = 16.45px.
   */
  private static final float TITLE_SIZE_RATIO = 0.35f;
  private static final int DEFAULT_SELECTED_INDEX = 0;
  private final int defaultIndex = -1;
  private  static final String DEFAULT_TITLE = "Title";

  /**
   * Starts at -1 so that the first setTabItem(0) is not stopped by the same-index check.
   */
  private  int selectedIndex = -1;
  /**
   * Set on ACTION_DOWN and cleared when the gesture ends; touchOnSelected makes a drag that starts
   * on the selected tab move the pager.
   */
  private  boolean touchDown = false, touchOnSelected = false;
  private Tab[] titles;
  private  float titleSize;

  private  int indicatorColor, textColor;
  /**
   * Pixel geometry of the bar; tabWidth is the measured width divided by the tab count.
   */
  private  int indicatorLeft, indicatorTop, indicatorWidth, indicatorHeight, tabWidth;

  private Paint indicatorPaint, textPaint;
  private Paint redDotPaint;
  private RectF boundsRect;
  private OnTabSwitchListener listener;
  private Rect indicatorRect, textBounds;
  private ViewPager viewPager;
  /**
   * Last state reported by the pager; any non-idle value makes onTouchEvent swallow events.
   */
  private int scrollState;
  private float circleRadius;
  /**
   * whether the current selection came from the view pager rather than a touch
   */
  private  boolean fromPageSelect;

  /**
   * ctor
   * @param context context
   * @param attrs attributes
   */
  public TabSwitcher(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    // Paints must exist before the setters below run, because those setters write straight into
    // them.
    initPaints();
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabSwitcher);
    try {
      int textColor = typedArray.getColor(R.styleable.TabSwitcher_text_color, DEFAULT_TEXT_COLOR);
      int indicatorColor = typedArray.getColor(R.styleable.TabSwitcher_indicator_color, DEFAULT_INDICATOR_COLOR);
      // The fallback thickness of 3 is in pixels, not dp.
      int indicatorHeight = typedArray.getDimensionPixelOffset(R.styleable.TabSwitcher_indicator_weight, 3);
      int indicatorWidth = typedArray.getDimensionPixelOffset(R.styleable.TabSwitcher_indicator_width, (int) AndroidUtils.dpToPx(getContext(), 10f));
      // A text size of 0, the default, leaves the size to be computed in onMeasure.
      float textSize = typedArray.getDimension(R.styleable.TabSwitcher_text_size,0);
      float circleRadius = typedArray.getDimension(R.styleable.TabSwitcher_radius,3.0f);
      boolean isBoldText = typedArray.getBoolean(R.styleable.TabSwitcher_text_type,false);

      setIndicatorColor(indicatorColor);
      setTextColor(textColor);
      setScriptWeight(indicatorHeight);
      setIndicatorWidth(indicatorWidth);
      setTitleSize(textSize);
      setCircleRadius(circleRadius);
      setTextType(isBoldText);
    } finally {
      typedArray.recycle();
    }
  }

  public  void setOnTabSwitchListener(OnTabSwitchListener listener)
  {
    this.listener = listener;
  }

  public TabSwitcher(Context context) {
    this(context, null);
  }

  /**
   * 设置文本的类型
   * @param isBoldText whether titles are drawn bold
   */
  private void setTextType(boolean isBoldText) {
    if(isBoldText) {
      textPaint.setTypeface(Typeface.DEFAULT_BOLD);
    } else {
      textPaint.setTypeface(Typeface.DEFAULT);
    }
  }

  public Tab[] getTitles(){
    return  titles;
  }

  @Override
  public  void setIndicatorColor(int indicatorColor) {
    this.indicatorColor = indicatorColor;
    this.indicatorPaint.setColor(indicatorColor);
    postInvalidate();
  }

  public void setRedDot(int position, boolean showRedDot){
    // A null title array or a position at or past the end leaves everything unchanged.
    if(null != titles && position < titles.length){
      titles[position].showRedDot = showRedDot;
      postInvalidate();
    }

  }

  public void clearRedDot(int position){
    // Only clears the flag; the dot stays on screen until something else redraws the view.
    titles[position].showRedDot = false;
  }

  @Override
  public  void setTextColor(int textColor)
  {
    this.textColor = textColor;
    this.textPaint.setColor(textColor);
    postInvalidate();
  }

  /**
   * set the titles
   * @param titles titles
   */
  @Override
  public  void setTitles(Tab... titles)
  {
    this.titles = titles;
    // A relayout is requested because tabWidth is only recomputed in onMeasure.
    requestLayout();
    postInvalidate();
  }

  /**
   * set the thickness of the script...
   * @param scriptWeight a dimension
   */
  @Override
  public  void setScriptWeight(int scriptWeight)
  {
    this.indicatorHeight = scriptWeight;
    postInvalidate();
  }

  @Override
  public  void setIndicatorWidth(int width){
    // The bar is drawn at the new width on the next draw, but it is only re-centred when
    // updateIndicatorPosition runs.
    this.indicatorWidth = width;
  }

  /**
   * size of the title
   * @param titleSize specified   a size if 0 rs dynamic
   */

  public  void setTitleSize(float titleSize)
  {
    this.titleSize = titleSize;
    textPaint.setTextSize(titleSize);
    postInvalidate();
  }

  /**
   * select the cate item at the given index
   * @param index index of the selected item
   */

  @Override
  public  void setTabItem(int index)
  {
    Log.i(TAG, "setTabItem = " + index);
    // These guards drop bad indexes and repeats of the current index, so the pager echoing a tap
    // back does not notify the listener twice.
    if(index < 0) return;
    if(null == titles) return;
    if(index >= titles.length) return;
    if(titles.length == 0) return;
    if(index == selectedIndex) return;
    // selectedIndex is stored before the pager is moved. When the pager reports the page back
    // through onPageSelected, the index already matches and the call stops at the guard above.
    selectedIndex = Math.max(0, Math.min(index, titles.length));
    if(null != listener){
      listener.onTabSelected(titles[selectedIndex].title, selectedIndex, fromPageSelect);
    }
    // 根据选中的位置来设置当前的select的fragment
    if(null != viewPager) {
      viewPager.setCurrentItem(index, true);
      // Requires the pager to have an adapter attached.
      viewPager.getAdapter().notifyDataSetChanged();
    }
    updateIndicatorPosition(selectedIndex);
  }

  /**
   * init paints..
   */
  private  void initPaints()
  {
    boundsRect = new RectF();
    indicatorRect = new Rect();
    textBounds = new Rect();
    // Each paint is an anonymous subclass whose initializer block sets its style.
    indicatorPaint = new Paint(DEFAULT_PAINT_FLAGS){{
      setStyle(Style.FILL);
    }};

    // Centre alignment makes the x passed to drawText the middle of a tab.
    textPaint = new TextPaint(DEFAULT_PAINT_FLAGS){{
     setTextAlign(Align.CENTER);
    }};

    redDotPaint = new TextPaint(DEFAULT_PAINT_FLAGS){{
      setStyle(Style.FILL);
    }};
    redDotPaint.setColor(Resources.getSystem().getColor(android.R.color.holo_red_light));
  }


  @Override protected  void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    int actuallyWidth = MeasureSpec.getSize(widthMeasureSpec);
    int actuallyHeight = MeasureSpec.getSize(heightMeasureSpec);
    boundsRect.set(0, 0, actuallyWidth, actuallyHeight);
    // With no titles, tabWidth keeps its previous value; the integer division drops remainders, so
    // a 1000px view with 3 tabs gives 333px per tab.
    if(null != titles && titles.length > 0)
      tabWidth = actuallyWidth / titles.length;
    // Truncating to int means any size below 1px also counts as unset.
    if((int) titleSize == 0)
    {
     setTitleSize((actuallyHeight - indicatorHeight) * TITLE_SIZE_RATIO);
    }
    // Skipped in the layout editor preview.
    if(!isInEditMode()) {
      updateIndicatorPosition(selectedIndex);
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override  protected  void onDraw(Canvas canvas)
  {
    if(null == titles || titles.length == 0)return;
    indicatorRect.set(indicatorLeft, indicatorTop, indicatorLeft + indicatorWidth, indicatorTop + indicatorHeight);
    canvas.drawRect(indicatorRect, indicatorPaint);
    for(int i = 0; i < titles.length; i++)
    {
      Tab current = titles[i];
      textPaint.getTextBounds(current.title, 0, current.title.length(), textBounds);
      // Centre of tab i; with tabWidth 360, tab 1 sits at x = 540.
      float startX = i * tabWidth + 0.5f * tabWidth;
      // This baseline centres the text in the area above the bar: half the text height below that
      // area's midpoint, lifted by the part of the glyphs that falls below the baseline.
      float startY = 0.5f * textBounds.height() + 0.5f * (boundsRect.height() - indicatorHeight) - textBounds.bottom;
        if(current.showRedDot){
          // The dot sits 5px to the right of the centred text's right edge and one text height
          // above the baseline.
          canvas.drawCircle(startX + textBounds.width() * 0.5f + 5, startY - textBounds.height(), circleRadius, redDotPaint);
        }
        // The colour is reset for every title, so the selected one uses the indicator colour and
        // all others use textColor.
        textPaint.setColor(selectedIndex == i ? indicatorColor : textColor);
        canvas.drawText(current.title, startX, startY, textPaint);

    }
  }

  @Override  public boolean onTouchEvent(MotionEvent event)
  {
    // While the pager is dragging or settling, events are consumed without effect.
    if(scrollState != ViewPager.SCROLL_STATE_IDLE) {
      return true;
    }
    switch (event.getAction())
    {
      case MotionEvent.ACTION_DOWN:
        {
          touchDown = true;
          // The tab under the finger is x / tabWidth, truncated; x = 700 with tabWidth 360 gives
          // tab 1.
          touchOnSelected = (int)(event.getX() / tabWidth) == selectedIndex;
        }
        break;
      case MotionEvent.ACTION_MOVE:
        {
          // A drag that began on the selected tab moves the pager to the tab under the finger on
          // each move event; selectedIndex then follows through onPageSelected.
          if(touchOnSelected && null != viewPager)
          {
            int targetIndex = (int)(event.getX() / tabWidth);
            viewPager.setCurrentItem(targetIndex, true);
            viewPager.getAdapter().notifyDataSetChanged();
            break;
          }
          // Other moves during a press stop here. With no press recorded, control falls through to
          // ACTION_UP and then to default, which only reset the flags.
          if(touchDown) break;
        }
      case MotionEvent.ACTION_UP:
        {
          if(touchDown)
          {
            // The flag is cleared before setTabItem so that the listener sees a tap-driven change.
            fromPageSelect = false;
            setTabItem((int)(event.getX() / tabWidth));
          }
        }
      // Also reached by fall-through from ACTION_UP, so both flags are cleared whenever a gesture
      // ends.
      default:
        {
          touchOnSelected = false;
          touchDown = false;
        }
        break;
    }
    return true;
  }

  private  void updateIndicatorPosition(int selectedIndex)
  {
    // Centres the bar within its tab; with tabWidth 360, indicatorWidth 30 and index 2 this gives
    // 720 + 165 = 885.
    indicatorLeft = selectedIndex * tabWidth + (int)(0.5f * tabWidth - 0.5 * indicatorWidth);
    indicatorTop = (int)(boundsRect.bottom - indicatorHeight);
    postInvalidate();
  }

  /**
   * set the view pager
   * @param viewPager view pager that bound to tab switcher
   */

  @Override
  public  void setViewPager(ViewPager viewPager)
  {
    this.viewPager = viewPager;
    // Registering this switcher lets pager swipes drive the selection through onPageSelected.
    if(null != viewPager) viewPager.addOnPageChangeListener(this);

  }


  /**
   * The bar jumps when a page is selected rather than tracking the scroll offset.
   */
  @Override public  void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

  @Override public  void onPageSelected(int position) {
    fromPageSelect = true;
    setTabItem(position);
  }

  @Override public  void onPageScrollStateChanged(int state) {
    scrollState = state;
  }

  public void setCircleRadius(float radius){
    this.circleRadius = radius;
    postInvalidate();
  }
}
