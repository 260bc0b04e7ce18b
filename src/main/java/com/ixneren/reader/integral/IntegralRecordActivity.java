/*
 * Sets up a title bar and a pager of three record pages: got, exchanged and bought, in that tab
 * order. Lifecycle events are passed on to the pages. Resume goes to the current page only,
 * destroy goes to all of them through onHide, and back reaches the system only when the current
 * page is absent or not active.
 */
package com.ixneren.reader.integral;

import android.os.Bundle;

import com.bytedance.bdtracker.IntegralBookRecordPage;
import com.bytedance.bdtracker.IntegralChangeRecordPage;
import com.bytedance.bdtracker.IntegralRecordView;
import com.ixneren.reader.ui.AnalyticsSupportedActivity;
import com.ixneren.reader.ui.view.BaseViewController;
import com.ixneren.reader.ui.view.TabIndicateViewPage;
import com.ixneren.reader.ui.view.widget.TitleBarView;
import com.mianfeia.book.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分记录：获得记录、兑换记录和购书记录三个标签页。
 */
public class IntegralRecordActivity extends AnalyticsSupportedActivity {

    private TabIndicateViewPage tabPager;
    private List<BaseViewController> tabViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_integral_record_layout);

        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar_view);
        titleBar.setTitle(R.string.txt_integral_record);
        titleBar.setLeftDrawable(R.drawable.icon_back);
        titleBar.setOnTitleBarClickListener(new TitleBarView.TitleBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        tabPager = (TabIndicateViewPage) findViewById(R.id.integral_record_viewpage);
        // With three pages, a limit of 2 keeps every page alive whichever one is showing.
        tabPager.setOffscreenPageLimit(2);
        tabViews = new ArrayList<>();
        tabViews.add(new IntegralRecordView(this));
        tabViews.add(new IntegralChangeRecordPage(this));
        tabViews.add(new IntegralBookRecordPage(this));
        tabPager.setViews(tabViews);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the page on screen is resumed; the others are not told.
        if (tabPager != null && tabPager.getCurrView() != null) {
            tabPager.getCurrView().onResume();
        }
    }

    @Override
    public void onBackPressed() {
        BaseViewController currView = tabPager.getCurrView();
        // When the current page reports itself active, the back press is swallowed and the screen
        // stays.
        if (currView == null || !currView.isActive()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every page gets onHide, then the list is emptied.
        for (BaseViewController controller : tabViews) {
            controller.onHide();
        }
        tabViews.clear();
    }

    @Override
    protected String getPtf() {
        // Fixed page name handed to AnalyticsSupportedActivity.
        return "IntegralRecordActivity";
    }
}
