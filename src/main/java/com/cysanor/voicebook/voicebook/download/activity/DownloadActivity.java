/*
 * Hosts the download manager screen: a ViewPager with two fixed tabs, the in-progress list at
 * index 0 and the finished list at index 1, opened on the tab given to createIntent. The title
 * bar's right button toggles edit mode for the current tab. editStates keeps one state per tab.
 * The fragments report their item counts through the update and onDownloaded methods. Those
 * methods move a tab into or out of state 3 and refresh the button text while that tab is showing.
 * The activity registers as a download listener while the tabs are built and unregisters in
 * onDestroy.
 */
package com.cysanor.voicebook.voicebook.download.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.voicebook.R;
import com.cysanor.voicebook.common.base.BasePresenter;
import com.cysanor.voicebook.common.manager.DownloadMsgManager;
import com.cysanor.voicebook.common.util.StaticsLogService;
import com.cysanor.voicebook.common.util.ToastUtil;
import com.cysanor.voicebook.common.view.TitleBarView;
import com.cysanor.voicebook.player.base.BaseVoiceActivity;
import com.cysanor.voicebook.voicebook.batchdownload.entity.VoiceDesInfo;
import com.cysanor.voicebook.voicebook.download.fragment.DownloadingFragment;
import com.cysanor.voicebook.voicebook.download.fragment.HasDownloadFragment;
import com.cysanor.voicebook.voicebook.voicedetail.activity.VoiceDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载
 */
public class DownloadActivity extends BaseVoiceActivity implements DownloadMsgManager.DownloadListener {

    /**
     * The index goes under the same extra key that readIntent reads. 0 opens the in-progress tab
     * and 1 opens the finished tab.
     */
    public static Intent createIntent(Context context, int index) {
        Intent intent = new Intent(context, DownloadActivity.class);
        intent.putExtra("action_to_download_manager_index", index);
        return intent;
    }

    TabLayout tabLayout;
    ViewPager viewPager;
    TitleBarView titleBar;
    private List<Fragment> fragments;
    private FragmentAdapter adapter;
    private String bookId = "";
    private String[] titles;
    private int tabIndex = 0;//正在下载  或者是已下载
    /**
     * Set to true in onResume and to false in onPause.
     */
    private boolean isResumed = true;
    private int currentTab = 0;
    /**
     * One entry per tab, indexed like fragments. Both tabs start in state 1.
     */
    private int[] editStates = {1, 1};
    /*状态
     * 1、正常
     * 2、编辑中
     * 3、不可编辑（没有数据）
     * */

    @Override
    public int getLayout() {
        return R.layout.act_download_layout;
    }

    @Override
    public BasePresenter onCreatePresenter() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public void initData() {
        // Views are bound before anything uses them. The intent is read before setupTabs, so
        // currentTab already holds the requested tab when the pager is positioned.
        bindViews();
        readIntent();
        setupTitleBar();
        setupTabs();
    }

    private void bindViews() {
        tabLayout = findViewById(R.id.ts_download);
        viewPager = findViewById(R.id.vp_download);
        titleBar = findViewById(R.id.title_bar);
    }

    private void readIntent() {
        // Defaults to the in-progress tab when the extra is missing.
        tabIndex = getIntent().getIntExtra("action_to_download_manager_index", 0);
        StaticsLogService.getInstance().logSimpleEvent("12120", "");
        currentTab = tabIndex;
    }

    private void setupTitleBar() {
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        titleBar.setLeftDrawable(R.drawable.icon_back);
        titleBar.setTitle(R.string.txt_download_manager);
        titleBar.setTitleTextColor(getResources().getColor(R.color.rv3_common_text_color));
        titleBar.setRightTextAndColor(R.string.txt_edit, R.color.gray_333333);
        titleBar.setOnTitleBarClickListener(new TitleBarView.OnTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightSecondClick() {

            }

            @Override
            public void onRightClick() {
                // currentTab indexes both fragments and editStates. The casts rely on the
                // in-progress fragment being at 0 and the finished one at 1.
                switch (currentTab) {
                    case 0:  //正在下载
                        // State 3 only shows a toast and leaves both the state and the fragment
                        // unchanged.
                        if (editStates[0] == 3) {
                            ToastUtil.showShort("当前没有正在下载的数据");
                            return;
                        }
                        DownloadingFragment downloadingFragment = (DownloadingFragment) fragments.get(currentTab);

                        // Toggles between states 1 and 2. For example, state 1 becomes 2, the
                        // button shows the finish text, and the fragment switches its own edit
                        // mode.
                        if (editStates[0] == 1) {
                            editStates[0] = 2;
                        } else {
                            editStates[0] = 1;
                        }
                        titleBar.setRightTextAndColor(editStates[0] == 2 ?
                                R.string.txt_edit_finish : R.string.txt_edit, R.color.gray_333333);
                        downloadingFragment.toggleEditMode();
                        break;
                    case 1:    //已下载
                        if (editStates[1] == 3) {
                            ToastUtil.showShort("当前没有下载完成的数据");
                            return;
                        }
                        HasDownloadFragment hasDownloadFragment = (HasDownloadFragment) fragments.get(currentTab);
                        if (editStates[1] == 1) {
                            editStates[1] = 2;
                        } else {
                            editStates[1] = 1;
                        }
                        titleBar.setRightTextAndColor(editStates[1] == 2 ?
                                R.string.txt_edit_finish : R.string.txt_edit, R.color.gray_333333);
                        hasDownloadFragment.toggleEditMode();
                        break;
                }
            }

            @Override
            public void onTitleClick() {

            }
        });

    }

    private void setupTabs() {

        // Registered here and removed again in onDestroy.
        DownloadMsgManager.getInstance().add(this);

        fragments = new ArrayList<>();
        DownloadingFragment downloadingFragment = new DownloadingFragment();
        HasDownloadFragment hasDownloadFragment = new HasDownloadFragment();
        fragments.add(downloadingFragment);
        fragments.add(hasDownloadFragment);
        titles = new String[2];
        titles[0] = "正在下载";
        titles[1] = "已下载";
        adapter = new FragmentAdapter(getSupportFragmentManager(), titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Each tab gets a custom view whose text view carries the title. The first tab's text is
        // marked selected here because the selection listener is attached only after this loop.
        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.tab_item_layout);
            if (i == 0) {
                View tabView = tab.getCustomView();
                View textView = tabView.findViewById(R.id.tab_text);
                textView.setSelected(true);
            }
            ((TextView) tab.getCustomView().findViewById(R.id.tab_text)).setText(titles[i]);
        }
        // The selected flag on the custom text view marks the chosen tab. Selecting a tab also
        // moves the pager and puts that tab's own edit state on the button, so each tab keeps its
        // edit mode when the user switches away and back.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {  // 切换tab回调
                View tabView = tab.getCustomView();
                View textView = tabView.findViewById(R.id.tab_text);
                textView.setSelected(true);
                viewPager.setCurrentItem(tab.getPosition());

                currentTab = tab.getPosition();
                titleBar.setRightTextAndColor(editStates[currentTab] == 2 ?
                        R.string.txt_edit_finish : R.string.txt_edit, R.color.gray_333333);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                View textView = tabView.findViewById(R.id.tab_text);
                textView.setSelected(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewPager.setCurrentItem(currentTab);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }


    /**
     * Pages come straight from the activity's fragments list, so pager position i is
     * fragments.get(i).
     */
    public class FragmentAdapter extends FragmentPagerAdapter {
        private String[] titles;

        public FragmentAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

    }

    @Override
    public void onStatus(String bookId, int status) {

    }

    @Override
    public void prepareEnd(String bookId) {
        if (!this.bookId.equals("")) {
            if (!isResumed) {
            }
        }
    }

    @Override
    public void onProgress(String bookId, long hasdownload, long sumbyte) {


    }

    public void updateDownloadingEditState(int dataCount) {
        // An empty list forces state 3. A non-empty count moves state 3 back to 1. The title
        // is updated only while the downloading tab is showing.
        if (dataCount == 0) {
            editStates[0] = 3;
            if (currentTab == 0) {
                titleBar.setRightTextAndColor(R.string.txt_edit, R.color.gray_333333);
            }

        } else {
            if (editStates[0] == 3) {
                editStates[0] = 1;
            }
            if (currentTab == 0) {
                titleBar.setRightTextAndColor(editStates[0] == 2 ?
                        R.string.txt_edit_finish : R.string.txt_edit, R.color.gray_333333);
            }
        }
    }

    /**
     * Unlike the in-progress method, a non-zero count here leaves the stored state as it is,
     * including state 3. Only onDownloadedListChanged and onDownloadedListRefreshed move the
     * finished tab out of state 3.
     */
    public void updateDownloadedEditState(int dataCount) {
        // The title is updated only while the downloaded tab is showing.
        if (dataCount == 0) {
            editStates[1] = 3;
            if (currentTab == 1) {
                titleBar.setRightTextAndColor(R.string.txt_edit, R.color.gray_333333);
            }
        } else if (currentTab == 1) {
            titleBar.setRightTextAndColor(editStates[1] == 2 ?
                    R.string.txt_edit_finish : R.string.txt_edit, R.color.gray_333333);
        }
    }

    public void onDownloadedListChanged(int dataCount) {
        // An empty list sets state 3 without touching the button text. A non-empty list moves
        // state 3 back to 1 and keeps state 2, then refreshes the button if the finished tab is
        // showing.
        if (dataCount == 0) {
            editStates[1] = 3;
        } else {
            if (editStates[1] == 3) {
                editStates[1] = 1;
            }
            if (currentTab == 1) {
                titleBar.setRightTextAndColor(editStates[1] == 2 ?
                        R.string.txt_edit_finish : R.string.txt_edit, R.color.gray_333333);

            }
        }
    }

    public void onDownloadedListRefreshed(int dataCount) {
        // A refresh ends edit mode, because states 2 and 3 go back to 1 before the count is
        // checked. For example, state 2 with 5 items becomes 1 and the button reads edit. With 0
        // items it ends at 3.
        if (editStates[1] == 3 || editStates[1] == 2) {
            editStates[1] = 1;
        }

        if (dataCount == 0) {
            editStates[1] = 3;
        }
        if (currentTab == 1) {
            titleBar.setRightTextAndColor(editStates[1] == 2 ?
                    R.string.txt_edit_finish : R.string.txt_edit, R.color.gray_333333);
        }

    }

    public void openBookDetail(VoiceDesInfo bookInfo, int tab) {
        // The book id is kept in the field before the detail screen starts.
        bookId = bookInfo.getBookId();
        Intent intent = VoiceDetailActivity.createIntent(this, bookId,"12120");
        startActivity(intent);
    }

    @Override
    public String getPft() {
        return "12203";
    }

    @Override
    public boolean getIsSuspension() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the add in setupTabs, so the manager stops calling this activity once it is
        // destroyed.
        DownloadMsgManager.getInstance().remove(this);
    }

    @Override
    protected void serviceConnected() {

    }

    @Override
    protected boolean isCanSwipeBack() {
        return false;
    }
}
