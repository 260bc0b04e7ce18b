/*
 * Builds the app's left-side drawer: a header with the current user's avatar, name, points text
 * and VIP badge, a list of sidebar entries, and a day/night toggle. onCreateView inflates the
 * layout once, wires the views, and fills the list from the locally saved slider data. It then
 * asks the server for fresh slider data through loadUserInfo. That response updates the saved
 * user, may seed the bookshelf with default books, starts the task checks, replaces sidebarData
 * and redraws everything through loadSidebar. Taps on list items are routed by the prefix of each
 * item's url to web pages, activities looked up by class name, or settings screens. The static
 * LeftMenuHandler, registered with MessageCenter, lets other components trigger a reload on the
 * main thread, and onDestroy undoes those registrations.
 */
package com.ixneren.reader.index.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.bdtracker.GameSdkChecker;
import com.bytedance.bdtracker.CloudShelfSync;
import com.bytedance.bdtracker.MsgCountListener;
import com.bytedance.bdtracker.MsgCountDispatcher;
import com.bytedance.bdtracker.MobVerifyUtils;
import com.ixneren.ads.AdManager;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.common.JsonUtils;
import com.ixneren.dbservice.entity.AccountData;
import com.ixneren.dbservice.entity.DefaultBook;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.reader.index.entity.EarnReadTimeBean;
import com.ixneren.reader.index.entity.EarnReadTimeData;
import com.ixneren.reader.index.entity.SidebarData;
import com.ixneren.reader.index.entity.SliderBean;
import com.ixneren.reader.index.entity.TaskInfoBean;
import com.ixneren.reader.integral.IntegralRecordActivity;
import com.ixneren.reader.search.SearchManager;
import com.ixneren.reader.ui.FrameActivity;
import com.ixneren.reader.ui.IntentLauncher;
import com.ixneren.reader.ui.QRCodeShareActivity;
import com.ixneren.reader.ui.dialog.BindAccountDialog;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.ui.util.AppPrefs;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.RecommendWebActivity;
import com.ixneren.reader.ui.view.SliderListAdapter;
import com.ixneren.reader.ui.view.StartNewWebActivity;
import com.ixneren.reader.ui.view.widget.BottomMenuView;
import com.ixneren.reader.util.EarnMoneyUtil;
import com.ixneren.reader.util.MessageCenter;
import com.ixneren.reader.util.AppReportManager;
import com.ixneren.readerapi.common.GlobalConstants;
import com.ixneren.readerapi.entity.TaskValidData;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.network.request.NetworkApi;
import com.ixneren.readerapi.network.request.ResponseCallback;
import com.ixneren.readerapi.utils.ACache;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.ixneren.setting.SettingActivity;
import com.cysanor.freebook.common.utils.FileTotalUtils;
import com.cysanor.voicebook.common.CommonApp;
import com.mianfeia.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @description: 左侧菜单栏
 */
public class LeftMenuFragment extends Fragment implements View.OnClickListener, MsgCountListener {

    /**
     * Inflated only on the first onCreateView call and reused after that; onDestroy detaches it
     * from its parent.
     */
    private View rootView;
    private ListView leftMenuList;
    private RelativeLayout headerLayout;
    private TextView nameView, integralView, eyeModeText, bindPhoneView;
    private ImageView headImageView, vipLogoView, eyeModeImage;
    private RelativeLayout headLayout;
    private SliderListAdapter sliderAdapter;
    /**
     * Entries shown in the list, in row order. It is filled from the saved SliderBean in
     * loadSidebar or from the server in loadUserInfo, and it is cleared and set to null in
     * onDestroy.
     */
    private List<SidebarData> sidebarData;
    private View integralIconView;
    /**
     * Set to today's yyyy-MM-dd string each time loadTaskInfo runs. That method's callback reads
     * the field, so the callback sees the value from the most recent call.
     */
    private String currentDate;
    /**
     * Created in onCreate, added to MessageCenter in onCreateView and removed in onDestroy.
     */
    private LeftMenuHandler messageHandler;
    /**
     * Receives the festival activity data after each successful slider response; it is skipped
     * while null.
     */
    private BottomMenuView.BottomMenuSelectListener festivalListener;
    /**
     * Disk cache that holds the earn-read task list; saveEarnReadTask fetches it again if it is
     * null.
     */
    private ACache cacheUtils;
    private AppPrefs prefs;
    /**
     * Given the user id after each successful slider load so that it can schedule its reporting.
     */
    private AppReportManager taskHelper;

    private static final int MAX_CACHE_SIZE = 12800;
    /**
     * Class-name suffix: a com. url ending with it logs an extra event before the activity is
     * launched.
     */
    private static final String JX_NEWS_PORTAL_ACTIVITY = "JXNewsEmbedPortalActivity";

    /**
     * Public no-argument constructor, which the platform needs in order to recreate the fragment.
     */
    public LeftMenuFragment() {
        super();
    }

    /**
     * Sets up the helpers that need no views. The handler is created only if none exists yet.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cacheUtils = ACache.get(GlobalApp.getInstance());
        if (messageHandler == null) messageHandler = new LeftMenuHandler(this);
        prefs = AppPrefs.getInstance();
        taskHelper = new AppReportManager();
    }

    /**
     * Inflates the layout on the first call only, but every call re-wires the views, shows the
     * saved sidebar and starts a server refresh with message_flag true, so the VIP popups may be
     * shown. The handler is added after the views exist because the methods its messages call
     * touch those views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.main_left_menu_layout, container, false);
        }
        initViews();
        loadUserInfo(true);
        MessageCenter.addHandler(messageHandler);
        return rootView;
    }

    /**
     * 初始化视图组件
     */
    private void initViews() {
        // Count updates arrive through updateMsgCount; onDestroy unregisters.
        MsgCountDispatcher.register(this);
        headerLayout = (RelativeLayout) rootView.findViewById(R.id.header_layout);
        View nightModeBtn = rootView.findViewById(R.id.night_mode_btn);
        nightModeBtn.setOnClickListener(this);
        eyeModeImage = (ImageView) rootView.findViewById(R.id.img_eye_mode);
        // The header is inflated separately and added to headerLayout, not to the ListView as a
        // list header.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.host_navigation_header, null);
        View headerRootLayout = headerView.findViewById(R.id.head_layout);
        headerRootLayout.setOnClickListener(this);
        headImageView = (ImageView) headerView.findViewById(R.id.navi_head_view);
        headLayout = (RelativeLayout) headerView.findViewById(R.id.navi_head_view_layout);
        vipLogoView = (ImageView) headerView.findViewById(R.id.iv_vip_logo);
        bindPhoneView = (TextView) headerView.findViewById(R.id.tv_bind_phonenumber);
        bindPhoneView.setOnClickListener(this);
        nameView = (TextView) headerView.findViewById(R.id.navi_name_view);
        nameView.setOnClickListener(this);
        integralView = (TextView) headerView.findViewById(R.id.navi_integral_view);
        integralIconView = headerView.findViewById(R.id.img_integral_view);
        View integralLayout = headerView.findViewById(R.id.integral_layout);
        integralLayout.setOnClickListener(this);
        headerLayout.addView(headerView);
        leftMenuList = (ListView) rootView.findViewById(R.id.slider_left_menu);
        sliderAdapter = new SliderListAdapter(GlobalApp.getInstance());
        leftMenuList.setAdapter(sliderAdapter);
        // Shows the last cached message count as the badge before any live update arrives. A
        // missing value leaves the badge untouched, and a non-numeric value is caught and printed.
        final String StandInSideMessageCount = ACache.get(getActivity()).getAsString("StandInsideMessage");
        if (!TextUtils.isEmpty(StandInSideMessageCount)) {
            try {
                int uiMessageSize = Integer.parseInt(StandInSideMessageCount);
                sliderAdapter.setBadgeCount(uiMessageSize);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Routes a tap by the item's url. The exact matches are checked first, then the prefixes
        // cx/, http, com. and set/, so an exact entry such as cx/user/myVip never reaches the
        // generic cx/ branch. After routing, the tap is logged by trackMenuClick and any notice
        // flag on the item is cleared.
        leftMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                // Taps made before any data is loaded do nothing.
                if (LeftMenuFragment.this.sidebarData == null || LeftMenuFragment.this.sidebarData.isEmpty())
                    return;
                // The row position includes any list headers, so their count is subtracted to get
                // the index into sidebarData.
                SidebarData itemData = sidebarData.get(position - leftMenuList.getHeaderViewsCount());
                if (itemData == null) return;
                String url = itemData.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    if ("cx/intShop/integralGetList".equals(url)) {
                        getActivity().startActivity(new Intent(getActivity(), IntegralRecordActivity.class));
                    } else if ("cx/user/myVip".equals(url)) {
                        Intent itent = new Intent(getActivity(), StartNewWebActivity.class);
                        String pos_vip = "my_vip_entry1";
                        // Both VIP entries open the same VIP center address; they differ only in
                        // the position tag they pass, which is my_vip_entry1 here.
                        itent.putExtra("url", UrlManager.getVipCenter("2527&1-1", pos_vip));
                        itent.putExtra("web_refresh_flag", 333);
                        startActivity(itent);
                    } else if (url.startsWith("cx/")) {
                        // Daily sign-in opens its own screen and returns early, so trackMenuClick
                        // and the notice reset below do not run for it.
                        if (url.equals("cx/user/dailySign")) {
                            IntentLauncher.openDailySign(getActivity());
                            return;
                        }
                        // A relative path is joined to the main server address with a slash, e.g.
                        // cx/user/toAbout becomes the main url plus /cx/user/toAbout, and extra
                        // query parameters are then appended.
                        String fullUrl = UrlManager.getUrlForMoreParams(UrlManager.getMainUrl() + "/" + url);
                        Intent webIntent;
                        // Addresses containing dbredirect need a logged-in user. Without one, a
                        // toast is shown and the method returns, which also skips click tracking
                        // and the notice reset.
                        if (url.contains("dbredirect")) {
                            if (GlobalApp.getInstance().getCurrentUser() == null) {
                                ToastUtils.showLong("请先登录！");
                                return;
                            }
                            LogService.getInstance().logEvent("2043", "1-1");
                            webIntent = new Intent(getActivity(), StartNewWebActivity.class);
                            webIntent.putExtra("duiba_from", 1);
                        } else if (url.contains("discover")) {
                            webIntent = new Intent(getActivity(), RecommendWebActivity.class);
                        } else {
                            webIntent = new Intent(getActivity(), StartNewWebActivity.class);
                        }
                        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        webIntent.putExtra("url", fullUrl);
                        if (getActivity() != null) {
                            getActivity().startActivity(webIntent);
                        }
                    } else if (url.startsWith("http")) {
                        String fullUrl = UrlManager.getUrlForMoreParams(url);
                        Intent webIntent = new Intent(getActivity(), StartNewWebActivity.class);
                        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        webIntent.putExtra("url", fullUrl);
                        if (getActivity() != null) {
                            getActivity().startActivity(webIntent);
                        }
                    } else if (url.startsWith("com.")) {
                        if (url.endsWith(JX_NEWS_PORTAL_ACTIVITY)) {
                            LogService.getInstance().logEvent("2018", "1-1");
                        }
                        // This one class name is swapped for another before the lookup, and the
                        // swap logs its own event.
                        if (url.equals("com.cysanor.lygamesdk.LyGameListActivity")) {
                            url = "com.cysanor.lbgamesdk.LbGameListActivity";
                            LogService.getInstance().logEvent("2516", "1-1");
                        }
                        // If the class is not found, the error is only printed and nothing opens,
                        // but the tap is still tracked below.
                        Class clz = null;
                        try {
                            clz = Class.forName(url);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (clz != null) {
                            Intent intent = new Intent(getActivity(), clz);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("from", "LeftMenu");
                            if (getActivity() != null) {
                                getActivity().startActivity(intent);
                            }
                            GlobalApp.getInstance().overridePageTransition(getActivity());
                        }
                    } else if (url.startsWith("set/setting")) {
                        Intent intent = new Intent(getActivity(), SettingActivity.class);
                        startActivity(intent);
                    } else if (url.startsWith("set/friends_share")) {
                        Intent recommendIntent = new Intent(getActivity(), QRCodeShareActivity.class);
                        // The share screen is started with an empty url extra.
                        recommendIntent.putExtra("url", "");
                        if (getActivity() != null) {
                            getActivity().startActivity(recommendIntent);
                        }
                    } else if (url.startsWith("set/suggest_back")) {
                        LogService.getInstance().logEvent("2514", "1-1");
                        Intent feedbackIntent = new Intent(getActivity(), StartNewWebActivity.class);
                        feedbackIntent.putExtra("url", UrlManager.geteedbackUrl());
                        if (getActivity() != null) {
                            getActivity().startActivity(feedbackIntent);
                        }
                    } else if (url.startsWith("set/myCenterVip")) {
                        LogService.getInstance().logEvent("2527", "1-1");
                        Intent itent = new Intent(getActivity(), StartNewWebActivity.class);
                        String pos_vip = "my_vip_entry2";
                        itent.putExtra("url", UrlManager.getVipCenter("2527&1-1", pos_vip));
                        itent.putExtra("web_refresh_flag", 333);
                        startActivity(itent);
                    }

                    // Runs for every non-empty url that did not return early, including urls that
                    // match no branch above. For example, set/bind_phone opens nothing but is
                    // still logged.
                    trackMenuClick(url);
                }
                // A tapped item with a pending notice is cleared, written back into the list and
                // the adapter, and the host is told about the change. The host is cast to
                // FrameActivity here.
                if (itemData.isNotice()) {
                    itemData.setIsNotice(0);
                    sidebarData.set(position - leftMenuList.getHeaderViewsCount(), itemData);
                    if (sliderAdapter != null) sliderAdapter.setSidebarData(sidebarData);
                    if (getActivity() != null)
                        ((FrameActivity) getActivity()).madeShelfMenuIsNotice(sidebarData);
                }
            }
        });
        // Fills the list from saved data before the network response arrives. eyeModeText is
        // looked up before updateEyeModeView, which reads it.
        loadSidebar();
        eyeModeText = (TextView) rootView.findViewById(R.id.txt_eye_mode);
        updateEyeModeView();
    }

    /**
     * When the screen-on setting is true, the toggle shows the night-mode label (夜间模式) with the
     * night icon; otherwise it shows the day-mode label (日间模式) with the light icon. It needs the
     * views found by initViews.
     */
    public void updateEyeModeView() {
        if (ReadSettings.getInstance().isScreenOn()) {
            eyeModeText.setText("夜间模式");
            eyeModeImage.setImageResource(R.drawable.icon_night);
        } else {
            eyeModeText.setText("日间模式");
            eyeModeImage.setImageResource(R.drawable.icon_left_light);
        }
    }

    /**
     * Public entry point that lets other classes redraw the toggle after the setting changes.
     */
    public void refreshEyeMode() {
        updateEyeModeView();
    }

    /**
     * 加载侧边栏视图
     */
    private void loadSidebar() {
        // The header is refreshed on every call, whether or not the list changes.
        updateHeaderInfo();
        // Saved slider data is used only when nothing is loaded yet, so fresh server data placed
        // in sidebarData by loadUserInfo is not overwritten by the older saved copy.
        if (sidebarData == null || sidebarData.isEmpty()) {
            SliderBean sliderBean = GlobalApp.getInstance().loadSliderBean();
            if (sliderBean != null) {
                sidebarData = sliderBean.getData();
                SearchManager.getInstance().setKeywords(sliderBean.getHotWords());
            }
        }
        // Removes at most one entry and returns right after the removal, so the for-each loop
        // never goes on over a list it has just changed. When GameSdkChecker.isGameSdkAvailable() is true, nothing is removed.
        removeGameSidebar();
        if (sidebarData != null && !sidebarData.isEmpty()) {
            if (sliderAdapter != null) sliderAdapter.setSidebarData(sidebarData);
            // Called only once the list has data, and only when the host is a FrameActivity.
            if (getActivity() instanceof FrameActivity) {
                ((FrameActivity) getActivity()).jumpDuibaWeb();
            }
        }
        // The host is told the notice state even when sidebarData is null or empty.
        if (getActivity() != null)
            ((FrameActivity) getActivity()).madeShelfMenuIsNotice(sidebarData);
    }

    public void removeGameSidebar() {
        // The entry is matched by its display name 快乐小游戏, so an entry the server sends under
        // another name stays in the list.
        if (!GameSdkChecker.isGameSdkAvailable()) {
            if (sidebarData == null) return;
            for (SidebarData data : sidebarData) {
                if (!TextUtils.isEmpty(data.getName()) && data.getName().equals("快乐小游戏")) {
                    sidebarData.remove(data);
                    return;
                }
            }
        }
    }

    /**
     * Counts decimal digits by recursion, e.g. 245 gives 1 + countDigits(24) = 1 + 1 +
     * countDigits(2) = 3. Zero and negative numbers give 1.
     */
    private int countDigits(int num) {
        return num >= 10 ? 1 + countDigits(num / 10) : 1;
    }

    /**
     * Fills the header from the locally saved user, not from the network. With no user, it shows
     * the login prompt and passes an empty login time to the host.
     */
    private void updateHeaderInfo() {
        AccountData user = GlobalApp.getInstance().getCurrentUser();
        if (user != null) {
            if (!TextUtils.isEmpty(user.getLogo())) {
                headLayout.setBackgroundResource(R.drawable.bg_user_left_head_image);
                ImageLoader.getInstance().displayImage(user.getLogo(), headImageView, GlobalApp.getInstance().getSliderHeaderOptions());
            } else {
                headLayout.setBackgroundResource(R.drawable.transparent_background);
                headImageView.setImageResource(R.drawable.img_slider_header);
            }
            nameView.setText(user.getNickName());
            nameView.setBackgroundColor(Color.TRANSPARENT);
            integralView.setVisibility(View.VISIBLE);
            // A bound account gets a formatted string with the login count. The count's digits,
            // starting at character 4, are enlarged 1.4 times and made bold; e.g. a count of 37
            // has two digits, so characters 4 up to 6 (exclusive) are styled.
            if (user.getIsBind() != 0) {
                SpannableString ss = new SpannableString(GlobalApp.getInstance().getString(R.string.txt_multiple_info, "" + user.getLoginNum()));
                ss.setSpan(new RelativeSizeSpan(1.4f), 4, countDigits(user.getLoginNum()) + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new StyleSpan(Typeface.BOLD), 4, countDigits(user.getLoginNum()) + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                integralView.setText(ss);
                integralIconView.setVisibility(View.VISIBLE);
            } else {
                integralIconView.setVisibility(View.INVISIBLE);
                integralView.setText("绑定手机，书架书籍不丢失");
            }
            integralView.setOnClickListener(this);
            integralIconView.setOnClickListener(this);
            String lastLoginTime = user.getLastLoginTime();
            // Passes the host the last login time from the saved user.
            if (getActivity() != null)
                ((FrameActivity) getActivity()).initLoginInfo(lastLoginTime);
            // The VIP badge is removed from the layout (GONE) for non-VIP users.
            vipLogoView.setVisibility(user.isVip() ? View.VISIBLE : View.GONE);
        } else {
            headLayout.setBackgroundResource(R.drawable.transparent_background);
            // onClick compares the name view against this same login text to tell a logged-out
            // header from a logged-in one.
            nameView.setText(GlobalApp.getInstance().getString(R.string.txt_login));
            nameView.setBackgroundResource(R.drawable.navi_name_unlogin_background);
            integralView.setVisibility(View.INVISIBLE);
            integralIconView.setVisibility(View.INVISIBLE);
            if (getActivity() != null)
                ((FrameActivity) getActivity()).initLoginInfo("");
        }
    }

    /**
     * 加载用户信息
     *
     * @param message_flag
     */
    private void loadUserInfo(final boolean message_flag) {
        // Offline, a toast is shown and the list is redrawn from saved data only. Online, the
        // slider response carries the user, the default books, the ad interval, the sidebar
        // entries, the hot words, the festival data and the popups.
        if (DeviceInfo2.isOnline()) {
            NetworkApi.getSliders(new ResponseCallback() {
                @Override
                public void onResponse(Object result, RequestDataException exception) {
                    onSliderLoaded((SliderBean) result, exception);
                }

                public void onSliderLoaded(SliderBean sliderBean, RequestDataException exception) {
                    // On a request error only a toast is shown. In every case, the list is redrawn
                    // at the end if the activity is still alive.
                    if (exception == null) {
                        // The body is applied only when the code is 0 and the activity is alive,
                        // because it updates views and starts screens.
                        if (sliderBean != null && getActivity() != null && !getActivity().isFinishing() && sliderBean.getCode() == 0) {
                            AccountData accountData = sliderBean.getUser();
                            if (accountData != null) {
                                // The bind-phone link is shown only for unbound accounts.
                                bindPhoneView.setVisibility(accountData.getIsBind() != 0 ? View.GONE : View.VISIBLE);
                                // The saved user is what updateHeaderInfo reads when loadSidebar
                                // runs at the end of this callback.
                                GlobalApp.getInstance().saveUser(accountData);
                                CommonApp.getInstance().setUserId("" + accountData.getId());
                                CommonApp.getInstance().setEnabled(accountData.isVip());
                            }
                            // When the server sends default books, they are written to the shelf
                            // database. Otherwise the shelf is synced from the cloud instead.
                            List<DefaultBook> defaultBoolList = sliderBean.getDefaultBooklist();
                            if (defaultBoolList != null && defaultBoolList.size() != 0) {
                                // With the package flag set, the whole shelf is cleared first so
                                // that the default books replace it. A failed clear is printed and
                                // saving continues.
                                if (sliderBean.isPackageFlag()) {
                                    try {
                                        GlobalApp.getDbManager().clearShelfData();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // All books share one base time, and each later book is one second
                                // older; e.g. the third book gets base − 2000 ms. The shelf
                                // therefore keeps the server's order when sorted by last read
                                // time.
                                long lastReadTime = System.currentTimeMillis();
                                for (int i = 0; i < defaultBoolList.size(); i++) {
                                    DefaultBook defaultBook = defaultBoolList.get(i);
                                    ShelfBook shelfBook = new ShelfBook();
                                    shelfBook.setBookId(defaultBook.getBookId());
                                    shelfBook.setBookName(defaultBook.getBookName());
                                    shelfBook.setAuthorName(TextUtils.isEmpty(defaultBook.getBookAuthor()) ? "" : defaultBook.getBookAuthor());
                                    shelfBook.setBookImgUrl(defaultBook.getImgUrl());
                                    shelfBook.setStatus("" + defaultBook.getBookStatus());
                                    shelfBook.setLastReadTime(lastReadTime - i * 1000);
                                    // A status above 0 maps to an off status of 0; anything else
                                    // maps to 1.
                                    shelfBook.setOffStatus(defaultBook.getStatus() > 0 ? 0 : 1);
                                    shelfBook.setCustomBookType(IBook.BookType.Type_IxneRen);
                                    // Each book is saved on its own, and a failure on one is
                                    // printed while the loop continues.
                                    try {
                                        GlobalApp.getDbManager().saveShelfBook(JsonUtils.toJson(shelfBook));
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Message code 513 is sent within the process only after the loop,
                                // so listeners see the full set of saved books.
                                Message msg = new Message();
                                msg.what = 513;
                                MessageCenter.dispatchLocally(msg);
                            } else {
                                CloudShelfSync.startThreadIfNeeded().syncFromCloud(getActivity(), false);
                            }
                            int tailAdInterval = sliderBean.getIntervalTime();
                            GlobalApp.getInstance().setTailAdInterval(tailAdInterval);
                            // Task reporting and the daily task download start only when the
                            // response includes a user.
                            if (accountData != null) {
                                taskHelper.setUserIdAndScheduleReport("" + accountData.getId());
                                loadTaskInfo("" + accountData.getId());
                            }
                            checkReadTimeTasks();
                            AdManager.requestShieldConfig();
                            // An empty or missing entry list leaves both the saved copy and
                            // sidebarData as they were, so the list keeps its old content.
                            List<SidebarData> sidebar = sliderBean.getData();
                            if (sidebar == null) sidebar = new ArrayList<>();
                            if (sidebar != null && !sidebar.isEmpty()) {
                                GlobalApp.getInstance().saveSliderBean(sliderBean);
                                sidebarData = sidebar;
                            }
                            if (festivalListener != null) {
                                festivalListener.onMenuSelected(sliderBean.getFestivalActivities());
                            }
                            SearchManager.getInstance().setKeywords(sliderBean.getHotWords());
                            // Popups are considered only on the first load from onCreateView;
                            // reloads from a tap or from the handler pass false.
                            if (message_flag) {
                                if (getActivity() instanceof FrameActivity) {
                                    ((FrameActivity) getActivity()).getVip(sliderBean.getPopup());
                                }
                                // The VIP expiry reminder is shown for a VIP user only when the
                                // response has no popup and the popup status is not 0. It shows
                                // once per charge-date and status pair, because a key such as
                                // chargeDate-2 is flagged in prefs before the reminder opens.
                                if (getActivity() instanceof FrameActivity && accountData != null && (accountData.isVip() && (sliderBean.getPopup() == null && accountData.getVipPopupStatus() != 0) && !AppPrefs.getInstance().getFlag(accountData.getChargeVipDate() + "-" + accountData.getVipPopupStatus()))) {
                                    AppPrefs.getInstance().setFlagTrue(accountData.getChargeVipDate() + "-" + accountData.getVipPopupStatus());
                                    ((FrameActivity) getActivity()).getVipExpireRemind();
                                }
                            }
                        }
                    } else {
                        ToastUtils.showLong(R.string.txt_get_userinfo_fail);
                    }
                    // loadSidebar runs after the response whatever the outcome, so the header
                    // reflects the newly saved user.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        loadSidebar();
                    }
                }
            });
        } else {
            ToastUtils.showLong(R.string.txt_network_exception);
            loadSidebar();
        }
    }

    /**
     * 获取任务基本信息
     *
     * @param userId
     */
    private void loadTaskInfo(final String userId) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        currentDate = format.format(new Date());
        // The cache file path is the prefix followed directly by the date and the user id, with no
        // separator.
        String path = GlobalConstants.READ_TASK_PATH_PREFIX + currentDate + userId;
        File file = new File(path);
        String json = FileTotalUtils.getInstance().readFile(path, "utf-8");
        // Skips the request when today's flag is set for this user and the file exists with
        // content, so the task list is fetched at most once per user per day.
        if (prefs.isReadTaskFlag("" + userId, currentDate) && file.exists() && !TextUtils.isEmpty(json)) return;
        // Offline, nothing is fetched and no toast is shown.
        if (DeviceInfo2.isOnline()) {
            NetworkApi.getTaskInfo(userId, new ResponseCallback() {
                @Override
                public void onResponse(Object result, RequestDataException exception) {
                    onTaskInfoLoaded((TaskInfoBean) result, exception);
                }

                public void onTaskInfoLoaded(TaskInfoBean taskInfoBean, RequestDataException exception) {
                    try {
                        // A null body leaves the old file and the flag untouched.
                        if (taskInfoBean == null || prefs == null) return;
                        // The old file is deleted before the flag is set and new data is saved. A
                        // response with no data therefore marks the day done but leaves no file,
                        // so the check above fails and the next call asks again.
                        EarnMoneyUtil.TaskUtils.deleteTaskFile(userId);
                        prefs.setReadTaskFlag(userId, currentDate, true);
                        if (taskInfoBean.getData() != null) {
                            EarnMoneyUtil.TaskUtils.saveTasks(userId, taskInfoBean.getData(), currentDate);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Asks the server for read-time tasks and stores them through saveEarnReadTask, setting the
     * matching flags.
     */
    private void checkReadTimeTasks() {
        AppPrefs prefs = AppPrefs.getInstance();
        String dateSign = prefs.getEarnTaskDateSignSync();
        boolean isException = prefs.isEarnTaskFlag();
        boolean isLiveTaskException = prefs.isLiveEarnTaskFlag();
        // Skips the request if either flag is already set, or if a date sign is stored and either
        // counter for it is above 0.
        if (isException || isLiveTaskException || (!TextUtils.isEmpty(dateSign) && (prefs.getIntOrZero(dateSign) > 0 || prefs.getLiveTaskTime(dateSign) > 0)))
            return;
        if (DeviceInfo2.isOnline()) {
            NetworkApi.getTaskValid(new ResponseCallback() {
                @Override
                public void onResponse(Object result, RequestDataException exception) {
                    onTaskValidated((TaskValidData) result, exception);
                }

                public void onTaskValidated(TaskValidData validData, RequestDataException exception) {
                    // An error response, a non-zero code or an empty list ends the callback
                    // without any change.
                    if (validData == null || validData.getCode() != 0 || validData.getData() == null || validData.getData().isEmpty()) {
                        return;
                    }
                    List<EarnReadTimeData> mList = validData.getData();
                    if (mList != null) {
                        // Every task is added to the cache. Type 1 sets the earn flag and
                        // refreshes an ad update flag, type 3 sets the live flag, and type 2 is
                        // only stored. Once a flag is set, later calls return early at the check
                        // above.
                        for (EarnReadTimeData data : mList) {
                            saveEarnReadTask(data);
                            if (data.getType() == 1) {
                                AppPrefs.getInstance().setEarnTaskFlag(true);
                                LogService.getInstance().refreshAdUpdateFlag();
                            } else if (data.getType() == 2) {
                            } else if (data.getType() == 3) {
                                AppPrefs.getInstance().setLiveEarnTaskFlag(true);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 保存获取的浏览任务
     *
     * @param data
     */
    private void saveEarnReadTask(EarnReadTimeData data) {
        // Adds the task to the cached list under earn_read_task_key unless a task with the same id
        // is already there; a duplicate is dropped, not replaced. The whole bean is written back
        // on each call.
        if (cacheUtils == null) cacheUtils = ACache.get(GlobalApp.getInstance());
        EarnReadTimeBean bean = (EarnReadTimeBean) cacheUtils.getAsObject("earn_read_task_key");
        if (bean == null) {
            bean = new EarnReadTimeBean();
            List<EarnReadTimeData> mList = new ArrayList<>();
            mList.add(data);
            bean.setData(mList);
        } else {
            List<EarnReadTimeData> mList = bean.getData();
            int index = indexOfTask(mList, data.getId());
            if (index < 0) {
                mList.add(data);
            }
            bean.setData(mList);
        }
        cacheUtils.put("earn_read_task_key", bean);
    }

    /**
     * Linear search by task id that returns the index of the first match. It returns -1 for a null
     * or empty list or when nothing matches, and it skips null entries.
     */
    public int indexOfTask(List<EarnReadTimeData> data, int taskId) {
        if (data == null || data.isEmpty()) return -1;
        for (int i = 0; i < data.size(); i++) {
            EarnReadTimeData mTask = data.get(i);
            if (mTask != null && mTask.getId() == taskId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Undoes the registrations made in initViews and onCreateView and releases the adapter. Each
     * field is nulled so later callbacks find nothing to update.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MsgCountDispatcher.unregister(this);
        MessageCenter.removeHandler(messageHandler);
        messageHandler = null;
        if (sidebarData != null) {
            sidebarData.clear();
            sidebarData = null;
        }
        if (sliderAdapter != null) {
            sliderAdapter.release();
            sliderAdapter = null;
        }
        // Detaching rootView from its parent keeps the view, which onCreateView reuses, from being
        // attached to two parents.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    /**
     * Called by the dispatcher with a new count; it is ignored once onDestroy has released the
     * adapter.
     */
    @Override
    public void updateMsgCount(int msgCount) {
        if (null != sliderAdapter) {
            sliderAdapter.setBadgeCount(msgCount);
        }
    }

    /**
     * These lifecycle overrides only call super.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Handles the header and toggle views by id; the list rows use their own item listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_layout:
            case R.id.navi_name_view:
                AccountData accountData = GlobalApp.getInstance().getCurrentUser();
                String mUrl = UrlManager.getNewMyCenterUrl();
                // With no saved user, tapping resets the name to the login text and reloads user
                // info without popups.
                if (accountData == null) {
                    nameView.setText(GlobalApp.getInstance().getString(R.string.txt_login));
                    loadUserInfo(false);
                } else {
                    // An unbound user first sees a bind dialog. Skipping it continues the way a
                    // bound user's tap does, and choosing to bind starts phone verification.
                    if (accountData.getIsBind() == 0) {
                        BindAccountDialog dialog = BindAccountDialog.newInstance(1);
                        dialog.setListener(new BindAccountDialog.BindAccountListener() {
                            @Override
                            public void onSkip() {
                                LogService.getInstance().logEvent("2523", "1-2");
                                String url = UrlManager.getNewMyCenterUrl();
                                // While the name shows the login text, only the sidebar is
                                // reloaded; otherwise the personal center page opens.
                                if (nameView.getText().equals(GlobalApp.getInstance().getString(R.string.txt_login))) {
                                    loadSidebar();
                                } else {
                                    Intent webIntent = new Intent(getActivity(), StartNewWebActivity.class);
                                    webIntent.putExtra("url", url);
                                    if (getActivity() != null) {
                                        getActivity().startActivity(webIntent);
                                    }
                                }
                            }

                            @Override
                            public void onBindPhone() {
                                LogService.getInstance().logEvent("2523", "1-3");
                                MobVerifyUtils.startVerify(getActivity(), "2523", "1-3");
                            }
                        });
                        LogService.getInstance().logEvent("2523", "1-1");
                        dialog.show(getActivity());
                    } else {
                        if (nameView.getText().equals(GlobalApp.getInstance().getString(R.string.txt_login))) {
                            loadSidebar();
                        } else {
                            Intent webIntent = new Intent(getActivity(), StartNewWebActivity.class);
                            webIntent.putExtra("url", mUrl);
                            if (getActivity() != null) {
                                getActivity().startActivity(webIntent);
                            }
                        }
                    }
                }
                break;
            case R.id.img_integral_view:
            case R.id.integral_layout:
            case R.id.navi_integral_view:
                // All three points views open the same rules page, wrapped by getCommonUrl.
                String integralurl = UrlManager.getIntegralRulesUrl();
                Intent webIntent = new Intent(getActivity(), StartNewWebActivity.class);
                webIntent.putExtra("url", UrlManager.getCommonUrl(integralurl));
                if (getActivity() != null) {
                    getActivity().startActivity(webIntent);
                }
                break;
            case R.id.night_mode_btn:    //夜间模式
                // The toggle does not change the setting here. It broadcasts message 1284 to other
                // processes, carrying the opposite of the current screen-on value as a Boolean.
                Message message = Message.obtain(null, 1284);
                boolean isscreenon = !ReadSettings.getInstance().isScreenOn();
                message.obj = Boolean.valueOf(isscreenon);
                MessageCenter.broadcastToOtherProcesses(message);
                break;
            case R.id.tv_bind_phonenumber:
                LogService.getInstance().logEvent("2522", "1-1");
                // Starts phone verification in login mode from the bind link.
                MobVerifyUtils.startVerify(getActivity(), "2522", "1-1", "", "login");
                break;
        }
    }

    /**
     * 自定义Handler用于处理其它线程传来的数据
     */
    private static class LeftMenuHandler extends Handler {

        /**
         * Weak reference, so a queued message does not keep a destroyed fragment reachable.
         */
        private WeakReference<LeftMenuFragment> fragmentRef;

        public LeftMenuHandler(LeftMenuFragment fragment) {
            // Bound to the main looper, so its messages are handled on the UI thread whatever
            // thread sends them.
            super(Looper.getMainLooper());
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LeftMenuFragment fragment = fragmentRef == null ? null : fragmentRef.get();
            // Messages that arrive after the fragment is collected or its activity is gone or
            // finishing are dropped.
            if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing())
                return;
            // Code 1537 reloads user info without popups, code 1288 redraws from the current data,
            // and other codes are ignored.
            switch (msg.what) {
                case 1537:
                    fragment.loadUserInfo(false);
                    break;
                case 1288:
                    fragment.loadSidebar();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only responses that arrive after this is set pass their festival data on; a null listener
     * turns that step off.
     */
    public void setFestivalListener(BottomMenuView.BottomMenuSelectListener listener) {
        this.festivalListener = listener;
    }

    /**
     * Maps a trimmed menu url to a logging event. Urls not listed, and cx/user/toAbout, log
     * nothing.
     */
    private void trackMenuClick(String url) {
        url = url.trim();
        if ("cx/user/myVip".equals(url)) {
            LogService.getInstance().logEvent("2527", "1-1");
        } else if ("cx/intShop/duibashop".equals(url)) {
            LogService.getInstance().logEvent("2503", "1-1");
        } else if ("cx/intShop/integralGetList".equals(url)) {
            LogService.getInstance().logEvent("2504", "1-1");
        } else if ("set/bind_phone".equals(url)) {
            LogService.getInstance().logEvent("2505", "1-1");
        } else if ("set/bind_weixin".equals(url)) {
            LogService.getInstance().logEvent("2506", "1-1");
        } else if ("set/friends_share".equals(url)) {
            LogService.getInstance().logEvent("2513", "1-1");
        } else if ("set/check_update_app".equals(url)) {
            LogService.getInstance().logEvent("2509", "1-1", GlobalApp.getInstance().getVersionName());
        } else if ("cx/user/toAbout".equals(url)) {
        } else if ("com.ixneren.reader.ui.RecentlyReadActivity".equals(url)) {
            LogService.getInstance().logEvent("2500", "1-1");
        } else if ("com.ixneren.setting.SettingActivity".equals(url)) {   //设置中心
            LogService.getInstance().logEvent("2510", "1-1");
        } else if ("com.ixneren.reader.ui.TaskCenterActivity".equals(url)) {
            LogService.getInstance().logEvent("2515", "1-1");
        }
    }

}
