/*
 * Builds a tab strip above a swipeable pager. Vertically it stacks a header (a row of equal-width
 * titles, a cursor strip and a divider) over a ViewPager that fills the remaining height. setViews
 * supplies controller objects. Each one gets a title view and the shared message handler, and the
 * pager adapter draws its pages from their root views. Selecting a page slides the cursor,
 * recolours the old and new titles, calls onInit on the new controller and notifies the optional
 * listener. Messages delivered to the handler registered with MessageCenter are forwarded to every
 * controller. Registration happens in init, is repeated on attach and is removed on detach.
 */
package com.ixneren.reader.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.util.MessageCenter;
import com.cysanor.player.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TabIndicateViewPage extends LinearLayout implements ViewPager.OnPageChangeListener {

    private static final int INDICATOR_COLOR = Color.GREEN;
    private static final int NORMAL_TEXT_COLOR = Color.parseColor("#666666");
    private static final int BACKGROUND_COLOR = Color.parseColor("#FFFFFF");
    private static final int DIVIDER_COLOR = Color.parseColor("#d9d9d9");
    /**
     * Resolved once at class load through GlobalApp.getInstance(), so that instance must exist
     * before this class is first touched.
     */
    private static final int SELECTED_TEXT_COLOR = GlobalApp.getInstance().getResources().getColor(R.color.mfszs);
    private static final int DEFAULT_TEXT_SIZE = 15;

    private LinearLayout tabContainer;
    private ImageView cursorView;
    private ViewPager viewPager;

    private ColorStateList textColors;
    private Context context;
    private Drawable cursorDrawable;
    private TextView tabView;

    /**
     * Order here defines both the pager position and the title order, so an index into this list
     * is a page index.
     */
    private List<BaseViewController> tabs;
    private int paddingTop, paddingBottom, paddingLeft, paddingRight, textSize;
    /**
     * Set by updateCursor. One tab slot is cursorOffset * 2 + cursorWidth wide, and onPageSelected
     * multiplies that by a page index to get the cursor's X translation.
     */
    private int cursorWidth, cursorOffset;
    /**
     * Index of the page whose title is highlighted. setViews resets it to 0, and onPageSelected
     * reads it as the previous page before overwriting it.
     */
    private int currentIndex;
    private Handler messageHandler;
    private TabPagerAdapter pagerAdapter;
    private OnTabSelectedListener tabChangeListener;

    public TabIndicateViewPage(Context context) {
        super(context);
        init(context, null);
    }

    public TabIndicateViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TabIndicateViewPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setOnTabPageChangeListener(OnTabSelectedListener listener) {
        tabChangeListener = listener;
    }

    /**
     * Adds children in a fixed order: the header first, then the pager. Inside the header the
     * order is titles, cursor, divider. Any exception is printed and swallowed, and the
     * styled-attribute array is recycled in finally either way.
     */
    private void init(Context aContext, AttributeSet attrs) {
        context = aContext;
        setOrientation(VERTICAL);
        tabs = new ArrayList<BaseViewController>();
        TypedArray typedArray = null;
        try {
            // Every numeric index read below is a position in this styleable array. When an
            // attribute is absent, the fallback colour or default size passed alongside it is
            // used.
            typedArray = aContext.obtainStyledAttributes(attrs, com.mianfeia.book.R.styleable.TabIndicateViewPage);

            LinearLayout headLayout = new LinearLayout(aContext);
            headLayout.setOrientation(VERTICAL);
            // Added before the pager, so the header sits on top and the weighted pager takes what
            // is left.
            addView(headLayout, getChildCount(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            // header background
            if (typedArray.hasValue(0)) {
                Drawable headerBackground = typedArray.getDrawable(0);
                if (headerBackground != null) {
                    headLayout.setBackgroundDrawable(headerBackground);
                } else {
                    headLayout.setBackgroundColor(BACKGROUND_COLOR);
                }
            } else {
                headLayout.setBackgroundColor(BACKGROUND_COLOR);
            }

            tabContainer = new LinearLayout(aContext);
            tabContainer.setOrientation(HORIZONTAL);

            headLayout.addView(tabContainer, headLayout.getChildCount());

            // tab paddings, text size and text colors
            paddingTop = typedArray.getDimensionPixelSize(9, 20);
            // Each padding falls back to 20 pixels when the attribute is missing.
            paddingBottom = typedArray.getDimensionPixelSize(6, 20);
            paddingLeft = typedArray.getDimensionPixelSize(7, 20);
            paddingRight = typedArray.getDimensionPixelSize(8, 20);
            // The default of 15 is treated as raw pixels, because createTabView applies the size
            // with COMPLEX_UNIT_PX.
            textSize = typedArray.getDimensionPixelSize(11, DEFAULT_TEXT_SIZE);
            // Left null when absent. createTabView and onPageSelected then fall back to
            // NORMAL_TEXT_COLOR.
            if (typedArray.hasValue(10)) {
                textColors = typedArray.getColorStateList(10);
            }

            // cursor height and background
            int cursorHeight = typedArray.getDimensionPixelSize(5, 5);
            cursorView = new ImageView(aContext);
            // Starts at full width. updateCursor later narrows it to one slot or to the drawable's
            // intrinsic width.
            LayoutParams cursorParams = new LayoutParams(LayoutParams.MATCH_PARENT, cursorHeight);
            cursorView.setLayoutParams(cursorParams);
            if (typedArray.hasValue(3)) {
                // Kept in a field because updateCursor uses its intrinsic width as the cursor
                // width.
                cursorDrawable = typedArray.getDrawable(3);
                if (cursorDrawable != null) {
                    cursorView.setBackgroundDrawable(cursorDrawable);
                } else {
                    cursorView.setBackgroundColor(INDICATOR_COLOR);
                }
            } else {
                cursorView.setBackgroundColor(INDICATOR_COLOR);
            }

            headLayout.addView(cursorView, headLayout.getChildCount());

            // divider height and background
            int dividerHeight = typedArray.getDimensionPixelSize(2, 1);
            View divider = new View(aContext);
            divider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight));
            headLayout.addView(divider, headLayout.getChildCount());
            if (typedArray.hasValue(1)) {
                Drawable dividerBackground = typedArray.getDrawable(1);
                if (dividerBackground != null) {
                    divider.setBackgroundDrawable(dividerBackground);
                } else {
                    divider.setBackgroundColor(DIVIDER_COLOR);
                }
            } else {
                divider.setBackgroundColor(DIVIDER_COLOR);
            }

            viewPager = new ViewPager(aContext);
            LayoutParams pagerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Weight 1 makes the pager absorb all vertical space left after the wrap-content
            // header.
            pagerParams.weight = 1.0f;
            addView(viewPager, getChildCount(), pagerParams);
            viewPager.addOnPageChangeListener(this);

            // Bound to the main looper, so forwarding runs on the UI thread whichever thread sent
            // the message. Each message goes to every controller's handleMessage2 in list order.
            messageHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (tabs != null && !tabs.isEmpty()) {
                        Iterator<BaseViewController> iterator = tabs.iterator();
                        while (iterator.hasNext()) {
                            BaseViewController tab = iterator.next();
                            tab.handleMessage2(msg);
                        }
                    }
                }
            };

            MessageCenter.addHandler(messageHandler);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    public void setOffscreenPageLimit(int limit) {
        if (viewPager != null) {
            viewPager.setOffscreenPageLimit(limit);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // ViewPager keeps listeners in a list, so removing first stops a second registration when
        // init already added one. The MessageCenter handler uses the same remove-then-add order.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        MessageCenter.removeHandler(messageHandler);
        MessageCenter.addHandler(messageHandler);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        viewPager.removeOnPageChangeListener(this);
        // Drops queued messages so none are forwarded to controllers after detach.
        messageHandler.removeCallbacksAndMessages(null);
        MessageCenter.removeHandler(messageHandler);
    }

    /**
     * Returns null whenever the pager's current item is not covered by the list, for example item
     * 0 with no tabs set.
     */
    public BaseViewController getCurrView() {
        int currentItem = viewPager.getCurrentItem();
        if (tabs != null && tabs.size() > currentItem) {
            return tabs.get(viewPager.getCurrentItem());
        } else {
            return null;
        }
    }

    /**
     * Replaces the tab list and appends one title view per tab to tabContainer. Existing title
     * views are removed first.
     */
    public void setViews(List<BaseViewController> views) {
        // Controllers are added only from a non-empty list, so passing null or an empty list
        // leaves no tabs.
        tabs.clear();
        tabContainer.removeAllViews();
        currentIndex = 0;
        if (views != null && !views.isEmpty()) {
            tabs.addAll(views);
        }
        int index = 0;
        for (BaseViewController tab : tabs) {
            TextView textView = createTabView(index, tab);
            if (index == 0) {
                // The first page is highlighted and initialised here directly, because the pager
                // does not report its initial page through onPageSelected.
                textView.setTextColor(SELECTED_TEXT_COLOR);
                tab.onInit();
            }
            tabContainer.addView(textView, tabContainer.getChildCount());
            // createTabView tagged this title with the same controller. onPageSelected relies on
            // that tag to find the title with findViewWithTag.
            tab.setTitleView(textView);
            tab.setHandler(messageHandler);
            index++;
        }
        // Recomputes the cursor width for the new tab count before the pager shows pages.
        updateCursor();
        // The adapter is created once. Later calls only notify it that the list changed, which
        // refreshes getCount.
        if (pagerAdapter == null) {
            pagerAdapter = new TabPagerAdapter();
            viewPager.setAdapter(pagerAdapter);
        }
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Width 0 with weight 1 makes all titles share the row equally. The final index is captured so
     * a click jumps the pager to this title's page with smooth scrolling.
     */
    private TextView createTabView(final int index, BaseViewController viewController) {
        // Overwritten on every call, so this field only ever holds the most recently created
        // title.
        tabView = new TextView(context);
        tabView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tabView.setText(viewController.getText());
        tabView.setTag(viewController);
        if (textColors != null) {
            tabView.setTextColor(textColors);
        } else {
            tabView.setTextColor(NORMAL_TEXT_COLOR);
        }
        tabView.setGravity(Gravity.CENTER);
        tabView.setSingleLine();
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1.0f;
        tabView.setLayoutParams(layoutParams);
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(index, true);
            }
        });
        return tabView;
    }

    /**
     * Worked example on a 1080-pixel screen with 3 tabs. Without a drawable the width is 360 and
     * the offset is (360 - 360) / 2 = 0. With a 60-pixel drawable the width is 60 and the offset
     * is (360 - 60) / 2 = 150.
     */
    private void updateCursor() {
        int tabCount = tabs.size();
        if (tabCount <= 0) {
            // An empty tab list is counted as one tab, which keeps the divisions below from
            // dividing by zero.
            tabCount = 1;
        }
        if (cursorDrawable != null) {
            cursorWidth = cursorDrawable.getIntrinsicWidth();
        } else {
            cursorWidth = GlobalApp.getInstance().getScreenWidth() / tabCount;
        }
        // The slot width comes from the screen width, not from this view's measured width.
        cursorOffset = (GlobalApp.getInstance().getScreenWidth() / tabCount - cursorWidth) / 2;
        LayoutParams layoutParams = (LayoutParams) cursorView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        layoutParams.width = cursorWidth;
        layoutParams.leftMargin = cursorOffset;
        cursorView.setLayoutParams(layoutParams);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int i) {
        if (tabChangeListener != null) {
            tabChangeListener.onTabSelected(i);
        }
        // One slot width. With offset 150 and width 60 it is 360, so moving from page 0 to page 2
        // animates X from 0 to 720. Fill-after keeps the cursor there, because its layout margin
        // never changes.
        int offsetDistance = cursorOffset * 2 + cursorWidth;
        Animation animation = new TranslateAnimation(offsetDistance * currentIndex, offsetDistance * i, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(300);
        cursorView.startAnimation(animation);
        // Looks up the previously highlighted title through its controller tag, using currentIndex
        // before it is overwritten.
        TextView previewTab = (TextView) findViewWithTag(tabs.get(currentIndex));
        if (previewTab != null) {
            previewTab.setSelected(false);
            previewTab.setTextColor(textColors != null ? textColors : ColorStateList.valueOf(NORMAL_TEXT_COLOR));
        }
        currentIndex = i;
        BaseViewController currentTab = tabs.get(currentIndex);
        // onInit runs on every selection, so the same controller can receive it more than once.
        currentTab.onInit();
        TextView currentView = (TextView) findViewWithTag(currentTab);
        if (currentView != null) {
            currentView.setSelected(true);
            currentView.setTextColor(SELECTED_TEXT_COLOR);

        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    /**
     * Page views are each controller's root view. onShow is called when the pager instantiates a
     * page, and onDestroy when the pager removes it beyond the offscreen limit.
     */
    class TabPagerAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            BaseViewController temp = tabs.get(position);
            View view = temp.getRootView();
            ((ViewPager) container).addView(view);
            temp.onShow();
            return view;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            BaseViewController temp = tabs.get(position);
            View view = temp.getRootView();
            ((ViewPager) container).removeView(view);
            temp.onDestroy();
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null gives the pager no adapter state to restore.
            return null;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public void startUpdate(View arg0) {
        }

    }

}
