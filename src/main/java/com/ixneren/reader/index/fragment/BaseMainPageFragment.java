/*
 * Base for main tab pages with an optional title bar, search input and collapsing tab bar.
 * onCreateView wires these pieces, hooks the AppBarLayout offset listener and scroll behavior, and
 * registers with the SearchManager singleton before calling initViews. onDestroyView undoes those
 * registrations and clears the page's stored string. While the tab bar collapses, a status strip
 * view grows under the status bar. Page start and end are reported to analytics.
 */
package com.ixneren.reader.index.fragment;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixneren.reader.search.SearchManager;
import com.ixneren.reader.ui.FrameActivity;
import com.ixneren.reader.ui.dialog.LoadingDialog;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.view.TitleBarBehavior;
import com.ixneren.reader.ui.view.widget.SearchInputBar;
import com.ixneren.reader.ui.view.widget.TitleBarView;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseMainPageFragment extends Fragment implements SearchManager.KeywordListener, TitleBarBehavior.OnScrollAllowedListener {

    protected View rootView;

    protected TitleBarView titleBar;

    protected SearchInputBar titleBarHelper;
    protected AppBarLayout tabBarLayout;

    protected View tabStatusView;
    protected AppBarLayout.LayoutParams tabStatusParams;
    protected int statusBarHeight;

    protected boolean frameTitleEnabled = true;

    private LoadingDialog loadingDialog;
    /**
     * Starts at -1 so the first reported offset, usually 0, passes the change check; repeated
     * identical offsets are dropped.
     */
    private int lastOffset = -1;
    private AppBarLayout.OnOffsetChangedListener offsetListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
            if (lastOffset != offset) {
                lastOffset = offset;
                onTabOffsetChanged(appBarLayout, offset);
                if (tabStatusView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Subclasses can override isStatusHeightIgnored to leave the strip untouched
                    // for a given offset.
                    if (isStatusHeightIgnored(offset)) return;
                    if (offset >= 0) {
                        tabStatusParams.height = 0;
                        tabStatusView.requestLayout();
                    } else {
                        // Example: with a 150 px title bar and a 60 px status bar, offset -120
                        // gives value 30, so the strip becomes 30 px. At -80, value is 70, above
                        // 60, so the strip keeps its last height. Past -150 the title bar check
                        // fails and nothing changes.
                        int offsetABS = Math.abs(offset);
                        if (hasTitleBar() && titleBar.getHeight() >= offsetABS) {
                            int value = titleBar.getHeight() - offsetABS;
                            if (value <= statusBarHeight) {
                                tabStatusParams.height = statusBarHeight - value;
                                tabStatusView.requestLayout();
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        if (hasTitleBar()) {
            titleBar = (TitleBarView) findView(R.id.title_bar_view);
        }
        // Outside FrameActivity the flag stays false, which keeps refreshUserHeader from casting
        // the activity.
        if (!(getActivity() instanceof FrameActivity)) {
            frameTitleEnabled = false;
        }
        // The search bar is placed in the title bar found above, so both hooks must return true.
        if (hasSearchBar() && hasTitleBar()) {
            titleBarHelper = new SearchInputBar(getActivity(), false);
            titleBarHelper.setTextOrHint(SearchManager.getInstance().getCurrentKeyword(), true);
            titleBar.setCenterView(titleBarHelper, false, false);
        }
        if (hasTitleBar()) {
            titleBar.setOnTitleBarClickListener(new TitleBarView.TitleBarClickListener() {
                @Override
                public void onLeftClick() {
                    // A left tap toggles the activity's side panel only on pages that show the
                    // avatar.
                    if (showUserHeader()) {
                        getFrameActivity().closeOrOpenLeftView();
                    }
                }

                @Override
                public void onRightClick(int position) {

                }
            });
        }
        tabBarLayout = (AppBarLayout) findView(R.id.tab_bar_layout);
        if (tabBarLayout != null) {
            tabBarLayout.addOnOffsetChangedListener(offsetListener);
            // Any failure reading the behavior, such as layout params that are not
            // CoordinatorLayout params, is swallowed so setup continues.
            try {
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) tabBarLayout.getLayoutParams();
                CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
                if (behavior instanceof TitleBarBehavior) {
                    ((TitleBarBehavior) behavior).setOnScrollAllowedListener(this);
                }
            } catch (Exception e) {
            }
        }
        tabStatusView = findView(R.id.tab_status_view);
        if (tabStatusView != null) {
            tabStatusParams = (AppBarLayout.LayoutParams) tabStatusView.getLayoutParams();
            statusBarHeight = DeviceInfo2.getStatusBarHeight();
        }
        // Must be balanced by removeKeywordListener in onDestroyView, or the singleton keeps a
        // reference to this fragment.
        SearchManager.getInstance().addKeywordListener(this);
        initViews();
        if (showUserHeader()) {
            refreshUserHeader();
        }
        return rootView;
    }

    public void refreshUserHeader() {
        // Checks run left to right, so the cast in getFrameActivity is reached only when
        // frameTitleEnabled is true. A missing or recycled avatar bitmap falls back to the default
        // head drawable.
        if (frameTitleEnabled && showUserHeader() && getFrameActivity() != null && !getFrameActivity().isFinishing()) {
            if (titleBar != null) {
                Bitmap userHeader = getFrameActivity().getUserHeader();
                if (userHeader != null && (!userHeader.isRecycled())) {
                    titleBar.setLeftRoundImage(userHeader);
                } else {
                    titleBar.setLeftRoundImage(R.drawable.icon_dft_user_head);
                }
            }
        }
    }

    /**
     * The generic return lets callers skip the cast; rootView must be set, so call this only
     * between onCreateView and onDestroyView.
     */
    protected <T extends View> T findView(int resId) {
        return rootView.findViewById(resId);
    }

    /**
     * 初始化方法
     */
    protected abstract void initViews();

    /**
     * 子类需要实现这个方法以提供具体的布局文件id
     */
    protected abstract
    int getLayoutId();

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Analytics failures are printed and ignored so they do not break the lifecycle call.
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

    protected abstract void onTabOffsetChanged(AppBarLayout appBarLayout, int offset);

    protected boolean isStatusHeightIgnored(int offset) {
        return false;
    }

    @Override
    public void onKeywordChanged(String keyword) {
        // titleBarHelper exists only when both title bar and search bar are enabled, so other
        // pages ignore keyword changes.
        if (titleBarHelper != null) {
            titleBarHelper.setTextOrHint(keyword, true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the behavior and offset listeners added in onCreateView so the AppBarLayout
        // stops calling into this fragment.
        if (tabBarLayout != null) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) tabBarLayout.getLayoutParams();
            CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
            if (behavior instanceof TitleBarBehavior) {
                ((TitleBarBehavior) behavior).setOnScrollAllowedListener(null);
            }
            tabBarLayout.removeOnOffsetChangedListener(offsetListener);
        }
        SearchManager.getInstance().removeKeywordListener(this);
        // A non-empty page tag names a string stored through the db manager, which is removed when
        // the view goes away; a RemoteException is printed and ignored.
        String tag = getPageTag();
        if (!TextUtils.isEmpty(tag)) {
            try {
                GlobalApp.getDbManager().removeString(tag);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        rootView = null;
    }

    /**
     * These hooks default to true; subclasses override them to drop the search bar, title bar or
     * avatar.
     */
    protected boolean hasSearchBar() {
        return true;
    }

    protected boolean hasTitleBar() {
        return true;
    }

    protected boolean showUserHeader() {
        return true;
    }

    protected abstract String getPageTag();

    public abstract void reload();

    protected void showLoadingDialog(String msg) {
        loadingDialog = LoadingDialog.newInstance(msg);
        loadingDialog.show(getActivity());
    }

    protected void showLoading() {
        showLoadingDialog(getString(R.string.txt_loading));
    }


    protected void dismissLoading2() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected FrameActivity getFrameActivity() {
        return (FrameActivity) getActivity();
    }
}
