/*
 * Tab page whose content is a web view: initViews hooks this fragment to the tab bar's offset and
 * scroll behavior, listens for title bar taps and loads the URL from getWebUrl. The web view is
 * enabled only while the tab bar is fully expanded. Scrolling is reported as allowed only when the
 * page content is taller than the view. Keyword changes from the search manager are ignored here.
 */
package com.ixneren.reader.index.fragment;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.view.View;

import com.ixneren.dbservice.common.FileUtils;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.TitleBarBehavior;
import com.ixneren.reader.ui.view.WebViewController;
import com.ixneren.reader.ui.view.WebViewEventAdapter;
import com.ixneren.readerapi.common.GlobalConstants;
import com.mianfeia.book.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 标签子网页的基类
 */
public abstract class BaseMainPageWebFragment extends BaseMainPageFragment implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener {

    private AppBarLayout appBarLayout;

    private WebViewController webView;
    private long lastClickTime = 0;
    private int clickCount = 0;

    @Override
    public void onKeywordChanged(String keyword) {
    }

    @Override
    protected void initViews() {
        appBarLayout = (AppBarLayout) findView(R.id.tab_bar_layout);
        // Registered on the same tab bar the base class already listens to; onDestroyView removes
        // it again.
        appBarLayout.addOnOffsetChangedListener(this);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        if (layoutParams.getBehavior() instanceof TitleBarBehavior) {
            ((TitleBarBehavior) layoutParams.getBehavior()).setOnScrollAllowedListener(this);
        }
        titleBar.setOnClickListener(this);
        webView = (WebViewController) findView(R.id.web_view);
        webView.setWebViewCallback(new WebViewEventAdapter() {
            @Override
            public void onUrl(String url) {
                if (!TextUtils.isEmpty(url)) {
                    // Any non-empty URL reported by the web view hides the title bar's left item.
                    titleBar.setLeftVisibility(View.INVISIBLE);
                }
            }
        });
        loadWebUrl();
    }

    @Override
    public void onDestroyView() {
        // Removes the listeners this class added, then lets the base class clear its own.
        appBarLayout.removeOnOffsetChangedListener(this);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        if (layoutParams.getBehavior() instanceof TitleBarBehavior) {
            ((TitleBarBehavior) layoutParams.getBehavior()).setOnScrollAllowedListener(null);
        }
        super.onDestroyView();
    }

    private void loadWebUrl() {
        String url = getWebUrl();
        // A null or empty URL leaves the web view unloaded.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            MobclickAgent.onPageStart(getClass().getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            MobclickAgent.onPageEnd(getClass().getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新子标签的网页页面
     */
    @Override
    public void reload() {
        if (webView != null) {
            webView.reloadPage();
        }
    }

    /**
     * 点击标题栏触发的事件
     * 快速连续点击时，拷贝数据库SKDB并提示
     *
     * @param view 点击的view对象
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_view:
                // The tap counter runs only when the runtime class name equals this exact string.
                if (getClass().getName().equals("CompetitiveFragment")) {
                    long curClickTime = System.currentTimeMillis();
                    // A tap within 800 ms of the previous one increments the count; a slower tap
                    // resets it to 0. Example: the first tap after a pause sets 0, so nine quick
                    // taps reach 8. That copies SKDB.db from the app's databases folder into the
                    // legacy directory, shows a toast and resets the count.
                    if (curClickTime - lastClickTime <= 800) {
                        clickCount++;
                    } else {
                        clickCount = 0;
                    }
                    lastClickTime = curClickTime;
                    if (clickCount == 8) {
                        String dbPath = "data/data/" + getActivity().getPackageName() + "/databases/SKDB.db";
                        FileUtils.copyFile(dbPath, GlobalConstants.LEGACY_DB_DIR, "SKDB.db");

                        ToastUtils.showLong(R.string.txt_database_import_success);
                        clickCount = 0;
                    }
                }
                break;
        }
    }

    /**
     * 根据偏移量启用或禁用网页
     *
     * @param abl     偏移变化的AppBarLayout
     * @param verticalOffset 滚动的偏移量
     */
    @Override
    public void onOffsetChanged(AppBarLayout abl, int verticalOffset) {
        // Example: offset 0 (expanded) enables touch on the page, while -1 or lower disables it as
        // the bar collapses.
        if (verticalOffset >= 0) {
            webView.setEnabled(true);
        } else {
            webView.setEnabled(false);
        }
    }


    protected abstract String getWebUrl();

    protected abstract String getWebPageName();

    @Override
    public boolean allowsScroll() {
        // Returns false when the page fits within the view's height, reporting that scrolling is
        // not allowed for short pages.
        return webView.getContentHeight() > webView.getHeight();
    }
}
