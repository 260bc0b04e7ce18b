/*
 * Runs the app's home screen: a sliding-drawer activity whose bottom menu switches among the
 * bookshelf, boutique, stacks and make-money fragments, which are hidden and shown by tag rather
 * than recreated. onCreate starts the reader service, binds the chapter download service, builds
 * the views and drawer, registers FrameHandler with MessageCenter, and starts the VIP info
 * repository and the template-dialog config request. Their results come back through the VIP
 * listener and the handler. These then choose among the user-trust, gift-bag, VIP-expiry,
 * version-update and template dialogs, using shared flags so a dialog that arrives while another
 * is showing is deferred or dropped. The activity also runs bookshelf multi-select through the
 * static ShelfBookCache, routes deep links and web jumps carried in intent extras, and keeps a
 * capped cache of recently opened voice books.
 */
package com.ixneren.reader.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.bytedance.bdtracker.LogUtil;
import com.bytedance.bdtracker.AppInstallWatcher;
import com.bytedance.bdtracker.MultiThreadSupportManager;
import com.bytedance.bdtracker.BoardUtils;
import com.bytedance.bdtracker.VipInfoRepository;
import com.bytedance.bdtracker.CloudShelfSync;
import com.bytedance.bdtracker.MsgCountListener;
import com.bytedance.bdtracker.MsgCountDispatcher;
import com.bytedance.bdtracker.MobVerifyUtils;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.utils.AdPlaceholder;
import com.ixneren.ads.view.AdvtisementShelfPopupView;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.aidl.ShelfBookGroup;
import com.ixneren.dbservice.aidl.VoiceLogItem;
import com.ixneren.dbservice.entity.AccountData;
import com.ixneren.dbservice.entity.AddShelfData;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.dbservice.entity.SOURCE_TYPE;
import com.ixneren.player.service.PlayerServiceManager;
import com.ixneren.player.widget.PlayerSuspendControllerView;
import com.ixneren.reader.index.entity.BookShelfVipInfo;
import com.ixneren.reader.index.entity.LiveTab;
import com.ixneren.reader.index.entity.SidebarData;
import com.ixneren.reader.index.fragment.BaseMainPageFragment;
import com.ixneren.reader.index.fragment.BookRankingsFragment;
import com.ixneren.reader.index.fragment.BookShelfFragment;
import com.ixneren.reader.index.fragment.BookStoreFragment;
import com.ixneren.reader.index.fragment.CompetitiveFragment;
import com.ixneren.reader.index.fragment.FragmentTabIndex;
import com.ixneren.reader.index.fragment.LeftMenuFragment;
import com.ixneren.reader.index.fragment.SearchFragment;
import com.ixneren.reader.index.view.IndexGuideView;
import com.ixneren.reader.search.SearchActivity;
import com.ixneren.reader.ui.dialog.CommonGiftBagDialog;
import com.ixneren.reader.ui.dialog.ReadVipPermissionDialog;
import com.ixneren.reader.ui.dialog.SampleConfirmDialog;
import com.ixneren.reader.ui.dialog.UserTrustDialog;
import com.ixneren.reader.ui.dialog.VersionUpdateDialog;
import com.ixneren.reader.ui.util.AppPrefs;
import com.ixneren.reader.ui.util.BookShelfManager;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.ui.util.ShelfBookCache;
import com.ixneren.reader.ui.util.ShelfSyncManager;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.ShelfBooksGroupLayout;
import com.ixneren.reader.ui.view.StartNewWebActivity;
import com.ixneren.reader.ui.view.dialog.TemplateDialog;
import com.ixneren.reader.ui.view.dialog.TemplateDialogManager;
import com.ixneren.reader.ui.view.widget.BottomMenuView;
import com.ixneren.reader.ui.view.widget.RoundCornerFrameLayout;
import com.ixneren.reader.util.AppReportManager;
import com.ixneren.reader.util.DateUtils2;
import com.ixneren.reader.util.MessageCenter;
import com.ixneren.reader.util.encrypt.ClientDataUploader;
import com.ixneren.readerapi.ReaderService;
import com.ixneren.readerapi.content.ChapterDownloadManager;
import com.ixneren.readerapi.content.DownloadState;
import com.ixneren.readerapi.entity.BookRecentlyInfoNew;
import com.ixneren.readerapi.entity.VersionInfo;
import com.ixneren.readerapi.network.AppApiRequest;
import com.ixneren.readerapi.network.BookNetwork;
import com.ixneren.readerapi.network.ErrorMsgException;
import com.ixneren.readerapi.network.JsonParser2;
import com.ixneren.readerapi.network.NetworkUtils;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.NetworkApi;
import com.ixneren.readerapi.network.request.ParamRequestSpec;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.network.request.ResponseCallback;
import com.ixneren.readerapi.utils.ACache;
import com.ixneren.readerapi.utils.DensityUtils;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.cysanor.voicebook.common.CommonApp;
import com.cysanor.voicebook.player.service.PlayServiceIntent;
import com.cysanor.voicebook.voicebook.voicedetail.activity.VoiceDetailActivity;
import com.cysanor.voicebook.voicebook.voicedetail.entity.VoiceDetailInfo;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.mianfeia.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页 activity，底部切换各个 fragment
 */
public class FrameActivity extends SlidingFragmentActivity
        implements View.OnClickListener, MsgCountListener, CommonApp.VoiceCallBack, Serializable {
    /**
     * Intent extra key for the tab to open. onNewIntent maps 0, 1, 4 and 8 to tabs, and any other
     * value to the bookshelf. onResume acts only on 1, 4, 5 and 8, then removes the extra.
     */
    public static final String JUMP_FLAG = "flag";
    /**
     * Holds a VipInfoRepository. The listener is added in onCreate; in onDestroy it is removed,
     * the repository's thread is quit and the field is nulled.
     */
    private VipInfoRepository mBookShelfManager;
    private static final String TAG = FrameActivity.class.getSimpleName();
    public static final String JUMP_EXTRA_FLAG = "exra";
    /**
     * Last non-null VIP bean passed to getVip. The status-check listener clears it, and the trust
     * dialog's onAgree reads it to show a gift bag that was deferred.
     */
    public BookShelfVipInfo.DataBean vipInfos;
    /**
     * Set by FrameHandler for message 1025 even when the dialog is deferred, so the trust dialog's
     * onAgree can show the update later.
     */
    public VersionInfo versionInfo;
    public static final String JUMP_EXTRA_TYPE = "TYPE";
    /**
     * Static handle to the live activity, set in onCreate and cleared in onDestroy, so the static
     * fetchDownloadState can reach the bound download service.
     */
    private static FrameActivity mInstance;
    //抽屉中心
    private RoundCornerFrameLayout mainLayout;
    private SlidingMenu slidingMenu;
    private BookShelfFragment mShelfFragment;
    private CompetitiveFragment mCompFragment;
    private BookStoreFragment mRankFragment;
    private BookRankingsFragment mEarnFragment;
    /**
     * The tab fragment currently shown. setCurrentView hides it before showing the next one,
     * onActivityResult forwards results to it, and onBackPressed branches on its type.
     */
    private BaseMainPageFragment mLastFragment;
    private LeftMenuFragment mLeftFragment;
    private IndexGuideView mGuideView;
    private RelativeLayout mBottomLayout;
    private BottomMenuView buttomView;
    private LinearLayout menuLayout;
    private ImageView mOverlay;
    private View mCurrentLayout;
    private RelativeLayout mShelfMove;
    private TextView mBookMoveCountView;
    private RelativeLayout mShelfDelete;
    private TextView mBookDeleteCountView;
    private ShelfBooksGroupLayout mGroupLayout;
    /**
     * Main-looper handler, created only once in onCreate. It receives MessageCenter broadcasts and
     * also posts the delayed drawer-layer animations. onDestroy unregisters it, cancels its
     * pending work and nulls it.
     */
    private FrameHandler mHandler;
    private AppPrefs settingsPrefs;
    private ScreenMask mNightHelper;
    /**
     * Tab selected in initView. Fragments for other tabs are created with newInstance(true), and
     * the tab shown first gets false.
     */
    private FragmentTabIndex firstInitIndex;
    private AdvtisementShelfPopupView mShelfDialog;
    private PlayerSuspendControllerView mSusView;
    private boolean hasTips;
    /**
     * Download service instance, non-null only between onServiceConnected and
     * onServiceDisconnected. Until the connection arrives, download state queries return null.
     */
    private ChapterDownloadManager mRemoteService;
    private ACache mACache;
    private BookRecentlyInfoNew bookRecentlyInfo;
    /**
     * Alias to the recently-read map inside bookRecentlyInfo, refreshed on each saveRecentInfo
     * call.
     */
    private LinkedHashMap<String, BookRecentlyInfoNew.BookRecentlyInfoBeanNew> map;
    private LiveTab liveTab;
    /**
     * Set only in showExitDialog. If there is no current user it keeps its previous value.
     */
    boolean isBind = false;
    private boolean mDownloadBound = false;
    private AppReportManager appUtils;
    private CommonApp commonApp;
    private Animation mSelectMenuHideAni;
    private Animation mSelectMenuShowAni;
    private boolean isdraw = true;

    /**
     * Builds a launch intent that carries only the tab flag. NEW_TASK lets non-activity contexts
     * use it, and CLEAR_TOP removes activities stacked above an existing FrameActivity.
     */
    public static Intent instance(Context context, int flag) {
        Intent mIntent = new Intent(context, FrameActivity.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.putExtra(JUMP_FLAG, flag);
        return mIntent;
    }

    /**
     * A flag of 0 is rewritten to 8 because onResume reads a missing extra as 0 and ignores it,
     * while 8 makes it select the bookshelf. The extra string and type are stored under
     * JUMP_EXTRA_FLAG and JUMP_EXTRA_TYPE.
     */
    public static Intent instance(Context context, int flag, String exra, String type) {
        if (flag == 0) {
            flag = 8;
        }
        Intent mIntent = new Intent(context, FrameActivity.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.putExtra(JUMP_FLAG, flag);
        mIntent.putExtra(JUMP_EXTRA_FLAG, exra);
        mIntent.putExtra(JUMP_EXTRA_TYPE, type);
        return mIntent;
    }

    /**
     * Scale and translation values from the last animatorLeftContent call. The same method
     * recomputes them on every drawer scroll.
     */
    private Float startFloatScaleY;
    private float startFloatScale = 0;
    private float startFloatTransX = 0;
    private long eggs_when = 0;
    private int eggs_times = 0;
    /**
     * Time of the last web jump in jumpDuibaWebFromClipBoard or jumpDuibaWebFromDeeplink. Either
     * jump is refused within 10 seconds of it.
     */
    private long lastTime = 0; //跳转时间
    /**
     * Both URLs come from launch or new-intent extras and are nulled once used, so each jump fires
     * at most once.
     */
    private String mDuibaShareUrl = null;
    private String mDuibaUrl = null;

    /**
     * Static entry point for other screens. It returns null when no FrameActivity exists, when the
     * download service is not yet connected, or when the remote query fails.
     */
    public static DownloadState fetchDownloadState(String bookID) {
        DownloadState reportState = null;
        if (null != mInstance) {
            reportState = mInstance.getDownloadState(bookID);
        }
        return reportState;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set first, because initView and the sliding-menu setup below look up
        // views in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.host_layout);
        // startService is wrapped because the platform can throw when a service is started while
        // the app is not allowed to run in the background. On failure the stack trace is printed
        // and setup continues.
        try {
            startService(new Intent(this, ReaderService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registers for unread-message counts delivered to updateMsgCount; onDestroy unregisters.
        MsgCountDispatcher.register(this);
        mDuibaShareUrl = getIntent().getStringExtra("duiba_share_url");
        mDuibaUrl = getIntent().getStringExtra("duiba_url");
        AdPlaceholder.doNothing();
        // Published before the download service binds, so fetchDownloadState can run as soon as
        // mRemoteService connects.
        mInstance = this;

        // After a restore, the FragmentManager re-attaches the tab fragments under their enum-name
        // tags, but the member fields start null. setCurrentView will therefore add fresh
        // instances, so the restored ones are hidden here to keep them from showing underneath.
        // Each tag matches the fragmentTabIndex.name() used when setCurrentView adds a fragment.
        if (null != savedInstanceState) {//隐藏从保存状态中恢复的fragment
            Fragment baseMainPageFragment = getSupportFragmentManager()
                    .findFragmentByTag(FragmentTabIndex.BOOKSHELF.name());
            if (null != baseMainPageFragment) {
                getSupportFragmentManager().beginTransaction()
                        .hide(baseMainPageFragment)
                        .commitAllowingStateLoss();
            }
            baseMainPageFragment = getSupportFragmentManager()
                    .findFragmentByTag(FragmentTabIndex.BOUTIQUE.name());
            if (null != baseMainPageFragment) {
                getSupportFragmentManager().beginTransaction()
                        .hide(baseMainPageFragment)
                        .commitAllowingStateLoss();
            }
            baseMainPageFragment = getSupportFragmentManager()
                    .findFragmentByTag(FragmentTabIndex.LIVE.name());
            if (null != baseMainPageFragment) {
                getSupportFragmentManager().beginTransaction()
                        .hide(baseMainPageFragment)
                        .commitAllowingStateLoss();
            }
            baseMainPageFragment = getSupportFragmentManager()
                    .findFragmentByTag(FragmentTabIndex.BOOK_STACKS.name());
            if (null != baseMainPageFragment) {
                getSupportFragmentManager().beginTransaction()
                        .hide(baseMainPageFragment)
                        .commitAllowingStateLoss();
            }
            baseMainPageFragment = getSupportFragmentManager()
                    .findFragmentByTag(FragmentTabIndex.MAKE_MONEY.name());
            if (null != baseMainPageFragment) {
                getSupportFragmentManager().beginTransaction()
                        .hide(baseMainPageFragment)
                        .commitAllowingStateLoss();
            }
        }
        // The install watcher is unregistered in onDestroy. The client data upload starts here
        // once per activity creation.
        AppInstallWatcher.getInstance().register();
        mACache = ACache.get(GlobalApp.getInstance());
        ClientDataUploader clientDataUploader = new ClientDataUploader();
        clientDataUploader.startUpload();

        // Adds this activity to GlobalApp's activity tracking.
        GlobalApp.getInstance().pushActivity(this);

        // settingsPrefs must be assigned before initView, which reads it to pick the first tab,
        // the bottom-menu style, the guide flag and the trust version.
        settingsPrefs = AppPrefs.getInstance();

        // Binding is asynchronous, so mRemoteService stays null until onServiceConnected runs.
        bindDownloadService();

        initView();

        // The handler is created after initView. This works because the drawer callbacks that post
        // to it only run on later user scrolls.
        if (mHandler == null) {
            mHandler = new FrameHandler(this);
        }

        // After registration, FrameHandler receives local dispatches such as 1025, 1284, 1537,
        // 1554 and 1555, plus the version check response (200).
        MessageCenter.addHandler(mHandler);
        mNightHelper = ScreenMask.create(this);
        // Processes the launch intent's web, activity, book and deep-link extras. onNewIntent
        // calls it again for later intents.
        jumpWeb();
        liveTab = (LiveTab) ACache.get(this).getAsObject("live_tab_dynamic_img");
        appUtils = new AppReportManager();
        commonApp = CommonApp.getInstance();
        commonApp.setCallBack(this);

        // The repository reports its results through mBookShelfListener. Only onStatusChecked is
        // handled here; onVipInfoLoaded just defers to the base listener.
        mBookShelfManager = VipInfoRepository.startThreadIfNeeded();
        mBookShelfManager.addListener(mBookShelfListener);
        // Fetches the template-dialog config in the background and caches it, for
        // showTemplateDialog's dialogs to read.
        getDialogData();
    }

    /**
     * Handles the gift-bag claim result requested from the gift dialog. Status 0 means success:
     * the cached VIP info is cleared, the shelf is told to drop its VIP banner, the current user
     * is marked VIP and message 1537 is broadcast. FrameHandler then updates CommonApp and reloads
     * the header. Statuses 2 and 3 clear the info and show the same failure toast. Any other
     * status shows a different failure toast and leaves vipInfos untouched.
     */
    private VipInfoRepository.EmptyVipListener mBookShelfListener = new VipInfoRepository.EmptyVipListener() {
        @Override
        public void onVipInfoLoaded(@Nullable BookShelfVipInfo info) {
            super.onVipInfoLoaded(info);
        }

        @Override
        public void onStatusChecked(int status) {
            super.onStatusChecked(status);
            if (status == 0) {
                vipInfos = null;
                if (mShelfFragment != null) {
                    mShelfFragment.onVipInfoLoaded(null);
                }
                ToastUtils.showShort(GlobalApp.getInstance().getString(R.string.book_shelf_gift_bag_get_success));
                GlobalApp app = GlobalApp.getInstance();
                AccountData accountData = app.getCurrentUser();
                if (accountData != null) {
                    accountData.setIsVip(1);
                    app.setUser(accountData);
                    Message message = Message.obtain();
                    message.what = 1537;
                    message.obj = accountData;
                    MessageCenter.dispatchLocally(message);
                }
            } else if (status == 2) {
                vipInfos = null;
                if (mShelfFragment != null) {
                    mShelfFragment.onVipInfoLoaded(null);
                }
                ToastUtils.showShort(GlobalApp.getInstance().getString(R.string.book_shelf_gift_bag_get_fail));
            } else if (status == 3) {
                vipInfos = null;
                if (mShelfFragment != null) {
                    mShelfFragment.onVipInfoLoaded(null);
                }
                ToastUtils.showShort(GlobalApp.getInstance().getString(R.string.book_shelf_gift_bag_get_fail));
            } else {
                ToastUtils.showShort(GlobalApp.getInstance().getString(R.string.book_shelf_gift_bag_get_fail_2));
            }
        }
    };

    /**
     * 到期提醒的弹框
     */
    public void getVipExpireRemind(){
        // The flag is raised before the checks. If a trust, gift or version dialog blocks this
        // call, the flag stays true, and the gift dialog's dismiss listener or the trust dialog's
        // onAgree calls this method again. It is reset only after the remind dialog has been
        // shown.
        haveVipentTips = true;
        if (userTrustDialog != null && userTrustDialog.isShowing()) {
            return;
        }
        if (mCommonGiftBagDialog != null && mCommonGiftBagDialog.isShowing()) {
            return;
        }
        if (isVersionDialogShow()) {
            return;
        }
        // Dismisses any template dialogs showing in the shelf or competitive fragment, so they do
        // not stack under the remind dialog.
        isTemplateDialogShow();
        sendDataLog("2052", "1-1", "");
        readVipPermissionDialog = ReadVipPermissionDialog.newInstance(4, new ReadVipPermissionDialog.VipPermissionListener(){
            @Override
            public void onConfirm() {
                sendDataLog("2052", "1-2", "");
                Intent intent = new Intent(FrameActivity.this, StartNewWebActivity.class);
                intent.putExtra("url", UrlManager.getVipCenter("2052&1-2", "vip_expirepopup"));
                intent.putExtra("web_refresh_flag", 333);
                startActivity(intent);
            }

            @Override
            public void onCancel() {
                sendDataLog("2052", "1-3", "");
            }
        });
        readVipPermissionDialog.showDialog(this);
        AccountData accountData = GlobalApp.getInstance().getCurrentUser();
        // Stores a flag keyed by the user's charge-VIP date as a string, so the reminder is
        // recorded per expiry date.
        if (accountData != null) {
            AppPrefs.getInstance().setFlagTrue(accountData.getChargeVipDate()+"");
        }
        haveVipentTips = false;
    }

    /**
     * Entry point for VIP info. A null bean, a VIP user, or a bean without a gift bag goes
     * straight to the version check. Otherwise the gift-bag dialog takes priority: the shelf ad
     * popup and any version dialog are dismissed first. If the trust dialog is up, haveGift defers
     * the gift to its onAgree. The gift shows at most once per day (settingsPrefs) and once per
     * activity, since mCommonGiftBagDialog is never reset before onDestroy. When it is skipped,
     * the version check runs instead.
     */
    public void getVip(BookShelfVipInfo.DataBean bean) {

        if (bean == null) {
            requestVersionUpdata();
            return;
        }
        this.vipInfos = bean;
        if (mShelfFragment != null && bean != null) {
            mShelfFragment.onVipInfoLoaded(bean);
        }
        if (bean.getIsVip() == 0 && bean.getGiftBag() != null) {
            if (mShelfDialog.isDialogShowing()) {
                mShelfDialog.dismissDialog();
            }
            if (userTrustDialog != null && userTrustDialog.isShowing()) {
                haveGift = true;
                return;
            }
            if (isVersionDialogShow()) {
                mVersionDialog.dismiss();
            }
            isTemplateDialogShow();
            if (mCommonGiftBagDialog == null && !settingsPrefs.isDialogShownToday()) {
                settingsPrefs.markDialogShownToday();
                mCommonGiftBagDialog = CommonGiftBagDialog.newInstance(bean.getGiftBag().getDays(), bean.getGiftBag().getId());
                mCommonGiftBagDialog.setListener(mOnCommonGiftBagDialogClickListener);
                mCommonGiftBagDialog.showDialog(FrameActivity.this);
                // When the gift dialog closes, a VIP-expiry reminder that was blocked while it
                // showed is now displayed.
                mCommonGiftBagDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (haveVipentTips)
                            getVipExpireRemind();
                    }
                });
                sendDataLog("2528", "1-1", "");
            } else {
                requestVersionUpdata();
            }
        } else {
            requestVersionUpdata();
        }
    }

    public BookShelfVipInfo.DataBean getVipInfos() {
        return vipInfos;
    }

    /**
     * Submits the version-info request. The response arrives at FrameHandler as message 200 and is
     * matched by comparing msg.obj with the same version URL. When offline, only a toast is shown
     * and no update dialog follows.
     */
    private void requestVersionUpdata() {
        if (DeviceInfo2.isOnline()) {
            String updateUrl = UrlManager.getVersionInfoUrl();
            NetworkUtils.submitFormRequest(FrameActivity.this, mHandler, updateUrl, null, null, true);
        } else {
            ToastUtils.showShort(R.string.txt_network_exception);
        }
    }

    /**
     * 弹框的点击事件
     */
    public VersionUpdateDialog.UpdateCloseListener mOnForceAppUpdateListener = new VersionUpdateDialog.UpdateCloseListener() {
        @Override
        public void onClose() {
            ShelfSyncManager.getInstance().stopSync();
            FrameActivity.this.finish();
        }
    };

    /**
     * When offline, the method returns before dialog.dismiss(), so the gift dialog stays open for
     * a retry. A user whose isBind is 1 or 2 has the claim checked directly, and the result comes
     * back in onStatusChecked. Other users go to the verify flow carrying the gift id. With no
     * current user, the dialog is only dismissed.
     */
    public CommonGiftBagDialog.GiftReceiveListener mOnCommonGiftBagDialogClickListener = new CommonGiftBagDialog.GiftReceiveListener() {
        @Override
        public void onReceive(CommonGiftBagDialog dialog, long giftBagId) {
            if (!DeviceInfo2.isOnline()) {
                ToastUtils.showShort(GlobalApp.getInstance().getString(R.string.txt_network_exception));
                return;
            }
            sendDataLog("2528", "1-2", "");
            AccountData accountData = GlobalApp.getInstance().getCurrentUser();
            if (null != accountData) {
                if (accountData.getIsBind() == 1 || accountData.getIsBind() == 2) {
                    if (mBookShelfManager != null) {
                        mBookShelfManager.requestStatusCheck(giftBagId + "");
                    }
                } else {
                    MobVerifyUtils.startVerify(FrameActivity.this, "", "", giftBagId + "");
                }
            }
            dialog.dismiss();
        }
    };
    private UserTrustDialog userTrustDialog;


    @Override
    public void startOpenVip(Activity context) {
        Intent mIntent = new Intent(context, StartNewWebActivity.class);
        mIntent.putExtra("url", UrlManager.getVipCenter("12106&2-1", "book_details_page_vip_popup"));
        mIntent.putExtra("web_refresh_flag", 333);
        context.startActivity(mIntent);
    }

    @Override
    public void startSameBookActivity(Activity context, String bookId) {
        IntentLauncher.openBookDetail(context, bookId);
    }

    @Override
    public void updateBookShelf() {
        // Broadcasts message 519 with arg1 0 through MessageCenter for the bookshelf to refresh.
        // This activity's own handler has no case for 519.
        Message msg = new Message();
        msg.what = 519;
        msg.arg1 = 0;
        MessageCenter.dispatchLocally(msg);
    }

    @Override
    public void updateBookShelf2(ShelfBook shelfBook) {
        // Passes the book to BookShelfManager's worker thread, starting the thread if needed.
        BookShelfManager.startThreadIfNeeded().updateBook(shelfBook);
    }

    @Override
    public void shareVoiceBook(Activity context, String title, String bookId, String shareDesc, String coverUrl) {
        ContentValues values = new ContentValues();
        values.put("share_title", "《" + title + "》");
        values.put("share_desc", shareDesc);
        values.put("share_contenturl", coverUrl);
        values.put("share_targeturl", UrlManager.getVoiceBookShareLandingUrl(bookId));
        values.put("share_bookId", bookId);
        Intent intent = new Intent(new Intent(context, SocialShareActivity.class));
        intent.putExtra("share", "bookDetail");
        intent.putExtra("content_value", values);
        startActivity(intent);
    }

    @Override
    public void bannerJump(Context context, String url) {
        BoardUtils.handleRoute(context, url);
    }

    @Override
    public void startSearchActivity(Context context) {
        Intent intent = SearchActivity.createIntent(context);
        context.startActivity(intent);
    }

    @Override
    public void saveRecentInfo(VoiceDetailInfo info) {
        // Loads the cached recently-read object, or starts a new one when nothing is cached, then
        // builds a bean from the voice detail. Book type 1 and the player color tag it as a voice
        // book. Status 3 maps to the finished label, and any other status to the ongoing label.
        bookRecentlyInfo = (BookRecentlyInfoNew) mACache.getAsObject("recently_read_new");
        if (bookRecentlyInfo == null) {
            bookRecentlyInfo = new BookRecentlyInfoNew();
        }
        BookRecentlyInfoNew.BookRecentlyInfoBeanNew bookBean = new BookRecentlyInfoNew.BookRecentlyInfoBeanNew();
        bookBean.setCover(info.getImgUrl());
        bookBean.setName(info.getBookName());
        bookBean.setAuthor(info.getAuthorName());
        bookBean.setBookId(info.getBookId());
        bookBean.setSummary(info.getIntroduction());
        bookBean.setWords("");
        bookBean.setBookType(1);
        bookBean.setTypeColor(getResources().getColor(com.cysanor.player.R.color.mfszs));
        bookBean.setStatus(info.getBookStatus() == 3?"完结":"连载");
        map = bookRecentlyInfo.getMapNew();

        // The map is a LinkedHashMap in insertion order. After the put, if it holds more than 50
        // entries, the loop records only the first key, which is the oldest, and removes it.
        // Example: 50 entries plus a new id gives 51, the oldest is dropped, and 50 remain.
        bookRecentlyInfo.getMapNew().put(bookBean.getBookId(), bookBean);
        if (map.size() > 50) {//大于50删除最早的那个
            int loopNum = 0;
            String delBookId = null;
            for (Map.Entry<String, BookRecentlyInfoNew.BookRecentlyInfoBeanNew> entry : map.entrySet()) {
                if (loopNum == 0) {
                    delBookId = entry.getKey();
                    loopNum++;
                }
            }

            map.remove(delBookId);
        }
        // Removing and re-putting moves this book to the end of the insertion order, even if it
        // was already present, so it counts as the newest. The whole object is then written back
        // to the cache.
        if (map.containsKey(bookBean.getBookId())) {
            map.remove(bookBean.getBookId());
        }
        map.put(bookBean.getBookId(), bookBean);
        mACache.put("recently_read_new", bookRecentlyInfo);
    }

    @Override
    public boolean sendLogo(List<VoiceLogItem> logItems, String uid) {
        // Returns the network call's result. An ErrorMsgException is reported as false; other
        // exceptions propagate to the caller.
        try {
            return BookNetwork.sendVoiceLogs(logItems, uid);
        } catch (ErrorMsgException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * With no user, nothing changes. With an empty logo URL, the header is cleared. Otherwise the
     * image loads asynchronously, and headerLoadListener applies or clears it.
     */
    private void loadHeaderImage() {
        AccountData user = GlobalApp.getInstance().getCurrentUser();
        if (user != null) {
            if (!TextUtils.isEmpty(user.getLogo())) {
                ImageLoader.getInstance().loadImage(user.getLogo(), headerLoadListener);
            } else {
                resetUserHeader(null);
            }
        }
    }

    private ImageLoadingListener headerLoadListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String url, View view) {

        }

        @Override
        public void onLoadingFailed(String url, View view, FailReason failReason) {
            resetUserHeader(null);
        }

        // Results that arrive after the activity starts finishing are dropped, as are null or
        // recycled bitmaps. In those cases the previous header stays in place.
        @Override
        public void onLoadingComplete(String url, View view, Bitmap loadedImage) {
            if (isFinishing()) {
                return;
            }
            if (loadedImage == null || loadedImage.isRecycled()) {
                return;
            }
            resetUserHeader(loadedImage);
        }

        @Override
        public void onLoadingCancelled(String url, View view) {

        }
    };

    /**
     * Reports whether the version dialog is visible right now. A dialog that was created and then
     * dismissed counts as not showing.
     */
    public boolean isVersionDialogShow() {
        if (mVersionDialog != null) {
            return mVersionDialog.isShowing();
        }
        return false;
    }

    /**
     * Wires the drawer, bottom menu, select-mode menu and group layout, then picks the first tab.
     * Unless the app is in single mode, the first launch of the day on wifi or 4g records the
     * current time and opens the boutique tab; every other launch opens the bookshelf. Example:
     * the first wifi launch today opens boutique, and a second launch the same day opens the
     * bookshelf.
     */
    public void initView() {
        //抽屉中心
        mainLayout = (RoundCornerFrameLayout) findViewById(R.id.host_main_drawerlayout);
        initLeftSlidingMenu();

        buttomView = (BottomMenuView) findViewById(R.id.buttom_view);
        menuLayout = (LinearLayout) findViewById(R.id.shelf_menu_layout);

        mShelfMove = (RelativeLayout) findViewById(R.id.shelf_menu_move_layout);
        mBookMoveCountView = (TextView) findViewById(R.id.tab_move_tv);
        mShelfDelete = (RelativeLayout) findViewById(R.id.shelf_menu_del_layout);
        mBookDeleteCountView = (TextView) findViewById(R.id.tab_delete_tv);
        mShelfDialog = (AdvtisementShelfPopupView) findViewById(R.id.layout_popup_view);
        mSusView = (PlayerSuspendControllerView) findViewById(R.id.player_suspend_view);

        mShelfMove.setOnClickListener(this);
        mShelfDelete.setOnClickListener(this);

        mGroupLayout = (ShelfBooksGroupLayout) findViewById(R.id.group_layout);
        mGroupLayout.setShelfGroupLayoutListener(updateListener);

        mBottomLayout = (RelativeLayout) findViewById(R.id.host_bottom_layout);

        FragmentTabIndex currentBottomTab = FragmentTabIndex.BOOKSHELF;
        if (!GlobalApp.getInstance().isSingle() && !DateUtils.isToday(settingsPrefs.getTodayFirstWifiOr4gIn())) {
            String networkType = DeviceInfo2.getNetworkType();
            if ("wifi".equalsIgnoreCase(networkType) || "4g".equalsIgnoreCase(networkType)) {
                settingsPrefs.setTodayFirstWifiOr4gIn(System.currentTimeMillis());
                currentBottomTab = FragmentTabIndex.BOUTIQUE;
            }
        }
        firstInitIndex = currentBottomTab;

        // The bottom items follow the festival style saved in settingsPrefs. The left menu can
        // change that style later through its festival listener.
        buttomView.setBottomItem(BottomMenuView.BottomMenu.getCurrentButtom(settingsPrefs.getNewYearLogoOrDefault()).getButtomItem());
        buttomView.setBottomItemOnClickListener(new BottomMenuView.BottomItemClickListener() {
            @Override
            public void onItemClick(int position, BottomMenuView.BottomItem item) {
                setCurrentView(item.getTabIndex());
            }
        });

        // The first tab is selected through the bottom view. onResume and jumpWeb may then switch
        // to a tab requested by the intent.
        buttomView.setCheckIndex(currentBottomTab);

        // The index guide shows only once, and the shown flag is saved before display. Drawer
        // dragging stays disabled until the guide is dismissed.
        if (!settingsPrefs.isIndexGuideShown()) {
            settingsPrefs.markIndexGuideShown();
            mGuideView = new IndexGuideView(this);
            mGuideView.setOnDismissListener(new IndexGuideView.GuideDismissListener() {
                @Override
                public void onDismiss() {
                    openSlideAll();
                }
            });
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mainLayout.addView(mGuideView, layoutParams);
            forbidSlideAll();
        }

        // Called with false, checkIsFirstRun only reads, so the trust dialog keeps reappearing on
        // later launches until the user agrees. The dialog cannot be cancelled, and disagreeing
        // stops sync and finishes. On agree, the version is stored, and dialogs deferred while the
        // trust dialog showed are replayed in priority order: the gift bag if haveGift, then the
        // version update if haveNewVersion, then the VIP-expiry reminder.
        if (checkIsFirstRun(false)) {
            isTemplateDialogShow();
            userTrustDialog = UserTrustDialog.newInstance(1);
            userTrustDialog.setCancelable(false);
            userTrustDialog.setListener(new UserTrustDialog.TrustChoiceListener() {
                @Override
                public void onDisagree() {
                    LogService.getInstance().logEvent("2524", "1-2");
                    ShelfSyncManager.getInstance().stopSync();
                    FrameActivity.this.finish();
                }

                @Override
                public void onAgree() {
                    checkIsFirstRun(true);
                    LogService.getInstance().logEvent("2524", "1-3");
                    if (haveGift && vipInfos != null) {
                        if (isVersionDialogShow()) {
                            mVersionDialog.dismiss();
                        }
                        isTemplateDialogShow();
                        if (mCommonGiftBagDialog == null && !settingsPrefs.isDialogShownToday()) {
                            settingsPrefs.markDialogShownToday();
                            mCommonGiftBagDialog = CommonGiftBagDialog.newInstance(vipInfos.getGiftBag().getDays(), vipInfos.getGiftBag().getId());
                            mCommonGiftBagDialog.setListener(mOnCommonGiftBagDialogClickListener);
                            mCommonGiftBagDialog.showDialog(FrameActivity.this);
                            mCommonGiftBagDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    if (haveVipentTips)
                                        getVipExpireRemind();
                                }
                            });
                            sendDataLog("2528", "1-1", "");
                        }
                        // Returns after the gift branch even when the gift dialog was skipped
                        // (already shown today), so a deferred version dialog or reminder is not
                        // shown in the same pass.
                        return;
                    }
                    if (haveNewVersion && versionInfo != null) {
                        if (mCommonGiftBagDialog != null && mCommonGiftBagDialog.isShowing()) {
                            return;
                        }
                        isTemplateDialogShow();
                        mVersionDialog = VersionUpdateDialog.newInstance(versionInfo);
                        mVersionDialog.setUpdateListener(mOnForceAppUpdateListener);
                        mVersionDialog.showDialog(FrameActivity.this);
                        if (mShelfDialog.isDialogShowing()) {
                            mShelfDialog.dismissDialog();
                        }
                        return;
                    }
                    if (haveVipentTips) {
                        getVipExpireRemind();
                    }
                }
            });
            userTrustDialog.showDialog(this);
            LogService.getInstance().logEvent("2524", "1-1");
        }

        // The unread count cached under this key is parsed as an int. A value that fails to parse
        // is printed and leaves the badge unset.
        String newMsg = ACache.get(FrameActivity.this).getAsString("StandInsideMessage");
        LogUtil.d("StandInsideMessage", newMsg);
        if (!TextUtils.isEmpty(newMsg) && buttomView != null) {
            try {
                int msgCount = Integer.parseInt(newMsg);
                buttomView.setShowMsg(msgCount);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Configures the left drawer. The menu width is 88% of the screen width; for example, 1080 px
     * gives (int) 950.4 = 950 px. The same 0.88 is used in onOpened as the fully open animation
     * fraction. Touching above the drawer is limited to the margin, so only an edge drag opens it.
     */
    private void initLeftSlidingMenu() {
        mOverlay = (ImageView) findViewById(R.id.overlay_left_content);
        mOverlay.setOnClickListener(this);
        //抽屉背景
        getWindow().setBackgroundDrawableResource(R.drawable.bg_shelf_left);
        slidingMenu = getSlidingMenu();
        slidingMenu.getLayerFirst().setVisibility(View.VISIBLE);
        slidingMenu.getLayerSecond().setVisibility(View.VISIBLE);

        // The behind view must be set before the menu fragment is placed into its R.id.leftMenu
        // container below.
        setBehindContentView(R.layout.main_left_menu);
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        slidingMenu.setTouchModeBehind(SlidingMenu.TOUCHMODE_FULLSCREEN);
        /**
         * 设置滑动菜单视图的宽度
         */
        slidingMenu.setBehindWidth((int) (getResources().getDisplayMetrics().widthPixels * 0.88));
        slidingMenu.getRootView().setBackgroundResource(R.drawable.bg_menu);
        slidingMenu.getContent().setBackgroundDrawable(null);
        slidingMenu.getContent().setBackgroundColor(0);
        slidingMenu.setFadeEnabled(false);
        slidingMenu.setBehindScrollScale(0);

        mLeftFragment = new LeftMenuFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.leftMenu,
                mLeftFragment).commitAllowingStateLoss();

        // Once open, the whole content area accepts touches, so dragging the content closes the
        // drawer. onClosed puts margin mode back through openSliding.
        slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {
                sendDataLog("2014", "1-1", "");
                mOverlay.setBackgroundColor(0);
                if (mOverlay.getVisibility() != View.VISIBLE) {
                    mOverlay.setVisibility(View.VISIBLE);
                }

                slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
                if (mLeftFragment != null) {
                    mLeftFragment.refreshEyeMode();
                }
            }
        });

        slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                // Snaps the content and layers to the pose for the fully open fraction -0.88,
                // whatever the last scroll callback delivered.
                animatorLeftContent(-0.88f);
            }
        });

        // Hides the overlay, turns off rounded corners on the main layout and restores margin-only
        // touch.
        slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
            @Override
            public void onClosed() {
                mOverlay.setBackgroundColor(0);
                mOverlay.setVisibility(View.GONE);
                mainLayout.setSettingRadius(false);
                isdraw = true;
                openSliding();
            }
        });

        slidingMenu.setStartScrollListener(new SlidingMenu.OnStartScrolledListener() {
            @Override
            public void onStartScroll(int percentOpen, float percentOpens, int pixels, boolean Direction) {
                // Called on every drawer scroll with a signed fraction. animatorLeftContent uses
                // only values at or below zero.
                animatorLeftContent(percentOpens);
            }

            @Override
            public void onPageSelected(int selectedPage) {
            }
        });

        //底部菜单样式切换回调
        mLeftFragment.setFestivalListener(new BottomMenuView.BottomMenuSelectListener() {
            @Override
            public void onMenuSelected(String typeName) {
                // The bottom items are rebuilt only when the chosen style differs from the saved
                // one, and the new style is saved first.
                if (!TextUtils.equals(settingsPrefs.getNewYearLogoOrDefault(), typeName)) {
                    settingsPrefs.setNewYearLogo(typeName);
                    buttomView.setBottomItem(BottomMenuView.BottomMenu.getCurrentButtom(typeName).getButtomItem());
                    buttomView.refreshItems();
                }
            }
        });
    }

    /**
     * 动画
     *
     * @param percentOpens
     */
    private void animatorLeftContent(float percentOpens) {
        // Positive fractions are ignored. For a fraction f, the content scales to 1 + 0.2f on both
        // axes and shifts by f times 63.64 dp. Example: f = -0.88 gives scale 0.824 and a shift of
        // -0.88 × 63.64 dp. startFloatScale is computed from the 1.35 end but not applied here.
        if (percentOpens <= 0) {
            startFloatScale = evaluate(percentOpens, 1.0f, 1.35f);
            startFloatScaleY = evaluate(percentOpens, 1.0f, 1.2f);
            startFloatTransX = evaluate(percentOpens, 0.0f, DensityUtils.dp2px(getBaseContext(), 63.64f));
            slidingMenu.getContent().setScaleY(startFloatScaleY);
            slidingMenu.getContent().setScaleX(startFloatScaleY);
            slidingMenu.getContent().setTranslationX(startFloatTransX);
            layerScroll(percentOpens);
        }
    }

    /**
     * 两个界面移动缩放
     *
     * @param percentOpens
     */
    private void layerScroll(float percentOpens) {
        // Scales and shifts the two decorative layers behind the content. At f = -0.88 the first
        // layer scales to 1 - 0.25×0.88 = 0.78 and the second to 1 - 0.3×0.88 = 0.736. The offsets
        // multiply the interpolated translations by (screen width - 46 dp) / 46 dp and (screen
        // width - 38 dp) / 38 dp. The 20 ms and 50 ms posts make the second layer trail the first.
        final float mRightSector = evaluate(percentOpens, 1.0f, 1.25f);
        final float mRightScaleY = evaluate(percentOpens, 1.0f, 1.3f);
        final float mRightTrans = evaluate(percentOpens, 0.0f, DensityUtils.dp2px(getBaseContext(), 46f));
        final float mLeftTrans = evaluate(percentOpens, 0.0f, DensityUtils.dp2px(getBaseContext(), 38f));
        final float mOffsetRight = (DeviceInfo2.getScreenSize().first.floatValue() - DensityUtils.dp2px(getBaseContext(), 46f)) / DensityUtils.dp2px(getBaseContext(), 46f);
        final float mOffsetLeft = (DeviceInfo2.getScreenSize().first.floatValue() - DensityUtils.dp2px(getBaseContext(), 38f)) / DensityUtils.dp2px(getBaseContext(), 38f);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                slidingMenu.getLayerFirst().setScaleX(mRightSector);
                slidingMenu.getLayerFirst().setScaleY(mRightSector);
                slidingMenu.getLayerFirst().setTranslationX(-mRightTrans * mOffsetRight - (mRightSector) * DensityUtils.dp2px(getBaseContext(), 46f));
            }
        }, 20);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                slidingMenu.getLayerSecond().setScaleX(mRightScaleY);
                slidingMenu.getLayerSecond().setScaleY(mRightScaleY);
                slidingMenu.getLayerSecond().setTranslationX(-mLeftTrans * mOffsetLeft -
                        (mRightSector) * DensityUtils.dp2px(getBaseContext(), 46f) -
                        (mRightScaleY) * DensityUtils.dp2px(getBaseContext(), 38f));
            }
        }, 50);
    }

    /**
     * 自定义插值器 通过百分比获取start-end值
     *
     * @param fraction start-end百分比 理论范围0-1
     * @param start    起始值
     * @param end      结束值
     * @return start-end百分比
     */
    public Float evaluate(float fraction, Number start, Number end) {
        float startFloat = start.floatValue();
        return startFloat + fraction * (end.floatValue() - startFloat);
    }

    /**
     * 一些标识显示隐藏 侧边抽屉 标志显示控制
     *
     * @param sidebarDataList
     */
    public void madeShelfMenuIsNotice(List<SidebarData> sidebarDataList) {
        hasTips = false;
        if (null != sidebarDataList && !sidebarDataList.isEmpty()) {
            for (SidebarData sidebarData : sidebarDataList) {
                if (sidebarData.isNotice()) {
                    hasTips = true;
                    break;
                }
            }
        }
        if (null != mShelfFragment) {
            mShelfFragment.setTipsVisible(hasTips);
        }
    }

    public boolean isHasTips() {
        return hasTips;
    }

    public boolean isLeftVisiable() {
        if (null != slidingMenu) {
            if (slidingMenu.isMenuShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the drawer if it is closed and closes it if it is open. A null slidingMenu is ignored.
     */
    public void closeOrOpenLeftView() {
        if (null != slidingMenu) {
            slidingMenu.toggle();
        }
    }

    /**
     * TOUCHMODE_NONE stops dragging the content from opening the drawer, for the guide, select
     * mode and group view. openSliding restores margin mode.
     */
    private void forbidSliding() {
        if (null != slidingMenu) {
            slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        }
    }

    private void openSliding() {
        if (null != slidingMenu) {
            slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing flag reads as -1 and falls to the default, so every new intent at least
        // selects the bookshelf in the bottom menu.
        int flag = intent.getIntExtra(JUMP_FLAG, -1);
        intent.getStringExtra(JUMP_EXTRA_FLAG);
        mDuibaShareUrl = intent.getStringExtra("duiba_share_url");
        mDuibaUrl = intent.getStringExtra("duiba_url");
        switch (flag) {
            case 0:
                buttomView.setCheckIndex(FragmentTabIndex.BOOKSHELF);
                break;
            case 1:
                buttomView.setCheckIndex(FragmentTabIndex.BOUTIQUE);
                break;
            case 4:
                buttomView.setCheckIndex(FragmentTabIndex.MAKE_MONEY);
                break;
            case 8:
                buttomView.setCheckIndex(FragmentTabIndex.BOOKSHELF);
                break;
            default:
                buttomView.setCheckIndex(FragmentTabIndex.BOOKSHELF);
                break;
        }
        // setIntent must come before jumpWeb and the onResume that follows. Both read extras from
        // getIntent(), so without it they would act on the original launch intent.
        setIntent(intent);
        jumpWeb();
    }

    private void jumpWeb() {
        // A web jump that fires takes precedence, and all other extras are skipped for this
        // intent.
        if (jumpDuibaWeb()) {
            return;
        }
        String jumpUrl = getIntent().getStringExtra("url");
        LogUtil.i(TAG, "FlashActivity传递到frameActivity的url:" + jumpUrl);
        // A url extra opens the web screen and returns, skipping the activity, book and deep-link
        // extras.
        if (!TextUtils.isEmpty(jumpUrl)) {
            Intent webIntent = new Intent(this, StartNewWebActivity.class);
            webIntent.putExtra("url", jumpUrl);
            webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(webIntent);
            return;
        }
        String jumpActivity = getIntent().getStringExtra("other_activity");
        if (!TextUtils.isEmpty(jumpActivity)) {
            // For values naming FrameActivity, the text after the last dot picks a tab. Example:
            // "x.FrameActivity.RankingsFragment" gives "RankingsFragment", which selects
            // BOOK_STACKS. Unlisted names change nothing.
            if (jumpActivity.contains("FrameActivity")) {//跳转为FrameActivity的某个帧页面
                String activityName = jumpActivity.substring(jumpActivity.lastIndexOf(".") + 1);
                if (activityName.equals("BookShelfFragment")) {
                    setCurrentView(FragmentTabIndex.BOOKSHELF);
                } else if (activityName.equals("CompetitiveFragment")) {
                    setCurrentView(FragmentTabIndex.BOUTIQUE);
                } else if (activityName.equals("ClassifyFragment")) {
                    setCurrentView(FragmentTabIndex.BOUTIQUE);
                } else if (activityName.equals("LiveFragment")) {
                    setCurrentView(FragmentTabIndex.LIVE);
                } else if (activityName.equals("RankingsFragment")) {
                    setCurrentView(FragmentTabIndex.BOOK_STACKS);
                } else if (activityName.equals("SearchFragment")) {
                    setCurrentView(FragmentTabIndex.MAKE_MONEY);
                }

            } else {//跳转为独立实体Activity
                // Any other value is loaded as a class by its full name. If the class is not
                // found, the stack trace is printed and no activity starts.
                Class jumpDest = null;
                try {
                    jumpDest = Class.forName(jumpActivity);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                if (null != jumpDest) {
                    Intent destIntent = new Intent(this, jumpDest);
                    destIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(destIntent);
                }
            }
        }

        // The reader and deep-link book extras are checked independently, so an intent that
        // carries both opens the reader and then the book detail.
        ShelfBook post_shelfBook = (ShelfBook) getIntent().getSerializableExtra("h5_post_activity");
        if (null != post_shelfBook) {
            Intent mIntent = IntentLauncher.buildReaderIntent("", post_shelfBook, SOURCE_TYPE.ST_BOOKINTRODUCTION,
                    false, "");
            mIntent.setClass(FrameActivity.this, ReadActivity.class);
            startActivity(mIntent);
        }

        String bookId = (String) getIntent().getSerializableExtra("bookId");

        if (null != bookId) {
            LogService.getInstance().logEvent(bookId, "2201",
                    "", "Deeplink跳转");
            IntentLauncher.openBookDetail(FrameActivity.this, bookId);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The night-mode mask is re-shown on each resume; onPause calls onAttached on it.
        // Analytics failures are swallowed so they cannot block the resume.
        mNightHelper.show();
        try {
            MobclickAgent.onResume(this);
        } catch (Exception e) {

        }
        if (null != mSusView) {
            mSusView.refresh();
        }
        // The flag defaults to 0, which matches no branch. Removing the extra right after reading
        // it keeps later resumes from switching tabs again. Each handled flag closes an open
        // drawer first, so the tab change is visible.
        int flag = getIntent().getIntExtra(JUMP_FLAG, 0);

        if (getIntent() != null) {
            getIntent().removeExtra(JUMP_FLAG);
        }

        if (flag == 1) {
            if (isLeftVisiable()) {
                closeOrOpenLeftView();
            }
            setCurrentView(FragmentTabIndex.BOUTIQUE);
        } else if (flag == 4) {
            if (isLeftVisiable()) {
                closeOrOpenLeftView();
            }
            setCurrentView(FragmentTabIndex.MAKE_MONEY);
        } else if (flag == 5) {
            if (isLeftVisiable()) {
                closeOrOpenLeftView();
            }
            setCurrentView(FragmentTabIndex.BOOKSHELF);
        } else if (flag == 8) {
            if (isLeftVisiable()) {
                closeOrOpenLeftView();
            }
            setCurrentView(FragmentTabIndex.BOOKSHELF);
        }

        // A group opened earlier may have been emptied on another screen. If its stored book list
        // is null or empty, the group view is closed.
        if (isGroupShow()) {
            ShelfBookGroup group = mGroupLayout.getShelfGroup();
            if (group != null) {
                List<ShelfBook> groupBooks = group.getDataBaseBooks();
                if (groupBooks == null || groupBooks.isEmpty()) {
                    mGroupLayout.hideGroup();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mNightHelper.onAttached();
        try {
            MobclickAgent.onPause(this);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 256 returning RESULT_CANCELED stops sync and finishes the activity. Request 6 is
        // not forwarded. Every other result goes to the currently shown tab fragment.
        if (requestCode == 256
                && resultCode == RESULT_CANCELED) {
            ShelfSyncManager.getInstance().stopSync();
            finish();
        } else if (requestCode != 6 && null != mLastFragment) {
            mLastFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Tears down in a fixed order. Player and watchers are released first, then listeners and
        // the VIP repository thread. The header bitmap is recycled only if no fragment still holds
        // it drawn, and the handler and its pending layer animations are cleared before the
        // download service is unbound and stopped.
        if (PlayerServiceManager.getInstance().getService() != null) {
            PlayerServiceManager.getInstance().release();
        }

        // Resets a static flag so template dialogs can show again in a new session.
        TemplateDialogManager.readDialogShown = false;
        AppInstallWatcher.getInstance().unregister();
        MsgCountDispatcher.unregister(this);
        if (null != mBookShelfManager) {
            mBookShelfManager.removeListener(mBookShelfListener);
            mBookShelfManager.quitThread();
            mBookShelfManager = null;
        }

        mCommonGiftBagDialog = null;
        //回收头像
        if (null != mHeaderBitmap && !mHeaderBitmap.isRecycled()) {
            mHeaderBitmap.recycle();
        }
        mNightHelper.release();
        mNightHelper = null;
        MessageCenter.removeHandler(mHandler);
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        unBindAndStopDownloadService();
        // Clearing the static reference makes fetchDownloadState return null from now on and lets
        // the activity be collected.
        if (null != mInstance) {
            mInstance = null;
        }
        if (null != multiThreadSupportManager) {
            multiThreadSupportManager.release();
            multiThreadSupportManager = null;
        }
        // Stops the player and reader services and exits the app, so destroying this activity ends
        // the session.
        Intent intent = PlayServiceIntent.createPlayIntent();
        stopService(intent);
        stopService(new Intent(this, ReaderService.class));

        GlobalApp.getInstance().exitApp();
        System.gc();
        System.gc();
        System.gc();
    }

    /**
     * True between startSelectOperate and endSelectOperate. While true, item clicks toggle
     * selection and long clicks are ignored.
     */
    private boolean selectMode = false;

    /**
     * Clears the shared selection, takes the group and shelf out of select mode and hides the
     * action menu. The bottom navigation is shown at once and drawer dragging is re-enabled.
     */
    public void endSelectOperate() {
        selectMode = false;
        ShelfBookCache.clear();
        if (null != mGroupLayout) {
            mGroupLayout.setSelectMode(false);
        }
        if (null != mShelfFragment) {
            mShelfFragment.setSelectMode(false);
        }

        if (mSelectMenuHideAni == null) {
            mSelectMenuHideAni = AnimationUtils.loadAnimation(this, R.anim.rv3_common_dialog_exit);
        }
        menuLayout.clearAnimation();
        menuLayout.setVisibility(View.GONE);
        menuLayout.startAnimation(mSelectMenuHideAni);
        mBottomLayout.setVisibility(View.VISIBLE);
        openSlideAll();
    }

    public void startSelectOperate() {
        // The visibility check makes repeated calls no-ops while the menu is up. selectMode is set
        // before doSelectChanged because that method does nothing outside select mode.
        if (menuLayout.getVisibility() != View.VISIBLE) {
            forbidSlideAll();
            selectMode = true;
            doSelectChanged();
            if (null != mGroupLayout) {
                mGroupLayout.setSelectMode(true);
            }
            if (mSelectMenuShowAni == null) {
                mSelectMenuShowAni = AnimationUtils.loadAnimation(this, R.anim.rv3_common_dialog_enter);
                // The listener is attached only when the animation is first loaded, and later
                // calls reuse it. The bottom layout is hidden at animation end, so nothing is left
                // uncovered while the menu slides in.
                mSelectMenuShowAni.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mBottomLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            menuLayout.clearAnimation();
            menuLayout.setVisibility(View.VISIBLE);
            menuLayout.startAnimation(mSelectMenuShowAni);
        }
    }

    /**
     * Does not change ShelfBookCache; it only refreshes the counts and buttons from whatever is
     * already in the cache.
     */
    public void doSelectAll() {
        doSelectChanged();
    }

    public void doCancelSelectAll() {
        ShelfBookCache.clear();
        doSelectChanged();
    }

    private void doSelectChanged() {
        if (selectMode) {
            // The selection count comes from ShelfBookCache.size2(). For example, with 3 selected
            // both labels show 3 and move and delete become clickable; with 0, both are disabled
            // and delete loses its selected state.
            int selectSize = ShelfBookCache.size2();
            mBookMoveCountView.setText(getString(R.string.txt_move_count, "" + selectSize));
            mBookDeleteCountView.setText(getString(R.string.txt_delete_count, "" + selectSize));
            if (selectSize > 0) {
                mShelfDelete.setSelected(true);
                mShelfDelete.setClickable(true);
                mShelfMove.setClickable(true);
            } else {
                mShelfDelete.setSelected(false);
                mShelfDelete.setClickable(false);
                mShelfMove.setClickable(false);
            }

            if (null != mShelfFragment) {
                mShelfFragment.setSelectMode(true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses go in priority order: dismiss the guide, close an open group, leave select
        // mode, close the drawer, then show the exit dialog. Closing a group while in select mode
        // also refreshes the counts. A non-bookshelf tab returns to the bookshelf instead.
        if (null != mGuideView && mGuideView.isShowing()) {
            mGuideView.dismiss();
            return;
        }
        if (null == mLastFragment) {
            super.onBackPressed();
        } else {
            if (mLastFragment instanceof BookShelfFragment) {
                if (isGroupShow()) {
                    mGroupLayout.hideGroup();
                    if (isSelectMode()) {
                        updateListener.onSelectionChanged();
                    }
                } else if (isSelectMode()) {
                    endSelectOperate();
                } else if (isLeftVisiable()) {
                    closeOrOpenLeftView();
                } else {
                    showExitDialog();
                    LogService.getInstance().logEvent("2001", "1-62");
                }
            } else {
                setCurrentView(FragmentTabIndex.BOOKSHELF);
                buttomView.setCheckIndex(FragmentTabIndex.BOOKSHELF);
            }
        }
    }

    /**
     * The wording and confirm action depend on whether the user's isBind is 1 or 2. Cancel stops
     * sync and finishes the activity. Confirm opens the task center for bound users, or the verify
     * flow otherwise.
     */
    private void showExitDialog() {
        AccountData accountData = GlobalApp.getInstance().getCurrentUser();
        if (accountData != null) {
            isBind = accountData.getIsBind() == 1 || accountData.getIsBind() == 2;
        }
        SampleConfirmDialog.newInstance(null, isBind ? "免费看书还能领积分！领积分还能抽大奖！" : "绑定手机会让您的账号更安全，不仅可以同步书架图书阅读进度，还有首次绑定惊喜大礼哟~",
                "残忍退出",
                isBind ? "立即领取" : "立即绑定",
                getResources().getColor(R.color.gray_cc),
                Color.WHITE,
                new SampleConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onCancel() {
                        ShelfSyncManager.getInstance().stopSync();
                        sendDataLog("2001", "1-63", null);
                        finish();
                    }

                    @Override
                    public void onConfirm() {
                        if (isBind) {
                            sendDataLog("2001", "1-64", null);
                            startActivity(new Intent(FrameActivity.this, TaskCenterActivity.class));
                        } else {
                            sendDataLog("2001", "1-65", null);
                            MobVerifyUtils.startVerify(FrameActivity.this, "2001", "1-65");
                        }
                        GlobalApp.getInstance().overridePageTransition(FrameActivity.this);
                    }
                },
                !isBind,
                isBind ? "1" : "").showDialog(this);
    }

    public boolean isSearchFragmentVisiable() {
        return null != mLastFragment && mLastFragment instanceof SearchFragment;
    }

    private void forbidSlideAll() {
        forbidSliding();
    }

    private void openSlideAll() {
        openSliding();
    }

    /**
     * Logs one analytics event per tab. BOOK_STACKS and MAKE_MONEY send different IDs even though
     * both are sent on the same kind of switch; LIVE and other tabs log nothing.
     */
    public void onTabChanged(FragmentTabIndex fragmentTabIndex) {
        switch (fragmentTabIndex) {
            case BOOKSHELF:
                sendDataLog("2007", "1-1", "");
                break;
            case BOUTIQUE:
                sendDataLog("2022", "", "");
                break;
            case BOOK_STACKS:
                sendDataLog("5053", "1-1", "");
                break;
            case MAKE_MONEY:
                sendDataLog("5036", "", "");
                break;
            default:
                break;
        }
    }

    /**
     * Tab fragments are created on first use and then reused. Tabs without a case, such as LIVE,
     * return without any change. Selecting the current tab also returns early, so no event is
     * logged.
     */
    public void setCurrentView(FragmentTabIndex fragmentTabIndex) {
        boolean newAdd = false;
        BaseMainPageFragment newFragment = null;
        switch (fragmentTabIndex) {
            case BOOKSHELF:
                if (null == mShelfFragment) {
                    mShelfFragment = BookShelfFragment.newInstance(firstInitIndex != FragmentTabIndex.BOOKSHELF);
                    newAdd = true;
                }
                newFragment = mShelfFragment;
                break;
            case BOUTIQUE:
                if (null == mCompFragment) {
                    mCompFragment = CompetitiveFragment.newInstance(firstInitIndex != FragmentTabIndex.BOUTIQUE);
                    newAdd = true;
                }
                hideBookShelfAd();
                newFragment = mCompFragment;
                break;
            case BOOK_STACKS:
                if (null == mRankFragment) {
                    mRankFragment = new BookStoreFragment();
                    newAdd = true;
                }
                hideBookShelfAd();
                newFragment = mRankFragment;
                break;
            case MAKE_MONEY:
                if (null == mEarnFragment) {
                    mEarnFragment = new BookRankingsFragment();
                    newAdd = true;
                }
                hideBookShelfAd();
                newFragment = mEarnFragment;
                break;
            default:
                break;
        }
        if (null == newFragment || mLastFragment == newFragment) {
            return;
        }
        FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
        if (null != mLastFragment) {
            mTransaction.hide(mLastFragment);
        }
        // A fragment is added under its enum-name tag, the tag onCreate looks up after a restore;
        // fragments already added are shown instead. executePendingTransactions attaches the
        // fragment right away, so its views exist when callers touch it.
        if (!newFragment.isAdded() && newAdd) {
            mTransaction.add(R.id.tab_pager, newFragment, fragmentTabIndex.name());
        } else {
            mTransaction.show(newFragment);
        }
        if (!isFinishing()) {
            mTransaction.commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }
        // mLastFragment is updated even when the commit is skipped because the activity is
        // finishing.
        mLastFragment = newFragment;
        onTabChanged(fragmentTabIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.overlay_left_content:
                // The overlay covers the content while the drawer is open; tapping it closes the
                // drawer.
                if (slidingMenu.isMenuShowing()) {
                    closeOrOpenLeftView();
                }
                break;
            case R.id.shelf_menu_move_layout:
                sendDataLog("2001", "1-68", "");
                // The move and delete actions act only when the bookshelf tab is current, since
                // the dialogs belong to BookShelfFragment.
                if (mLastFragment != null && mLastFragment instanceof BookShelfFragment) {
                    BookShelfFragment shelfFragment = (BookShelfFragment) mLastFragment;
                    shelfFragment.showMoveDialog();
                }
                break;
            case R.id.shelf_menu_del_layout:
                sendDataLog("2001", "1-9", "");
                if (mLastFragment != null && mLastFragment instanceof BookShelfFragment) {
                    BookShelfFragment shelfFragment = (BookShelfFragment) mLastFragment;
                    shelfFragment.showDeleteDialog();
                }
                break;
        }
    }

    public void onItemLongClick(ShelfBook shelfBook) {
        // Long presses are ignored in select mode and while the group layout animates. Otherwise
        // the pressed book's selection is toggled before select mode starts, so the counts include
        // it.
        if (selectMode) {
            return;
        }
        if (mGroupLayout.isAnimating()) {
            return;
        }
        if (ShelfBookCache.contains2(shelfBook)) {
            ShelfBookCache.remove(shelfBook);
        } else {
            ShelfBookCache.add(shelfBook);
        }
        startSelectOperate();
        sendDataLog("2001", "1-21", "");
    }

    public void onItemClick(IBook book) {
        if (book instanceof ShelfBook) {
            // In select mode a shelf book is toggled in ShelfBookCache. An open group is told to
            // redraw its checks, and the counts are refreshed.
            if (selectMode) {
                ShelfBook shelfBook = (ShelfBook) book;
                if (ShelfBookCache.contains2(shelfBook)) {
                    ShelfBookCache.remove(shelfBook);
                } else {
                    ShelfBookCache.add(shelfBook);
                }
                if (isGroupShow()){
                    mGroupLayout.setSelectMode(selectMode);
                }
                doSelectChanged();
            } else {
                ShelfBook shelfBook = (ShelfBook) book;
                // Outside select mode, voice books open the voice detail screen and all other
                // books go to the shelf fragment's openBook.
                if (shelfBook.getBookType() == IBook.BookType.Type_VOICE_BOOK.ordinal()) {
                    Intent intent = VoiceDetailActivity.createIntent(this, shelfBook.getBookId(),
                            "2001");
                    startActivity(intent);
                } else {
                    if (null != mShelfFragment) {
                        mShelfFragment.openBook(shelfBook);
                    }
                }
            }
        } else if (book instanceof ShelfBookGroup) {
            if (!isGroupShow()) {
                // A group opens only when none is open. In select mode it must also be editable,
                // which keeps the recommend group closed. Drawer dragging is disabled while a
                // group is open.
                if (!selectMode || isGroupEdit((ShelfBookGroup) book)) {
                    forbidSliding();
                    mGroupLayout.showGroup((ShelfBookGroup) book, selectMode);
                }
            }
        } else if (book instanceof AdvertData) {
            if (null != mShelfFragment) {
                mShelfFragment.showAd((AdvertData) book);
            }
        } else if (book instanceof AddShelfData) {
            // The add-to-shelf placeholder opens the recommendation page in the web screen.
            LogService.getInstance().logEvent("2001", "1-103");
            Intent intent = new Intent(FrameActivity.this, StartNewWebActivity.class);
            intent.putExtra("url", UrlManager.getRecommendUrl());
            startActivity(intent);
        }
    }

    public void scroll2GroupTop() {
        mGroupLayout.setSelection(0);
    }

    public boolean isGroupShow() {
        return mGroupLayout.isGroupShowing();
    }

    public View getBookItemView(IBook book) {
        return mGroupLayout.getItemView(book);
    }

    /**
     * A null group counts as editable. Only the group id freebook_recommend is not editable.
     */
    public boolean isGroupEdit(ShelfBookGroup shelfBookGroup) {
        if (shelfBookGroup == null) {
            return true;
        }
        return !shelfBookGroup.getGroupId().equals("freebook_recommend");
    }

    public void notifyGroup() {
        if (mGroupLayout != null) {
            mGroupLayout.notifyGroupChanged(isSelectMode());
        }
    }

    public void setGroupHide() {
        mGroupLayout.hideGroup();
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    ShelfBooksGroupLayout.ShelfGroupListener updateListener = new ShelfBooksGroupLayout.ShelfGroupListener() {

        @Override
        public void onGroupShown() {
        }

        @Override
        public void onSelectionChanged() {
            if (isSelectMode()) {
                doSelectChanged();
            }
        }

        @Override
        public void onGroupHidden() {
            if (!isSelectMode()) {
                openSliding();
            }
        }
    };

    /**
     * Holds the activity through a weak reference and runs on the main looper, so queued messages
     * never keep a destroyed activity alive. Messages that arrive after collection are dropped.
     */
    private static class FrameHandler extends Handler {

        private WeakReference<FrameActivity> activityRef;

        public FrameHandler(FrameActivity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FrameActivity activity = activityRef == null ? null : activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 200:
                        String versionContent = NetworkUtils.getWebContent(msg);

                        // msg.obj is the URL of the finished request, so only the version check is
                        // handled. Update flag 1 is re-dispatched as message 1025 and handled
                        // below. Any other flag goes straight to the template dialogs. Parse
                        // errors are printed and nothing is shown.
                        if (((String) msg.obj).equals(UrlManager.getVersionInfoUrl())) {
                            try {
                                VersionInfo result = JsonParser2.parseVersionInfo(versionContent);
                                if (null != result) {
                                    if (result.getIsUpdate() == 1) {
                                        Message message = Message.obtain();
                                        message.what = 1025;
                                        message.obj = result;
                                        MessageCenter.dispatchLocally(message);
                                    } else {
                                        activity.showTemplateDialog();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (ErrorMsgException e) {
                                e.printStackTrace();
                            }
                        }

                        break;
                    case 1025:
                        final VersionInfo versionInfo = (VersionInfo) msg.obj;
                        // A null payload falls back to the template dialogs. While the trust
                        // dialog is up, the update is deferred through haveNewVersion. While the
                        // VIP reminder or gift dialog is showing, it is dropped without a flag.
                        // Otherwise template dialogs are dismissed, the update dialog is shown and
                        // the shelf ad popup is closed.
                        if (versionInfo == null) {
                            activity.showTemplateDialog();
                            return;
                        }
                        activity.versionInfo = versionInfo;
                        if (activity.userTrustDialog != null && activity.userTrustDialog.isShowing()) {
                            activity.haveNewVersion = true;
                            return;
                        }
                        if (activity.readVipPermissionDialog != null && activity.readVipPermissionDialog.isShowing()) {
                            return;
                        }
                        if (activity.mCommonGiftBagDialog != null && activity.mCommonGiftBagDialog.isShowing()) {//领取礼包
                            return;
                        }
                        activity.isTemplateDialogShow();
                        activity.mVersionDialog = VersionUpdateDialog.newInstance(versionInfo);
                        activity.mVersionDialog.setUpdateListener(activity.mOnForceAppUpdateListener);
                        activity.mVersionDialog.showDialog(activity);
                        if (activity.mShelfDialog.isDialogShowing()) {
                            activity.mShelfDialog.dismissDialog();
                        }
                        break;
                    case 1284:
                        // Reapplies the night mask and updates the left menu's eye-mode view after
                        // a change.
                        activity.mNightHelper.show();
                        activity.mLeftFragment.updateEyeModeView();
                        break;
                    case 1537:
                        // After a login change or VIP grant, the user id and VIP state are passed
                        // to CommonApp, and the header image is reloaded either way.
                        AccountData accountData = (AccountData) msg.obj;
                        if (accountData != null) {
                            CommonApp.getInstance().setUserId(accountData.getId() + "");
                            CommonApp.getInstance().setEnabled(accountData.isVip());
                        }
                        activity.loadHeaderImage();
                        break;
                    case 1554:
                    case 1555:
                        // Messages 1554 and 1555 share one action: a forced cloud shelf sync with
                        // the activity as context.
                        CloudShelfSync.startThreadIfNeeded().syncFromCloud(activity, true);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 刷新
     */
    public void initLoginInfo(String startDate) {
        // Reloads the header, then keeps a per-day counter keyed by the date string. An empty
        // startDate means today in yyyy-MM-dd. With no stored date, the date is stored and its
        // counter set to 0. The same date returns early. Otherwise the new date is stored, and its
        // counter is zeroed when it is at least the next day after the stored one. Example: stored
        // day D, given D+1, gives a counter of 0 for D+1.
        loadHeaderImage();
        final String currentDate;
        if (TextUtils.isEmpty(startDate)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            currentDate = format.format(new Date());
            String fDate = settingsPrefs.getEarnTaskDateSignSync();
            if (TextUtils.isEmpty(fDate)) {
                settingsPrefs.setEarnTaskDateSignSync(currentDate);
                settingsPrefs.saveInt(currentDate, 0);
            } else {
                if (currentDate.equals(fDate)) {
                    return;
                }
                Date cDate = DateUtils2.parseDate(currentDate, "yyyy-MM-dd");
                Date lDate = DateUtils2.parseDate(fDate, "yyyy-MM-dd");
                boolean nextDay = DateUtils2.isAtLeastNextDay(lDate, cDate);
                settingsPrefs.setEarnTaskDateSignSync(currentDate);
                if (nextDay) {
                    settingsPrefs.saveInt(currentDate, 0);
                }
            }
        } else {
            currentDate = startDate;
            String fDate = settingsPrefs.getEarnTaskDateSignSync();
            if (TextUtils.isEmpty(fDate)) {
                settingsPrefs.setEarnTaskDateSignSync(currentDate);
                settingsPrefs.saveInt(currentDate, 0);
            } else {
                if (currentDate.equals(fDate)) {
                    return;
                }
                Date cDate = DateUtils2.parseDate(currentDate, "yyyy-MM-dd");
                Date lDate = DateUtils2.parseDate(fDate, "yyyy-MM-dd");
                boolean nextDay = DateUtils2.isAtLeastNextDay(lDate, cDate);
                settingsPrefs.setEarnTaskDateSignSync(currentDate);
                if (nextDay) {
                    settingsPrefs.saveInt(currentDate, 0);
                }
            }
        }
    }

    private Animation mOverlayOutAni;

    private Animation mOverlayInAni;

    /**
     * Fades the overlay in or out over 200 ms. The animations are built on first use and reused.
     * Fading in makes it visible at once and darkens it to alpha (int) (255 × 0.3) = 76 at the
     * end. Fading out clears the color at once and hides the view when the interpolated time
     * reaches 1.0. A null overlay is ignored.
     */
    public void toggleOverlay() {
        if (null == mOverlay) {
            return;
        }
        if (mOverlay.getVisibility() == View.VISIBLE) {
            if (null == mOverlayOutAni) {
                mOverlayOutAni = new Animation() {

                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        super.applyTransformation(interpolatedTime, t);
                        mOverlay.setBackgroundColor(0);
                        if (interpolatedTime == 1.0f) {
                            mOverlay.setVisibility(View.GONE);
                        }
                    }
                };
                mOverlayOutAni.setDuration(200);
            }
            mOverlay.startAnimation(mOverlayOutAni);
        } else {
            mOverlay.setBackgroundColor(0);
            mOverlay.setVisibility(View.VISIBLE);
            if (null == mOverlayInAni) {
                mOverlayInAni = new Animation() {

                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        super.applyTransformation(interpolatedTime, t);
                        mOverlay.setBackgroundColor(Color.argb((int) (Math.abs(interpolatedTime) * 255.0f * 0.3), 0, 0, 0));
                    }
                };
                mOverlayInAni.setDuration(200);
            }
            mOverlay.startAnimation(mOverlayInAni);
        }
    }

    /**
     * Shared with all tab fragments through getUserHeader. It is replaced by resetUserHeader and
     * recycled in onDestroy.
     */
    private Bitmap mHeaderBitmap;

    public Bitmap getUserHeader() {
        return mHeaderBitmap;
    }

    /**
     * Null clears the header. Each tab fragment that exists is asked to redraw its header from
     * getUserHeader.
     */
    private void resetUserHeader(Bitmap bitmap) {
        mHeaderBitmap = bitmap;
        if (null != mShelfFragment) {
            mShelfFragment.refreshUserHeader();
        }
        if (null != mCompFragment) {
            mCompFragment.refreshUserHeader();
        }
        if (null != mRankFragment) {
            mRankFragment.refreshUserHeader();
        }
        if (null != mEarnFragment) {
            mEarnFragment.refreshUserHeader();
        }
    }


    private void sendDataLog(String pageId, String clickId, String exras) {
        // The arguments are passed to logEvent as extras first, then page id and click id.
        LogService.getInstance().logEvent(exras, pageId, clickId);
    }

    private DownloadState getDownloadState(String bookID) {
        DownloadState reportState = null;
        if (null != mRemoteService) {
            try {
                reportState = mRemoteService.queryState(bookID);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return reportState;
    }

    private void bindDownloadService() {
        // The bind result is kept so unbind runs only after a successful bind; unbindService
        // throws for a connection that is not bound.
        mDownloadBound = bindService(new Intent(getApplicationContext(), ChapterDownloadManager.class), mRemoteConnection,
                Context.BIND_AUTO_CREATE);
    }

    private void unBindAndStopDownloadService() {
        if (mDownloadBound && null != mRemoteConnection) {
            unbindService(mRemoteConnection);
            mDownloadBound = false;
        }
        // The service is stopped even when the bind failed, since it may have been started on its
        // own.
        stopService(new Intent(getApplicationContext(), ChapterDownloadManager.class));
    }

    private ServiceConnection mRemoteConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is a LocalBinder, so the service runs in this process and is reached
            // directly.
            mRemoteService = ((ChapterDownloadManager.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mRemoteService = null;
        }
    };

    /**
     * Stores a title tab index for other code to read; this class only initializes it to 0.
     */
    public int getTitleTabIndex() {
        return titleTabIndex;
    }

    public void setTitleTabIndex(int titleTabIndex) {
        this.titleTabIndex = titleTabIndex;
    }

    private int titleTabIndex = 0;

    /**
     * If the new transaction is not empty, each added tab fragment that is not already being
     * removed is removed and the change runs right away. In every case all tab references are
     * cleared, so the next setCurrentView creates new instances.
     */
    private void removeFragment() {
        FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();

        if (mTransaction != null && !mTransaction.isEmpty()) {
            if (null != mEarnFragment && mEarnFragment.isAdded() && !mEarnFragment.isRemoving()) {
                mTransaction.remove(mEarnFragment);
            }
            if (null != mShelfFragment && mShelfFragment.isAdded() && !mShelfFragment.isRemoving()) {
                mTransaction.remove(mShelfFragment);
            }
            if (null != mCompFragment && mCompFragment.isAdded() && !mCompFragment.isRemoving()) {
                mTransaction.remove(mCompFragment);
            }
            if (null != mRankFragment && mRankFragment.isAdded() && !mRankFragment.isRemoving()) {
                mTransaction.remove(mRankFragment);
            }
            mTransaction.commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }

        mEarnFragment = null;
        mShelfFragment = null;
        mCompFragment = null;
        mRankFragment = null;
        mLastFragment = null;
    }

    private void hideBookShelfAd() {
        BookShelfFragment shelfFragment = mShelfFragment;
    }

    /**
     * Released and nulled in onDestroy when set.
     */
    private MultiThreadSupportManager multiThreadSupportManager;

    //升级弹框
    private VersionUpdateDialog mVersionDialog;

    public boolean jumpDuibaWeb() {
        // The deep-link URL takes precedence over the clipboard share URL. A true result makes
        // jumpWeb skip all other extras.
        if (!jumpDuibaWebFromDeeplink()) {
            return jumpDuibaWebFromClipBoard();
        }
        return true;
    }

    public boolean jumpDuibaWebFromClipBoard() {
        AccountData accountData = GlobalApp.getInstance().getCurrentUser();
        // Requires a logged-in user whose id is not -1, a non-empty URL and more than 10 s since
        // the last jump. The nickname is appended with ? or &, depending on whether the URL
        // already has a query. Example: a URL with ?a=1 becomes ?a=1&userName=NAME.
        if (accountData != null && -1 != accountData.getId()
                && !TextUtils.isEmpty(mDuibaShareUrl) && (System.currentTimeMillis() - lastTime) > 10 * 1000) {
            if (mDuibaShareUrl.contains("?")) {
                mDuibaShareUrl += "&";
            } else {
                mDuibaShareUrl += "?";
            }
            mDuibaShareUrl += "userName=" + getUserName();
            jumpToDuiba(mDuibaShareUrl);
            lastTime = System.currentTimeMillis();
            mDuibaShareUrl = null;
            return true;
        }
        return false;
    }

    public boolean jumpDuibaWebFromDeeplink() {
        AccountData accountData = GlobalApp.getInstance().getCurrentUser();
        if (accountData != null && -1 != accountData.getId()
                && !TextUtils.isEmpty(mDuibaUrl) && (System.currentTimeMillis() - lastTime) > 10 * 1000) {
            // Starts from the integral shop URL after getCommonUrl, then adds userName and
            // dbredirect, with the stored deep-link URL as the redirect value.
            String url = UrlManager.getIntegralShopUrl();
            url = UrlManager.getCommonUrl(url);
            if (url.contains("?")) {
                url += "&";
            } else {
                url += "?";
            }
            url += "userName=" + getUserName();
            url += "&dbredirect=" + mDuibaUrl;
            jumpToDuiba(url);
            lastTime = System.currentTimeMillis();
            mDuibaUrl = null;
            return true;
        }
        return false;
    }

    /**
     * Opens the web screen with duiba_from 3. NEW_TASK matches the other web jumps launched from
     * this activity.
     */
    private void jumpToDuiba(final String url) {
        Intent intent = new Intent(this, StartNewWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("duiba_from", 3);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private String getUserName() {
        AccountData accountData = GlobalApp.getInstance().getCurrentUser();
        if (accountData != null) {
            return accountData.getNickName();
        }
        // Fallback nickname used when no user is logged in.
        return "M00000000";
    }

    /**
     * Returns whether the trust dialog should show. A version code of 1, or a lookup failure that
     * leaves it at 1, never shows it. A stored value above 90 also suppresses it. Otherwise it
     * shows when the stored value differs from the current version code; a missing or non-numeric
     * value reads as -1 and always differs. With isWrite, the current code is saved. Example:
     * stored empty and code 20 gives true, and after agreeing the stored "20" gives false.
     */
    private boolean checkIsFirstRun(boolean isWrite) {
        int versionCode = 1;
        try {
            PackageManager pm = this.getPackageManager();
            PackageInfo mPackageInfo;
            mPackageInfo = pm.getPackageInfo(this.getPackageName(), 0);
            versionCode = mPackageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (versionCode == 1) {
            return false;
        }
        String userTrust = settingsPrefs.getString4("UserTrust");
        int trustCode = -1;
        try {
            trustCode = Integer.parseInt(userTrust);
            if (trustCode > 90) {
                return false;
            }
        } catch (Exception e) {

        }
        if (versionCode != trustCode) {
            if (isWrite) {
                settingsPrefs.putString4("UserTrust", versionCode + "");
            }
            return true;
        }
        return false;
    }

    /**
     * Updates the bottom-menu badge with the dispatched unread count once the bottom view exists.
     */
    @Override
    public void updateMsgCount(int count) {
        if (buttomView != null) {
            buttomView.setShowMsg(count);
        }
    }


    /**
     * The gift-bag dialog once created. While non-null, getVip and onAgree will not create
     * another, and onDestroy nulls it.
     */
    private CommonGiftBagDialog mCommonGiftBagDialog;

    /**
     * These deferred-dialog flags are only ever set to true, apart from the reset of
     * haveVipentTips in getVipExpireRemind. They are consumed by the trust dialog's onAgree and
     * the gift dialog's dismiss listener.
     */
    private boolean haveVipentTips = false; //到期提醒标识
    private boolean haveNewVersion = false;
    private boolean haveGift = false;

    /**
     * Despite the name, dismisses any template dialog showing in the shelf or competitive fragment
     * and returns nothing. Callers run it before showing a higher-priority dialog.
     */
    public void isTemplateDialogShow() {
        if (mShelfFragment != null) {
            TemplateDialog dialog = mShelfFragment.getTemplateDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        if (mCompFragment != null) {
            TemplateDialog dialog = mCompFragment.getTemplateDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public void showTemplateDialog() {
        // Blocked while the drawer is open or while haveDialogShow is true. Otherwise the shelf's
        // ad dialog and the competitive fragment's dialog are requested, for whichever fragments
        // exist.
        if (haveDialogShow()) {
            return;
        }
        if (isLeftVisiable()) {
            return;
        }
        if (mShelfFragment != null) {
            mShelfFragment.showAdDialog(true);
        }
        if (mCompFragment != null) {
            mCompFragment.showDialog(true);
        }
    }

    public boolean haveDialogShow() {
        // Checks whether the fields have been set, not whether the dialogs are visible. Once any
        // of these dialogs has been created in this activity, template dialogs stay blocked.
        if (mCommonGiftBagDialog != null || userTrustDialog != null || mVersionDialog != null
                || readVipPermissionDialog != null) {
            return true;
        }
        return false;
    }

    private ReadVipPermissionDialog readVipPermissionDialog;

    /**
     * Runs only when online. The template-dialog config is requested with the app name, version
     * and cnid. A response with code 0 is cached whole under templatedialog_show_count. An empty
     * response or a nonzero code removes the cached entry, and a JSON error leaves it unchanged.
     */
    private void getDialogData() {
        if (DeviceInfo2.isOnline()) {
            ParamRequestSpec paramRequestSpec = new ParamRequestSpec(UrlManager.UrlConfig.getTemplateDialogConfig().getDomainName(), 1) {
                @Override
                public String getPath() {
                    return UrlManager.UrlConfig.getTemplateDialogConfig().getRequestAddress();
                }

                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("appname", "xmd");
                    params.put("version", GlobalApp.getInstance().getVersionName());
                    params.put("cnid", GlobalApp.getInstance().getCnid());
                    return params;
                }

                @Override
                public Map<String, String> getExtraParams() {
                    return null;
                }
            };
            AppApiRequest<String> stringAppApiRequest = new AppApiRequest<String>(String.class,
                    new ResponseCallback<String>() {
                        @Override
                        public void onResponse(String response, RequestDataException e) {
                            if (TextUtils.isEmpty(response)) {
                                ACache.get(FrameActivity.this).remove("templatedialog_show_count");
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.getInt("code");
                                if (code == 0) {
                                    ACache.get(FrameActivity.this).put("templatedialog_show_count", response);
                                } else {
                                    ACache.get(FrameActivity.this).remove("templatedialog_show_count");
                                }
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }
                        }
                    }, paramRequestSpec);
            // Volley retry policy: 5000 ms initial timeout, up to 3 retries, backoff multiplier 1,
            // so every attempt uses the same timeout.
            stringAppApiRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 3, 1f));
            NetworkApi.executeTask(stringAppApiRequest);
        }
    }

    @Override
    public String getPageId() {
        return null;
    }
}
