/*
 * Hosts two comment lists for one book in a swipeable tab pager. The book id, name and author from
 * the launching intent go to a hot-ranked view at index 0 and a time-ordered view at index 1.
 * Selecting a tab refreshes the matching view, while resume, back press and destroy are passed on
 * to the tab controllers.
 */
package com.ixneren.reader.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.BaseViewController;
import com.ixneren.reader.ui.view.BookCommentTimeView;
import com.ixneren.reader.ui.view.HotCommentView;
import com.ixneren.reader.ui.view.TabIndicateViewPage;
import com.ixneren.reader.ui.view.widget.TitleBarView;
import com.mianfeia.book.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: BookCommentActivity.java
 * Description:吐槽界面
 */
public class BookCommentActivity extends AnalyticsSupportedActivity implements TabIndicateViewPage.OnTabSelectedListener {


    private Context context;

    private TitleBarView titleBar;
    private TabIndicateViewPage tabPager;

    private String bookId = "";
    private String bookName="";
    private String author="";

    private List<BaseViewController> tabViews;
    private HotCommentView hotView;
    private BookCommentTimeView newView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_comment);

        context = this;

        // A missing id only raises a warning toast; the activity still builds both tabs with the
        // empty or null id.
        bookId = getIntent().getStringExtra("bookId");
        bookName = getIntent().getStringExtra("bookName");
        author = getIntent().getStringExtra("author");
        if (TextUtils.isEmpty(bookId)) {
            ToastUtils.showLong(R.string.comment_param_error);
        }
        initViews();
    }

    private void initViews() {

        titleBar = (TitleBarView) findViewById(R.id.title_bar_view);
        titleBar.setTitle(R.string.comment_title);

        titleBar.setLeftDrawable(R.drawable.icon_back);
        titleBar.setOnTitleBarClickListener(new TitleBarView.TitleBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick(int id) {
                IntentLauncher.openFrameTab1(BookCommentActivity.this);
            }
        });

        tabPager = (TabIndicateViewPage) findViewById(R.id.comment_sort_viewpage);
        // A limit of 2 keeps both pages alive off screen, so switching tabs does not rebuild the
        // other view.
        tabPager.setOffscreenPageLimit(2);

        tabViews = new ArrayList<>();
        hotView = new HotCommentView(this, bookId, 0,bookName,author);
        newView = new BookCommentTimeView(this, bookId, 1,bookName,author);

        // The order views are added in must match the indexes in onTabSelected: position 0
        // refreshes hotView and position 1 refreshes newView.
        tabViews.add(hotView);
        tabViews.add(newView);

        tabPager.setViews(tabViews);
        tabPager.setOnTabPageChangeListener(this);

    }

    @Override
    public void onBackPressed() {
        BaseViewController currView = tabPager.getCurrView();
        // While the visible tab reports itself active, the back press is swallowed and the
        // activity stays open. Only an inactive or absent tab lets the default back handling run.
        if (currView == null || !currView.isActive()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (tabPager != null) {
            tabPager.getCurrView().onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each tab controller gets onHide before the list is cleared and dropped.
        for (BaseViewController controller : tabViews) {
            controller.onHide();
        }
        tabViews.clear();
        tabViews = null;
    }

    @Override
    public void onTabSelected(int position) {
        // Positions other than 0 and 1 match no case and refresh nothing.
        switch (position) {
            case 0:
                hotView.refresh();
                break;
            case 1:
                newView.refresh();
                break;
        }
    }

    @Override
    public String getPageId() {
        return null;
    }
}
