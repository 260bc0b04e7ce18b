/*
 * Shows a two-page side panel for a book: bookmarks at page 0 and chapter contents at page 1. Each
 * page has a tappable title and a sliding cursor. The constructors do nothing, so init must run
 * first. It inflates the layout, applies one of two palettes, builds both page views and binds the
 * book if an id is already known. bindBook installs the pager adapter, opens the contents page and
 * hands the book to the contents view. Detaching or release clears the page list, title array and
 * book references. reportReading posts the chapter's position within the chapter list as a
 * reading-progress action.
 */
package com.ixneren.reader.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.ScreenMask;
import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.reader.util.UserActionPostUtils;
import com.ixneren.readerapi.common.GlobalConstants;
import com.cysanor.freebook.common.enity.XjPostEnity;
import com.mianfeia.book.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class VolumeAndMarkView extends RelativeLayout implements ViewPager.OnPageChangeListener {
    /**
     * Index 0 is bookmarkView and index 1 is contentView. This matches the Integer tags on
     * tabTextViews.
     */
    private List<View> pageViews;

    private TextView[] tabTextViews;

    private ImageView cursorView;
    private int cursorWidth, cursorOffset;
    private Drawable cursorDrawable;
    private ImageView sortView;
    private TextView bookNameView;
    private LinearLayout outLayout;
    private View lineView;

    public ProgressBar progressBar;

    private String bookId;
    private ShelfBook shelfBook;
    private ChapterContentView contentView;
    private BookmarkListView bookmarkView;
    private ViewPager viewPager;
    private ReadSettings themeHelper = null;
    /**
     * Passed on to contentView in bindBook together with the book.
     */
    private Chapter readingChapter = null;
    /**
     * Title currently highlighted. animateCursor recolours it back to normal before moving the
     * highlight.
     */
    private int currentIndex = 0;

    public Chapter getmReadingChapter() {
        return readingChapter;
    }

    public void setmReadingChapter(Chapter readingChapter) {
        this.readingChapter = readingChapter;
    }

    private boolean enabled = true;

    public VolumeAndMarkView(Context context) {
        super(context);
    }


    public VolumeAndMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * act must be an Activity, because both page views are constructed with a cast to Activity.
     * Setting shelfBook beforehand through setShelfBook lets this method bind the book at the end.
     */
    public void init(Context act) {
        themeHelper = ReadSettings.getInstance();
        View containerView = LayoutInflater.from(act).inflate(
                R.layout.slide_chapter_act, this);

        setBackgroundColor(Color.TRANSPARENT);

        viewPager = (ViewPager) containerView.findViewById(R.id.vPager);
        cursorView = (ImageView) containerView
                .findViewById(R.id.tab_indicatorView_cusor);
        progressBar = (ProgressBar) findViewById(R.id.item_load_more_pg);

        bookNameView = (TextView) findViewById(R.id.tv_book_name);
        outLayout = (LinearLayout) findViewById(R.id.outLayout);
        lineView = findViewById(R.id.line);

        // The same themeHelper.isScreenOn() test picks the palette here, in the title colours
        // below and in animateCursor.
        if (themeHelper.isScreenOn()) {
            outLayout.setBackgroundColor(getResources().getColor(R.color.white));
            bookNameView.setTextColor(getResources().getColor(R.color.color_FF24292F));
            lineView.setBackgroundColor(Color.parseColor("#FFE3E6E9"));
        } else {
            outLayout.setBackgroundColor(getResources().getColor(R.color.menu_item_bg_color_night));
            bookNameView.setTextColor(getResources().getColor(R.color.menu_title_color_night_555));
            lineView.setBackgroundColor(Color.parseColor("#FF353535"));
        }

        View mask = containerView.findViewById(R.id.left_main_night_mask);
        if(ScreenMask.isNightModeDisabled()) mask.setVisibility(View.VISIBLE);
        else mask.setVisibility(View.GONE);

        // Allocated once and reused by later init calls. Its two entries are looked up again each
        // time.
        if (tabTextViews == null) {
            tabTextViews = new TextView[2];
        }

        if (shelfBook != null) {
            bookNameView.setText(shelfBook.getBookName() + "");
        } else {
            bookNameView.setVisibility(GONE);
        }

        tabTextViews[0] = (TextView) containerView
                .findViewById(R.id.tabIndicatorView1);
        tabTextViews[0].setText("书签");

        tabTextViews[1] = (TextView) containerView
                .findViewById(R.id.tabIndicatorView2);
        tabTextViews[1].setText("目录");

        if (themeHelper.isScreenOn()) {
            tabTextViews[1].setTextColor(getResources().getColor(R.color.orange_font));
            tabTextViews[0].setTextColor(getResources().getColor(R.color.black_main));
        } else {
            tabTextViews[1].setTextColor(getResources().getColor(R.color.menu_item_font_size_defalut));
            tabTextViews[0].setTextColor(getResources().getColor(R.color.menu_title_color_night_555));
        }

        sortView = (ImageView) findViewById(R.id.iv_sort);

        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag is the Integer index assigned in the loop below, so a tap selects the
                // page at that index.
                viewPager.setCurrentItem((Integer) v.getTag());
            }

        };
        for (int i = 0; i < tabTextViews.length; i++) {
            tabTextViews[i].setOnClickListener(listener);
            tabTextViews[i].setTag(i);
        }

        contentView = new ChapterContentView((Activity) act, this);
        bookmarkView = new BookmarkListView((Activity) act, this);

        if (pageViews == null) {
            pageViews = new ArrayList<View>(2);
        }

        // Cleared first, so repeated init calls keep exactly two pages in bookmark-then-contents
        // order.
        pageViews.clear();
        pageViews.add(bookmarkView);
        pageViews.add(contentView);

        // Cursor slot width comes from this view's getWidth(). For example, a width of 720, 2
        // pages and a 40-pixel drawable give a slot of 360 and an offset of 160.
        updateCursor();
        // Zero-duration call that puts the cursor on slot 1 and highlights title 1. With a slot of
        // 360 it translates from 360 to 360 * 1.
        animateCursor(1, 0);

        // Binds only when an id is known. That is the shelf book's id when one is set, otherwise
        // the stored bookId.
        if (!TextUtils.isEmpty(getShelfBook() != null ? getShelfBook().getBookId() : bookId)) {
            bindBook(getShelfBook(), getmReadingChapter());
        }

        progressBar.setVisibility(VISIBLE);
        // The same progress bar, just made visible, is handed to the contents view.
        contentView.setProgressBar(progressBar);

    }

    /**
     * An id on sb replaces any stored bookId. With no id at all, the detach cleanup runs and no
     * adapter is installed. With an id but no sb, a ShelfBook carrying only that id is created.
     */
    public void bindBook(ShelfBook sb, Chapter chapter) {


        shelfBook = sb;
        this.readingChapter = chapter;
        if (shelfBook != null) {
            bookId = shelfBook.getBookId();
        }

        if (bookId == null || bookId.length() <= 0) {
            onDetachedFromWindow();
            return;
        }
        String path = GlobalConstants.BOOKS_DIR + "/" + bookId + "/"
                + GlobalConstants.SKI_FILE_NAME;

        if (shelfBook == null) {
            shelfBook = new ShelfBook();
            shelfBook.setBookId(bookId);
        }
        //显示目录
        viewPager.setAdapter(new PageListAdapter());
        // A fresh adapter is set on each bind, and page 1 (contents) is opened first.
        viewPager.setCurrentItem(1);
        viewPager.addOnPageChangeListener(this);

        if (contentView != null) {
            contentView.bindBook(shelfBook,this.readingChapter);
        }


    }

    /**
     * Loads the cursor drawable from resources once. It then sizes the cursor to the drawable's
     * intrinsic width and centres it in its slot with leftMargin.
     */
    private void updateCursor() {
        int pageViewSize = pageViews.size();
        if (pageViewSize < 0)
            pageViewSize = 1;

        if (cursorDrawable == null) {
            cursorDrawable = getResources().getDrawable(R.drawable.rv411_book_category_cursor);
        }

        if (cursorDrawable != null)
            cursorWidth = cursorDrawable.getIntrinsicWidth();
        else
            cursorWidth = getWidth() / pageViewSize;

        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) cursorView
                .getLayoutParams();
        if (llp == null)
            llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

        cursorOffset = ((getWidth() / pageViewSize) - cursorWidth) / 2;
        llp.width = cursorWidth;
        llp.leftMargin = cursorOffset;
        cursorView.setLayoutParams(llp);
    }

    /**
     * Turns to the bookmarks page.
     */
    public void showBookmarks() {
        viewPager.setCurrentItem(0);
    }

    public void setShelfBook(ShelfBook shelfBook) {
        this.shelfBook = shelfBook;
    }


    public ShelfBook getShelfBook() {
        return shelfBook;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        animateCursor(position, 300);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * The start X is always one slot width, and the end is slot width times position. With a slot
     * of 360, position 0 animates 360 to 0 and position 1 animates 360 to 360. Fill-after holds
     * the end point, and then the old and new titles swap colours.
     */
    private void animateCursor(int position, long duration) {
        int offsetDistance = cursorOffset * 2 + cursorWidth;
        Animation animation = new TranslateAnimation(offsetDistance,
                offsetDistance * (position), 0, 0);
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(duration);
        cursorView.startAnimation(animation);

        if (themeHelper.isScreenOn()) {
            tabTextViews[currentIndex].setTextColor(getResources().getColor(R.color.gray_666));
            currentIndex = position;
            tabTextViews[currentIndex].setTextColor(getResources().getColor(R.color.orange_font));
        } else {
            tabTextViews[currentIndex].setTextColor(getResources().getColor(R.color.menu_title_color_night_555));
            currentIndex = position;
            tabTextViews[currentIndex].setTextColor(getResources().getColor(R.color.menu_item_font_size_defalut));
        }

    }

    /**
     * Runs the same cleanup as detaching, without the view leaving its window.
     */
    public void release() {
        onDetachedFromWindow();
    }

    /**
     * pageViews and tabTextViews are null after this, so init has to run again before the adapter
     * or animateCursor is used.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (pageViews != null && !pageViews.isEmpty()) {
            pageViews.clear();
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        pageViews = null;
        tabTextViews = null;
        shelfBook = null;
        readingChapter = null;
    }

    /**
     * Serves the pageViews entries directly as pager items. Identity comparison in
     * isViewFromObject matches each item to its view.
     */
    private class PageListAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public int getCount() {

            return pageViews.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {

            ((ViewPager) container).addView(pageViews.get(position));
            // True only for the bookmark page. It gets the current shelfBook each time the pager
            // instantiates it.
            if (!(pageViews.get(position) instanceof ChapterContentView)
                    && pageViews.get(position) instanceof BookmarkListView) {
                ((BookmarkListView) pageViews.get(position)).setData(shelfBook);
            }
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {

            return arg0 == arg1;
        }

        @Override
        public void finishUpdate(View arg0) {

        }

        @Override
        public Parcelable saveState() {

            return null;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public void startUpdate(View arg0) {

        }

    }

    /**
     * Set through setChapter. reportReading locates a chapter here with indexOf, which relies on
     * the chapter's equals.
     */
    private List<Object> chapters;

    public void setChapter(List<Object> list) {
        chapters = list;
    }

    /**
     * Returns early for a null chapter or an empty list. For example, the chapter at index 4 of
     * 200 gives 5 / 200, formatted in the default locale as 0.025 (up to four fraction digits),
     * with 5 as the second value. A chapter absent from the list gives index -1, so both values
     * are 0. A failed cast of the context is caught and printed.
     */
    public void reportReading(Chapter cha) {

        if (cha == null) {
            return;
        }
        if (chapters == null || chapters.size() == 0) {
            return;
        }

        try {
            ReadActivity mContext = (ReadActivity) getContext();

            String readcontext = "";
            String itemSetId = "";
            String scenceID = "";

            if (mContext != null) {
                readcontext = mContext.getReadContext();
                itemSetId = mContext.getItemSetId();
                scenceID = mContext.getScenceId();
            }

            int index = chapters.indexOf(cha);

            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setMaximumFractionDigits(4);
            String result = numberFormat.format(((float) (index + 1)) / (float) chapters.size());

            XjPostEnity xjPostEnity = new XjPostEnity();
            xjPostEnity.setAction("duration");
            xjPostEnity.setActionValues(result);
            xjPostEnity.setActionValues2((index + 1) + "");
            // Empty ids from the activity are replaced by fixed fallback values before the action
            // is posted.
            xjPostEnity.setItemSetId(TextUtils.isEmpty(itemSetId) ? "9999" : itemSetId);
            xjPostEnity.setScenceID(TextUtils.isEmpty(scenceID) ? "17846" : scenceID);
            xjPostEnity.setBookId(cha.getBookId());
            xjPostEnity.setContext(TextUtils.isEmpty(readcontext) ? "" : readcontext);
            UserActionPostUtils.getInstance().postAction(xjPostEnity);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
