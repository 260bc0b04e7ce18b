/*
 * Runs the splash screen that starts the app. It starts the reader service, drops a duplicate
 * launcher instance and asks for permissions. After that it runs InitTask on a background thread,
 * which migrates cached data and imports preset shelf books when the version changes. onCreate
 * reads the launch intent and the clipboard into bookId, duibaUrl, adUrl, duibaShareUrl and
 * shelfBook, and jumpToMain forwards them to FrameActivity. The jump is timed on the main-thread
 * handler with jumpRunnable, from either the ad view's countdown callbacks or a default two-second
 * delay. The fields delaySeconds and paused are shared between those callbacks, onPause, onResume
 * and InitTask.
 */
package com.ixneren.reader.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.bytedance.bdtracker.ClipboardUtil;
import com.bytedance.bdtracker.LogUtil;
import com.bytedance.bdtracker.UserInfoManager;
import com.ixneren.ads.AdManager;
import com.ixneren.ads.utils.AdvertSpreadManager;
import com.ixneren.ads.view.AdvtisementSpreadView;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.common.JsonUtils;
import com.ixneren.dbservice.entity.AccountData;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.reader.index.entity.EarnReadTimeBean;
import com.ixneren.reader.index.entity.TaskInfoBean;
import com.ixneren.reader.ui.dialog.SampleConfirmDialog;
import com.ixneren.reader.ui.util.AdDownloadTracker;
import com.ixneren.reader.ui.util.AppPrefs;
import com.ixneren.reader.ui.util.BookShelfManager;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.ui.util.ShelfBookUpdater;
import com.ixneren.reader.util.EarnMoneyUtil;
import com.ixneren.reader.util.PermissionUtils;
import com.ixneren.readerapi.ReaderService;
import com.ixneren.readerapi.common.GlobalConstants;
import com.ixneren.readerapi.entity.BookRecentlyInfo;
import com.ixneren.readerapi.entity.BookRecentlyInfoNew;
import com.ixneren.readerapi.network.DynamicUrlManager;
import com.ixneren.readerapi.network.IpAddressHelper;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.utils.ACache;
import com.ixneren.readerapi.utils.BookUpgrader;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.ixneren.push.jg.JPushManager;
import com.cysanor.freebook.common.utils.FileTotalUtils;
import com.meituan.android.walle.WalleChannelReader;
import com.mianfeia.book.R;
import com.swipe.SwipeBackActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlashActivity extends SwipeBackActivity implements AdvertSpreadManager.SpreadListener {
    private static String TAG = "FlashActivity";
    /**
     * Fallback delay in seconds, multiplied by 1000 when posted; used only when no ad countdown
     * has already set delaySeconds.
     */
    private static final long defaultDelay = 2L;

    private AppPrefs prefs;

    /**
     * Set from hasVersionChanged in onPermissionsReady and read by InitTask on its background
     * thread; true makes InitTask run the shelf import.
     */
    private boolean needInitData = false;

    /**
     * The four targets below are filled in onCreate in priority order: each later one is only
     * looked up while all earlier ones are empty.
     */
    private String bookId = null;
    private String adUrl = null;
    private String duibaUrl = null;
    private String duibaShareUrl = null;

    /**
     * Taken in onCreate and used by onPause to work out how much of the delay is left.
     */
    private long startTime;

    /**
     * Stays 0 until onCountdown sets it from the ad or InitTask sets the default; InitTask posts
     * its jump only while this is still 0 or less, so an ad countdown takes precedence.
     */
    private long delaySeconds = 0l;
    private long remainingDelay = 0;
    /**
     * Set in onPause and cleared in onResume and onPermissionDenied; onFinished uses it to hold
     * the jump back while the screen is hidden.
     */
    private boolean paused = false;

    private AdvtisementSpreadView adView;

    private ShelfBook shelfBook;

    /**
     * Bound to the main looper so jumpRunnable runs on the UI thread; every method that
     * reschedules the jump clears all of its callbacks first.
     */
    private Handler handler;

    private String[] permissions;
    private boolean permissionGranted = false;

    private ImageView flashImage;

    /**
     * On API levels above 28, if GlobalApp tracks no live activities, the splash just finishes
     * instead of opening the main screen; otherwise it jumps unless it is already finishing.
     */
    private Runnable jumpRunnable = new Runnable() {
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT > 28 && GlobalApp.getInstance().getActivityCount() == 0) {
                finish();
            } else if (!isFinishing()) {
                jumpToMain();
            }
        }
    };
    /**
     * Makes sure the fade-out of flashImage starts at most once, since onCountdown can be called
     * many times.
     */
    private boolean animationStarted = false;
    /**
     * Compares the installed versionCode with the string stored under "verCode1"; on a mismatch it
     * stores the new code, resets "isAllowWifi" to "no" and returns true. Example: stored "12",
     * installed 13 gives true and writes "13", so the next launch returns false. A missing or
     * unparsable stored value leaves lastVerCode at -1, so a first install counts as a change.
     * prefs must already be set, which onPermissionsReady does before calling this.
     */
    public boolean hasVersionChanged() {
        int nowVerCode = 1;
        try {
            nowVerCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int lastVerCode = -1;
        String lastVerCodeStr = prefs.getString4("verCode1");
        try {
            lastVerCode = Integer.parseInt(lastVerCodeStr);
        } catch (Exception e) {
        }
        if (nowVerCode != lastVerCode) {
            prefs.putString4("verCode1", "" + nowVerCode);
            prefs.putString4("isAllowWifi", "no");
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Failures to start the service are only printed, so the splash goes on either way.
        try {
            Intent i = new Intent(this, ReaderService.class);
            startService(i);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A MAIN/LAUNCHER intent that is not the root of its task means the app is already
        // running; finishing here returns the user to the existing task and skips all setup below.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        AdManager.resetDailyState();

        IpAddressHelper.clearCachedIpAddress();


        LogService.getInstance().start();
        LogService.getInstance().flushNow();

        // Registers this activity in GlobalApp's list, which jumpRunnable counts; onDestroy
        // removes it again.
        GlobalApp.getInstance().pushActivity(this);

        startTime = System.currentTimeMillis();
        handler = new Handler(Looper.getMainLooper());

        // Must come before the permission check, because both branches below use adView.
        initViews();

        // READ_PHONE_STATE is only requested below API 29; the other three permissions are asked
        // for on every level.
        if (Build.VERSION.SDK_INT < 29) {
            permissions = new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION};
        } else {
            permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION};
        }
        // Request code 4 routes the result to the @PermissionSuccess and @PermissionFail methods
        // below; with all permissions already held, setup continues at once.
        if (!PermissionUtils.hasPermissions(permissions)) {
            this.adView.setPermisstion(false);
            requestPermission(4, permissions);
        } else {
            onPermissionsReady();
        }

        Intent intent = getIntent();
        shelfBook = getShelfBook(intent);
        bookId = getBookId(intent);
        if (TextUtils.isEmpty(bookId)) {
            duibaUrl = getDuibaUrl(intent);
        }
        if (TextUtils.isEmpty(bookId) && TextUtils.isEmpty(duibaUrl)) {
            adUrl = getAdUrl(intent);
        }

        if (TextUtils.isEmpty(bookId) && TextUtils.isEmpty(duibaUrl) && TextUtils.isEmpty(adUrl)) {
            duibaShareUrl = getShareCodeUrl();
        }
        // Shown now and faded out by onCountdown once the ad starts counting.
        flashImage.setVisibility(View.VISIBLE);
    }

    /**
     * Runs once permissions are held: from onCreate, from the grant callback, or from onResume
     * after a trip to settings. Setting permissionGranted keeps onResume from taking its
     * permission branch again.
     */
    public void onPermissionsReady() {
        adView.setPermisstion(true);
        permissionGranted = true;
        LogService.getInstance().logEvent("2003", "3-6");

        // prefs is first assigned here, before hasVersionChanged and InitTask read it.
        prefs = AppPrefs.getInstance();
        // Without mounted storage, only a dialog is shown and its button finishes the activity;
        // InitTask never starts, so it schedules no jump.
        if (!DeviceInfo2.isExternalStorageMounted()) {
            String msg = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                    GlobalApp.getInstance().getString(R.string.txt_not_get_SDCard_permission)
                    : GlobalApp.getInstance().getString(R.string.txt_not_get_SDCard);
            new AlertDialog.Builder(this).setMessage(msg)
                    .setNegativeButton(GlobalApp.getInstance().getString(R.string.txt_sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            finish();
                        }
                    })
                    .create().show();
        } else {
            needInitData = hasVersionChanged();
            new InitTask(this).execute("");
        }

        // These config requests run whether or not storage is mounted.
        DynamicUrlManager.getInstance().fetchInterfaceList();

        //广告配置项
        AdManager.requestAdConfig();
        AdManager.requestInitAdConfig();
    }

    /**
     * 导入书架
     */
    private boolean importShelfBooks() {
        // Runs on InitTask's background thread. It migrates legacy cache data first and returns
        // true at once if a user id already exists. Otherwise it reads the "books" value from the
        // APK channel data, wraps it so parseShelfBooks can read it as an array, and saves each
        // book not already in the database. Returns false when there is no database manager, no
        // channel value or no parsed book, or when an exception is thrown.
        String bookInfo = null;

        migrateLegacyData();
        UserInfoManager.getInstance().migrateOldId();
        if (GlobalApp.getInstance().getMyUserId() != -1) {
            return true;
        } else {
            try {
                bookInfo = WalleChannelReader.get(GlobalApp.getInstance(), "books");
                if (GlobalApp.getDbManager() == null) return false;
                if (bookInfo != null) {
                    // Example: a channel value [{"mBookId":"1"}] becomes
                    // {"data":[{"mBookId":"1"}]}.
                    bookInfo = "{\"data\":" + bookInfo + "}";

                    List<ShelfBook> shelfBooks = null;
                    long start = System.currentTimeMillis();
                    shelfBooks = parseShelfBooks(bookInfo);

                    if (shelfBooks != null && shelfBooks.size() > 0) {
                        for (int i = 0; i < shelfBooks.size(); i++) {
                            ShelfBook book = shelfBooks.get(i);
                            // Each book has its own try, so one failed save does not stop the
                            // others.
                            try {
                                if (!GlobalApp.getDbManager().hasShelfBook(book.getBookId())) {
                                    GlobalApp.getDbManager().saveShelfBook(JsonUtils.toJson(shelfBooks.get(i)));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        long end = System.currentTimeMillis();
                        System.out.println(end - start + "copy book time ------------->>>>>>>");
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * 解析书架书籍信息
     */
    private List<ShelfBook> parseShelfBooks(String bookShelfInfo) {
        // Always returns a non-null list. On a JSON error, the books parsed before it stay in the
        // list. Fields read with optString fall back to an empty string when absent.
        List<ShelfBook> shelfBookList = new ArrayList<>();
        LogUtil.i(TAG, "bookShelf info：" + bookShelfInfo);
        if (!TextUtils.isEmpty(bookShelfInfo)) {
            try {
                JSONObject rootObj = new JSONObject(bookShelfInfo);
                JSONArray booksArray = rootObj.getJSONArray("data");
                for (int i = 0; i < booksArray.length(); i++) {
                    ShelfBook shelfBook = new ShelfBook();
                    JSONObject bookObj = booksArray.getJSONObject(i);
                    shelfBook.setBookId(bookObj.optString("mBookId"));
                    shelfBook.setBookName(bookObj.optString("mBookName"));
                    shelfBook.setAuthorName(bookObj.optString("mAuthorName"));
                    shelfBook.setCustomBookType(IBook.BookType.Type_IxneRen);
                    shelfBook.setBookImgUrl(bookObj.optString("mCoverUrl"));
                    // An absent mLastReadTime is stored as -1 rather than 0.
                    if (bookObj.has("mLastReadTime")) {
                        shelfBook.setLastReadTime(bookObj.optLong("mLastReadTime"));
                    } else {
                        shelfBook.setLastReadTime(-1);
                    }
                    shelfBook.setGroupId(bookObj.optString("mGroupId"));
                    shelfBook.setFirstChapter(bookObj.optString("mFirstChapter"));
                    shelfBook.setLastChapter(bookObj.optString("mLastChapter"));
                    shelfBookList.add(shelfBook);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return shelfBookList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 初始化界面
     */
    private void initViews() {
        setContentView(R.layout.flash_act);
        adView = (AdvtisementSpreadView) findViewById(R.id.flash_main);
        flashImage = (ImageView) findViewById(R.id.iv_flash_act);
        // Registers this activity as the ad view's listener, so the view calls onCountdown and
        // onFinished here.
        adView.setClickListener(this);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Checks all permissions again and does nothing if any is still missing. Otherwise it
     * refreshes the ad before continuing setup.
     */
    @PermissionSuccess(requestCode = 4)
    public void onPermissionGranted() {
        if (!PermissionUtils.hasPermissions(permissions)) {
            return;
        }
        adView.refreshAd();
        onPermissionsReady();
    }

    /**
     * 权限请求回调
     */
    @PermissionFail(requestCode = 4)
    public void onPermissionDenied() {
        paused = false;
        String msg = String.format(getResources().getString(R.string.permission_body),
                getResources().getString(com.mob.guard.R.string.app_name));
        SampleConfirmDialog.create(
                getResources().getString(R.string.permission_title),
                msg,
                getResources().getString(R.string.permission_cancel),
                getResources().getString(R.string.permission_setting),
                getResources().getColor(R.color.gray_cc),
                new SampleConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onCancel() {
                        finish();
                    }

                    @Override
                    public void onConfirm() {
                        permissionGranted = false;
                        PermissionUtils.openAppSettings(FlashActivity.this);
                    }
                }).show(FlashActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlobalApp.getInstance().removeActivity(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 从广告页跳转到主界面
     */
    public void jumpToMain() {
        try {
            String urlStr = getIntent().getStringExtra("url");
            String activityStr = getIntent().getStringExtra("other_activity");
            boolean hasIntent = false;
            Intent in = new Intent(FlashActivity.this, FrameActivity.class);
            if (!TextUtils.isEmpty(activityStr)) {
                in.putExtra("other_activity", activityStr);
                hasIntent = true;
            }

            if (!TextUtils.isEmpty(urlStr)) {
                in.putExtra("url", urlStr);
                hasIntent = true;
            }
            if (shelfBook != null) {
                in.putExtra("h5_post_activity", shelfBook);
                hasIntent = true;
            }
            if (!TextUtils.isEmpty(bookId)) {
                in.putExtra("bookId", bookId);
                hasIntent = true;
            }
            if (!TextUtils.isEmpty(duibaUrl)) {
                in.putExtra("duiba_url", duibaUrl);
                hasIntent = true;
            }

            if (!TextUtils.isEmpty(duibaShareUrl)) {
                in.putExtra("duiba_share_url", duibaShareUrl);
                hasIntent = true;
            }
            if (!TextUtils.isEmpty(adUrl)) {
                in.putExtra("url", adUrl);
                hasIntent = true;
            }

            if (!hasIntent) {
                Uri action_view_uri = getIntent().getData();
                if (action_view_uri != null) {
                    String uriStr = action_view_uri.toString();
                    if (!TextUtils.isEmpty(uriStr))
                        in.putExtra("url", uriStr);
                }
            }
            // NEW_TASK with CLEAR_TOP starts FrameActivity on top of its task and removes any
            // activities above an existing instance.
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    public void jumpToGuide() {
        Intent in = new Intent(FlashActivity.this, FirstGuideActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
        finish();
    }

    /**
     * Holds the activity through a SoftReference; if it has been collected, doInBackground returns
     * false and onInitFinished returns without doing anything.
     */
    static class InitTask extends AsyncTask<String, String, Boolean> {
        private SoftReference<FlashActivity> activityRef;

        public InitTask(FlashActivity activity) {
            this.activityRef = new SoftReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... url) {
            FlashActivity activity = activityRef == null ? null : activityRef.get();
            if (activity == null) return false;

            boolean ret = true;
            if (activity.needInitData) {//版本变化后初始化数据
                EarnMoneyUtil.Manager.getInstance().init();
                ret = activity.importShelfBooks();
            }

            ShelfBookUpdater.getInstance().startUpdate();
            BookUpgrader.start();

            return ret;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onInitFinished(result);
        }

        /**
         * A true result records "hasInitedRes". The default jump (2 × 1000 = 2000 ms) is posted
         * only if no ad countdown has set delaySeconds; otherwise the ad's timer governs.
         */
        protected void onInitFinished(Boolean succ) {
            super.onPostExecute(succ);
            FlashActivity activity = activityRef == null ? null : activityRef.get();
            if (activity == null) return;

            if (succ) {
                activity.prefs.putBoolean4("hasInitedRes", true);
            }
            if (activity.delaySeconds <= 0) {
                activity.delaySeconds = defaultDelay;
                activity.handler.postDelayed(activity.jumpRunnable, activity.delaySeconds * 1000);
            }
        }
    }


    /**
     * Handles only VIEW intents with scheme "androidfreebookh5" and host "h5". It builds a book
     * from the bookid, bookname and authorname parameters with the current time as last read,
     * queues it with BookShelfManager, and returns it so jumpToMain can forward it as
     * "h5_post_activity".
     */
    private ShelfBook getShelfBook(Intent intentFromH5) {
        Uri uri = intentFromH5.getData();
        if (uri != null) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String action = intentFromH5.getAction();
            if ((action != null && action.equals(Intent.ACTION_VIEW)) &&
                    "androidfreebookh5".equals(scheme) &&
                    "h5".equals(host)) {
                String bookId = uri.getQueryParameter("bookid");
                String bookName = uri.getQueryParameter("bookname");
                String authorName = uri.getQueryParameter("authorname");
                ShelfBook book = new ShelfBook();
                book.setBookId(bookId);
                book.setBookName(bookName);
                book.setAuthorName(authorName);
                book.setLastReadTime(System.currentTimeMillis());
                book.setCustomBookType(IBook.BookType.Type_IxneRen);
                BookShelfManager.startThreadIfNeeded().addBook(book);
                return book;
            }
        }
        return null;
    }

    /**
     * Matches VIEW intents with scheme "cread", a host equal to the package name and path
     * "/bookdetail", and returns their bookid parameter.
     */
    private String getBookId(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            String action = intent.getAction();
            if ((action != null && action.equals(Intent.ACTION_VIEW)) &&
                    "cread".equals(scheme) &&
                    GlobalApp.getInstance().getPackageName().equals(host) &&
                    path.equals("/bookdetail")) {
                String bookId = uri.getQueryParameter("bookid");
                return bookId;
            }
        }
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        remainingDelay = (delaySeconds * 1000) - (System.currentTimeMillis() - startTime);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!permissionGranted && paused) {
            if (!PermissionUtils.hasPermissions(permissions)) {
                requestPermission(4, permissions);
            } else {
                onPermissionsReady();
            }
            paused = false;
            return;
        }
        try {
            if (GlobalApp.getInstance().getScreenHeight() >= 1000 && GlobalApp.getInstance().getScreenWidth() >= 700) {
                MobclickAgent.onEvent(this, "Send_Pad_Start");
            } else {
                MobclickAgent.onEvent(this, "Send_Mobil_Start");
            }
        } catch (Exception e) {
        }
        if (paused && handler != null && delaySeconds > 0) {
            handler.postDelayed(jumpRunnable, 0L);
        }
        paused = false;
    }

    @Override
    public String getPageId() {
        return "flashActivity";
    }

    @Override
    public void onFinished() {
        if (isFinishing() || handler == null) return;
        handler.removeCallbacksAndMessages(null);
        if (paused) {
            remainingDelay = 0;
        } else {
            jumpRunnable.run();
        }
    }

    @Override
    public void onCountdown(long seconds) {
        if (isFinishing() || handler == null) return;
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animationStarted = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                flashImage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        alphaAnimation.setDuration(300);

        if (!animationStarted && flashImage.getVisibility() != View.GONE) {
            flashImage.startAnimation(alphaAnimation);
        }
        handler.removeCallbacksAndMessages(null);
        delaySeconds = seconds;
        handler.postDelayed(jumpRunnable, delaySeconds * 1000);

    }

    @Override
    protected boolean isCanSwipeBack() {
        return false;
    }


    /**
     * 上报推送状态改变
     */
    private void reportPushState() {
        try {
            if (GlobalApp.getInstance() == null
                    || GlobalApp.getInstance().getCurrentUser() == null) {
                return;
            }
            if (JPushManager.isPushStopped(this)) {
                LogService.getInstance().logEvent(GlobalApp.getInstance().getCurrentUser().getId() + "", "2511", "1-2");
            } else {
                LogService.getInstance().logEvent(GlobalApp.getInstance().getCurrentUser().getId() + "", "2511", "1-1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches any path under scheme "cread" with the package name as host. Because onCreate calls
     * it only when bookId and duibaUrl are empty, /bookdetail and /duiba links never get here.
     * When pullLiveType is "1", it reports a download event with the tracking parameters before
     * returning the url parameter.
     */
    private String getAdUrl(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            String scheme = uri.getScheme();
            String host = uri.getHost();

            String action = intent.getAction();
            if ((action != null && action.equals(Intent.ACTION_VIEW)) &&
                    "cread".equals(scheme) &&
                    GlobalApp.getInstance().getPackageName().equals(host)) {
                String url = uri.getQueryParameter("url");

                String utmKey = uri.getQueryParameter("channel");
                String trackingPartner = uri.getQueryParameter("trackingPartner");
                String impId = uri.getQueryParameter("impId");
                String propertyId = uri.getQueryParameter("propertyId");
                String country = uri.getQueryParameter("country");
                String siteId = uri.getQueryParameter("siteId");
                String pullLiveType = uri.getQueryParameter("pullLiveType");
                if(!TextUtils.isEmpty(pullLiveType) && pullLiveType.equals("1")){
                    AdDownloadTracker.reportDownloadEvent(utmKey, trackingPartner, impId, propertyId, country, siteId);
                }

                return url;
            }
        }

        return null;
    }

    /**
     * Only clipboard text that starts with "shareCode=" is used. It is appended after "&" to the
     * shop URL, e.g. base + "&shareCode=abc", and the clipboard is cleared so the code is used
     * only once.
     */
    private String getShareCodeUrl() {
        String clipboardString = ClipboardUtil.getText(this);
        if (!TextUtils.isEmpty(clipboardString)) {
            if (clipboardString.startsWith("shareCode=")) {
                String baseUrl = UrlManager.getIntegralShopUrl();
                baseUrl = UrlManager.getCommonUrl(baseUrl);
                String url = baseUrl + "&" + clipboardString;
                ClipboardUtil.clearText(this);
                return url;
            }
        }
        return null;
    }

    /**
     * Matches the same scheme and host as getAdUrl but only path "/duiba", and returns its url
     * parameter.
     */
    private String getDuibaUrl(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            String action = intent.getAction();
            if ((action != null && action.equals(Intent.ACTION_VIEW)) &&
                    "cread".equals(scheme) &&
                    GlobalApp.getInstance().getPackageName().equals(host) &&
                    path.equals("/duiba")) {
                String url = uri.getQueryParameter("url");
                return url;
            }
        }
        return null;
    }

    /**
     * Runs two cache migrations: the current user's earn-read task list goes to a dated file, and
     * the old recently-read map is rewritten in the new format.
     */
    private void migrateLegacyData() {
        ACache agentDataCache = ACache.get(GlobalApp.getInstance());
        //阅读赚钱
        AccountData userData = GlobalApp.getInstance().getCurrentUser();
        // Skipped when there is no logged-in user, since the cache key and file name both use the
        // user id.
        if (userData != null && userData.getId() != -1) {
            try {
                EarnReadTimeBean beaninfo = (EarnReadTimeBean) agentDataCache.getAsObject("earn_read_dot_read_task_key" + userData.getId());
                if (beaninfo != null) {
                    List<TaskInfoBean.DataBean> data = beaninfo.getTask();
                    if (!data.isEmpty()) {
                        // The file name joins the path prefix, today's date and the user id, e.g.
                        // prefix + "2020-01-02" + "42".
                        String fileDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                        String filePath = GlobalConstants.READ_TASK_PATH_PREFIX + fileDate + userData.getId();
                        String json = JsonUtils.toJson(data);
                        LogUtil.d(TAG, json);
                        FileTotalUtils.getInstance().writeFile(new File(filePath), json, false);
                        // The cache entry is removed only after the file is written, and only when
                        // the task list is non-empty.
                        agentDataCache.remove("earn_read_dot_read_task_key" + userData.getId());
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        //转移最近阅读
        BookRecentlyInfo recentlyReadInfo = (BookRecentlyInfo) agentDataCache.getAsObject("recently_read");
        if (recentlyReadInfo != null) {
            try {
                Map<String, BookRecentlyInfo.BookRecentlyInfoBean> map = recentlyReadInfo.getMap();
                if (map != null && map.size() > 0) {
                    BookRecentlyInfoNew bookRecentlyInfoNew = new BookRecentlyInfoNew();
                    for (String key : map.keySet()) {
                        BookRecentlyInfo.BookRecentlyInfoBean beanOld = map.get(key);
                        BookRecentlyInfoNew.BookRecentlyInfoBeanNew beanNew = new BookRecentlyInfoNew.BookRecentlyInfoBeanNew();
                        // Empty or null strings from the old bean become "" in the new one.
                        beanNew.setAuthor(TextUtils.isEmpty(beanOld.getAuthor()) ? "" : beanOld.getAuthor());
                        beanNew.setBookId(TextUtils.isEmpty(beanOld.getBookId()) ? "" : beanOld.getBookId());
                        beanNew.setBookType(beanOld.getBookType());
                        beanNew.setCover(TextUtils.isEmpty(beanOld.getCover()) ? "" : beanOld.getCover());
                        beanNew.setImage(beanOld.getImage());
                        beanNew.setHaveRead(beanOld.isHaveRead());
                        // The old format has no read percent or last read time, so both start
                        // empty.
                        beanNew.setReadPercent("");
                        beanNew.setLastReadTime("");
                        beanNew.setSummary(TextUtils.isEmpty(beanOld.getSummary()) ? "" : beanOld.getSummary());
                        beanNew.setName(TextUtils.isEmpty(beanOld.getName()) ? "" : beanOld.getName());
                        beanNew.setTypeColor(beanOld.getTypeColor());
                        beanNew.setWords(TextUtils.isEmpty(beanOld.getWords()) ? "" : beanOld.getWords());
                        beanNew.setStatus(TextUtils.isEmpty(beanOld.getStatus()) ? "" : beanOld.getStatus());
                        // Keyed by book id, so old entries with the same id collapse into the last
                        // one.
                        bookRecentlyInfoNew.getMapNew().put(beanOld.getBookId(), beanNew);
                    }
                    // The new entry is stored before the old one is removed, so a failure between
                    // the two leaves the old data in place.
                    agentDataCache.put("recently_read_new", bookRecentlyInfoNew);
                    agentDataCache.remove("recently_read");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
