/*
 * Hosts two local-book import pages, LocalBookImportPage and LocalImportPage, in a tabbed pager
 * under a titled back bar. Back leaves the screen only when the current page is missing or
 * inactive, and onDestroy hides every page before releasing the list.
 */
package com.ixneren.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixneren.reader.ui.view.BaseViewController;
import com.ixneren.reader.ui.view.TabIndicateViewPage;
import com.ixneren.reader.ui.view.widget.TitleBarView;
import com.mianfeia.book.R;

import java.util.ArrayList;
import java.util.List;

public class ImportLocalBookActivity extends AnalyticsSupportedActivity {

    private TabIndicateViewPage tabViewPage;

    /**
     * Filled in onCreate and handed to the pager; hidden and set to null in onDestroy.
     */
    private List<BaseViewController> views;

    public static Intent newIntent(Context context) {
        return new Intent(context, ImportLocalBookActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rv3_import_local_book_act);
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar_view);
        titleBarView.setLeftDrawable(R.drawable.icon_back);
        titleBarView.setTitle("导入本地图书");
        titleBarView.setOnTitleBarClickListener(new TitleBarView.TitleBarClickListener() {
            @Override
            public void onLeftClick() {
                ImportLocalBookActivity.this.finish();
            }

            @Override
            public void onRightClick(int menuId) {

            }
        });
        tabViewPage = (TabIndicateViewPage) findViewById(R.id.rv3_import_local_book_viewpage);
        views = new ArrayList<>();
        views.add(new LocalBookImportPage(this));
        views.add(new LocalImportPage(this));
        tabViewPage.setViews(views);
    }

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // While the current page reports isActive(), the press is consumed and the activity stays
        // open.
        BaseViewController view = tabViewPage.getCurrView();
        if (view == null || !view.isActive()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each page's onHide runs after super.onDestroy and before the list is cleared.
        for (BaseViewController view : views) {
            view.onHide();
        }
        views.clear();
        views = null;
    }
}
