/*
 * Connects a hosted web page to the native app: page script calls the @JavascriptInterface
 * methods, each usually with a JSON string, and the native side answers by opening screens,
 * dialogs, downloads, shares or ads. Most handlers parse their JSON, then post the real work to a
 * main-looper Handler, because these calls arrive on a non-UI thread. Results go back to the page
 * as "javascript:..." URLs loaded through the shared WebViewController. ACache stores reading-task
 * and download-log state between calls under fixed keys. destroy() clears the handlers, releases
 * the ad bridge and nulls the controller and cache, so several handlers check those fields before
 * using them.
 */
package com.ixneren.reader.ui.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.bytedance.bdtracker.LogUtil;
import com.cysanor.base.okutil.OkGo;
import com.cysanor.base.okutil.callback.AbsCallback;
import com.bytedance.bdtracker.VipInfoRepository;
import com.bytedance.bdtracker.MobVerifyUtils;
import com.ixneren.ads.AdManager;
import com.ixneren.ads.AdvertisementService;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.utils.AdDisplayUtils;
import com.ixneren.ads.utils.AdUtils;
import com.ixneren.ads.utils.AdWebBridge;
import com.ixneren.dbservice.aidl.LogItem;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.common.JsonUtils;
import com.ixneren.dbservice.entity.AccountData;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.reader.book.DownloadBookHelper;
import com.ixneren.reader.index.entity.EarnLogBean;
import com.ixneren.reader.index.entity.EarnReadTimeBean;
import com.ixneren.reader.index.entity.EarnReadTimeData;
import com.ixneren.reader.index.fragment.FragmentTabIndex;
import com.ixneren.reader.ui.ChapterContentActivity;
import com.ixneren.reader.ui.FrameActivity;
import com.ixneren.reader.ui.IntentLauncher;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.SocialShareActivity;
import com.ixneren.reader.ui.WebViewActivity;
import com.ixneren.reader.ui.dialog.AreaSeletedProvinceDialog;
import com.ixneren.reader.ui.dialog.BirthDaySeletedDialog;
import com.ixneren.reader.ui.dialog.SelectPhotoDialog;
import com.ixneren.reader.ui.dialog.VersionUpdateDialog;
import com.ixneren.reader.ui.dialog.WebDialog;
import com.ixneren.reader.ui.view.DetailWebViewActivity;
import com.ixneren.reader.ui.view.RecommendWebActivity;
import com.ixneren.reader.ui.view.StartNewWebActivity;
import com.ixneren.reader.ui.view.WebViewController;
import com.ixneren.reader.util.EarnMoneyUtil.EarnReportTaskBean;
import com.ixneren.reader.util.IntegralToast;
import com.ixneren.reader.util.JsonFieldReader;
import com.ixneren.reader.util.ShelfCoverGenerator;
import com.ixneren.readerapi.content.BookOpener;
import com.ixneren.readerapi.entity.BirthBean;
import com.ixneren.readerapi.entity.VersionInfo;
import com.ixneren.readerapi.network.AppApiRequest;
import com.ixneren.readerapi.network.JsonParser2;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.NetworkApi;
import com.ixneren.readerapi.network.request.ParamRequestSpec;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.network.request.ResponseCallback;
import com.ixneren.readerapi.utils.ACache;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.ixneren.readerapi.utils.ShareLogin;
import com.ixneren.readerapi.utils.UserInfo;
import com.mianfeia.book.R;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.library.M17kPlainTxtBook;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class H5Android implements Serializable {
    private static final long serialVersionUID = 534022995350381242L;
    private static final String TAG = H5Android.class.getSimpleName();
    /**
     * Method names that jsControlClient compares with the request's method field to choose a
     * private handler; an unmatched name is ignored.
     */
    private static final String FUN_TOUCHINADSLIDER = "touchInAdSlider";
    private static final String FUN_DETECTIONVERSION = "detectionNewVersion";
    private static final String FUN_MODIFYADDRESS = "modifyAddress";
    private static final String FUN_CLEAR_WEB_CACHE = "clearWebCache";
    private static final String FUN_CHARGE_VIP = "fetchChargeVip";
    private static final String FUN_LIVE_DATA = "fetchLiveData";
    private static final String FUN_LIVE_TASK_TIME = "fetchClearLiveTaskTime";
    /**
     * Hosting activity, used to start activities and services, show dialogs and test the host type
     * with instanceof before calling host-specific methods.
     */
    private Activity mContext;
    /**
     * Reused for each intent built in startNewWebView; it holds only the most recent one.
     */
    private Intent mIntent = null;
    /**
     * Channel back to the page (postLoadUrl, postReload, handleJs*). destroy sets it to null, so
     * callbacks that can run later check it first.
     */
    private WebViewController controller;
    /**
     * Receives the province picked in the area dialog. modifyAddress rebuilds it if destroy has
     * cleared it.
     */
    private CityUpdateHandler verHandler = null;
    private ACache mACache;
    /**
     * Time in milliseconds of the last startNewWebView call that passed the one-second debounce.
     */
    private long lastClicked = 0;
    /**
     * Created on first use and reused as the target view for AdDisplayUtils.getAdText in
     * funClickAds.
     */
    private View view;
    /**
     * Method names that jsControlAds compares with the request's method field; the find and
     * competitive names both go to fetchFindAdsData.
     */
    private static final String FUN_ADS_DATA = "fetchAdsData";
    private static final String FUN_FIND_ADS_DATA = "fetchFindAdsData";
    private static final String FUN_COMPETITIVE_DATA = "fetchCompetitiveAdsData";
    private static final String FUN_ADS_DATA_CLICK = "clickAdsData";
    /**
     * Built on the first matching ad callback, then reused for later ad events; destroy releases
     * it.
     */
    private AdWebBridge mAdSdk;
    /**
     * The one web dialog this bridge tracks; showWebDialog dismisses any current one before it
     * assigns a new one.
     */
    private WebDialog mWebDialog;
    /**
     * Pay-result polling task. queryPayResult cancels the old one before it starts another, and
     * the task is also cancelled on a paid status or after 40 handled responses.
     */
    private TimerTask countDownTask;
    /**
     * Number of responses handled by the current poll; it is reset to zero each time a poll
     * starts.
     */
    private int count;
    private Timer timer = new Timer();
    /**
     * Main-thread handler for work coming from bridge-thread calls; destroy sets it to null, and
     * several entry points return early when it is null.
     */
    private Handler mMainHandler;

    /**
     * The cache is bound to the activity, and both handlers use the main looper, so posted
     * runnables and city messages run on the UI thread whatever thread created the bridge.
     */
    public H5Android(Activity context, WebViewController controller) {
        mContext = context;
        this.controller = controller;
        mACache = ACache.get(mContext);
        mMainHandler = new Handler(Looper.getMainLooper());
        verHandler = new CityUpdateHandler(this);

    }


    /**
     * Tear-down: drops every pending runnable and message on both handlers so no queued UI work
     * runs against a closed page, then frees the ad bridge and the shared references.
     */
    public void destroy() {
        if (verHandler != null) {
            verHandler.removeCallbacksAndMessages(null);
            verHandler = null;
        }
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
            mMainHandler = null;
        }

        if (mAdSdk != null) {
            mAdSdk.release();
            mAdSdk = null;
        }
        // After this, controller-dependent callbacks that test for null become no-ops.
        controller = null;
        mIntent = null;
        mACache = null;
    }

    /**
     * 阅读一本书
     */
    @JavascriptInterface
    public void jsProbationRead(String json) {
        // Opens the book for reading at once on the calling thread. bookId, bookName and author
        // must all be non-empty or nothing happens. chapterId is read with optString, so a missing
        // key passes an empty string to BookOpener. A JSON parse error is only printed.
        LogUtil.i(TAG, "H5Android jsProbationRead json = " + json);
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject object = new JSONObject(json);
                String bookId = object.optString("bookId");
                String bookName = object.optString("bookName");
                String author = object.optString("author");
                String bookType = object.optString("bookType");
                String bookCover = object.optString("bookCover");
                String chapterId;
                if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(bookName) || TextUtils.isEmpty(author)) {
                    return;
                }
                // The read event is logged only after validation passes, unlike jsDownLoad and
                // jsAddShelf, which log before they check their fields.
                LogService.getInstance().logEvent(bookId, "2001", "1-61");
                ShelfBook book = new ShelfBook();
                book.setBookId(bookId);
                book.setBookName(bookName);
                book.setBookImgUrl(bookCover);
                book.setCustomBookType(IBook.BookType.Type_IxneRen);
                book.setAuthorName(author);
                chapterId = object.optString("chapterId");
                BookOpener.openBookWithSign(mContext, book, chapterId, "h5_read_at_once");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载书籍
     */
    @JavascriptInterface
    public void jsDownLoad(final String json) {
        // Offline download of a book. It runs on the main thread because it shows toasts and
        // dismisses dialogs, and any exception inside is caught and printed.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Closes the controller's dialog and the tracked web dialog before anything else,
                // even when the JSON later turns out to be invalid.
                dismissWebDialog();
                LogUtil.i(TAG, "H5Android jsDownLoad json = " + json);
                try {
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject object = new JSONObject(json);
                        String bookId = object.optString("bookId");
                        String bookName = object.optString("bookName");
                        String author = object.optString("author");
                        int isShow = object.optInt("isShow");
                        // Logged before the network and field checks, so an offline or incomplete
                        // request is still counted.
                        LogService.getInstance().logEvent(bookId, "2001", "1-60");
                        if (DeviceInfo2.isOnline()) {
                            if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(bookName) || TextUtils.isEmpty(author)) {
                                return;
                            }
                            ShelfBook book = new ShelfBook();
                            book.setBookId(bookId);
                            book.setBookName(bookName);
                            book.setAuthorName(author);
                            book.setCustomBookType(IBook.BookType.Type_IxneRen);
                            book.setLastReadTime(System.currentTimeMillis());
                            // Download also requires a signed-in user whose VIP status is still
                            // valid; otherwise a toast explains the refusal and no download
                            // starts.
                            AccountData user = GlobalApp.getInstance().getCurrentUser();
                            if (user == null) {
                                ToastUtils.showLong("");
                                return;
                            }
                            if (!user.isValidityVip()) {
                                ToastUtils.showLong("\u79bb\u7ebf\u9605\u8bfb\u662f\u4f1a\u5458\u4e13\u5c5e\u6743\u76ca");
                                return;
                            }
                            DownloadBookHelper.startDownload(mContext, book);
                        } else {
                            ToastUtils.showLong(R.string.txt_network_exception);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Adds a book to the shelf, or moves it back to the top level if it sits in a group. The work
     * is posted to the main thread and begins by dismissing dialogs, as jsDownLoad does.
     */
    @JavascriptInterface
    public void jsAddShelf(final String json) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dismissWebDialog();
                LogUtil.i(TAG, "H5Android jsAddShelf json = " + json);
                try {
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject object = new JSONObject(json);
                        String bookId = object.optString("bookId");
                        String bookName = object.optString("bookName");
                        String author = object.optString("author");
                        // Logged with the same event codes as jsDownLoad, before the online check
                        // and field validation.
                        LogService.getInstance().logEvent(bookId, "2001", "1-60");
                        if (DeviceInfo2.isOnline()) {
                            if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(bookName) || TextUtils.isEmpty(author)) {
                                return;
                            }
                            ShelfBook book = new ShelfBook();
                            book.setBookId(bookId);
                            book.setBookName(bookName);
                            book.setAuthorName(author);
                            book.setCustomBookType(IBook.BookType.Type_IxneRen);
                            book.setLastReadTime(System.currentTimeMillis());
                            if (book != null) {
                                // The shelf manager is started if needed; every change below goes
                                // through it and ends with a shelf reload.
                                BookShelfManager bsManager = BookShelfManager.startThreadIfNeeded();
                                ShelfBook shelfBook = null;
                                // The stored shelf record for this ID comes back as JSON; a null
                                // or empty string means the book is not on the shelf yet.
                                String string = GlobalApp.getDbManager().getShelfBookJson(book.getBookId());
                                if (string != null && !string.isEmpty()) {
                                    shelfBook = JsonUtils.fromJson(string, ShelfBook.class);
                                }
                                // New book: it is added with an empty group ID, which places it at
                                // the top level of the shelf.
                                if (shelfBook == null) {
                                    book.setGroupId("");
                                    bsManager.addBook(book);
                                } else if (GlobalApp.getDbManager().isBookInGroup(shelfBook.getBookId())) {
                                    List<ShelfBook> tmpList = new ArrayList();
                                    shelfBook.setLastReadTime(System.currentTimeMillis());
                                    tmpList.add(shelfBook);
                                    bsManager.moveBooks(tmpList, "", "");
                                    ShelfCoverGenerator.removeCachedBitmap(shelfBook.getGroupId());
                                    // If the reader currently has this kind of plain-text book
                                    // open, its in-memory shelf copy also gets an empty group ID
                                    // so it matches the database. Only the type is checked, not
                                    // the book ID.
                                    FBReaderApp fbReaderApp = (FBReaderApp) FBReaderApp.Instance();
                                    if (fbReaderApp != null && fbReaderApp.Model != null && fbReaderApp.Model.Book instanceof M17kPlainTxtBook) {
                                        M17kPlainTxtBook book2 = (M17kPlainTxtBook) fbReaderApp.Model.Book;
                                        if (book2 != null) {
                                            ShelfBook shelfBook2 = book2.getShelfBook();
                                            if (shelfBook2 != null) {
                                                shelfBook2.setGroupId("");
                                            }
                                        }
                                    }
                                }
                                // Reached for all three cases; a book already on the shelf and not
                                // in a group changes nothing but still gets the added toast.
                                bsManager.requestLoadShelf(false);
                                ToastUtils.showLong(GlobalApp.getInstance().getString(R.string.txt_added_bookshelf, bookName));
                            }
                        } else {
                            ToastUtils.showLong(R.string.txt_network_exception);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 阅读一本书
     */
    @JavascriptInterface
    public void jsFetchVolume(String json) {
        // Opens the chapter list screen on the calling thread. Only bookId and bookName are
        // required here; author and cover may be empty. bookName fills both bookName and
        // higherName, and the same data also travels as a ShelfBook under book_data.
        LogUtil.i(TAG, "H5Android jsFetchVolume json = " + json);
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject object = new JSONObject(json);
                String bookId = object.optString("bookId");
                String bookName = object.optString("bookName");
                String author = object.optString("author");
                String bookType = object.optString("bookType");
                String bookCover = object.optString("bookCover");
                if (DeviceInfo2.isOnline()) {
                    if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(bookName)) {
                        return;
                    }
                    Intent intent = new Intent(mContext, ChapterContentActivity.class);
                    intent.putExtra("bookId", bookId);
                    intent.putExtra("bookName", bookName);
                    intent.putExtra("higherName", bookName);
                    intent.putExtra("authorPenname", author);
                    intent.putExtra("imageurl", bookCover);
                    ShelfBook book = new ShelfBook();
                    book.setBookId(bookId);
                    book.setBookName(bookName);
                    book.setAuthorName(author);
                    book.setBookImgUrl(bookCover);
                    book.setBookType(IBook.BookType.Type_IxneRen.ordinal());
                    intent.putExtra("book_data", book);
                    // CLEAR_TOP together with NEW_TASK: if a ChapterContentActivity already sits
                    // in the task, the activities above it are cleared.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                } else {
                    ToastUtils.showLong(R.string.txt_network_exception);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void jsAlterUserInfo(String json) {
        // Profile edit: type 1 opens the birthday picker with the current date string, type 2
        // opens the photo picker, and any other type does nothing. All exceptions are swallowed
        // silently.
        LogUtil.i(TAG, "jsAlterUserInfo:" + json);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            final int type = object.optInt("type");
            final String birthDay = object.optString("birthDay");
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (type == 1) {
                        showBirthSelectDialog(birthDay);
                    } else if (type == 2) {
                        SelectPhotoDialog.newInstance().show(mContext);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * The picker's callback checks connectivity, then posts the birthday request with the current
     * user ID. Code 0 shows a success toast and reloads the page; any other code shows a failure
     * toast. Offline, the failure toast appears at once.
     */
    private void showBirthSelectDialog(String srtBirth) {
        BirthDaySeletedDialog.newInstance(srtBirth, new BirthDaySeletedDialog.BirthDaySelectedListener() {
            @Override
            public void onBirthDaySelected(final String selectedDate) {
                if (DeviceInfo2.isOnline()) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            NetworkApi.getBirthInfo(GlobalApp.getInstance().getMyUserId() + "", selectedDate, new ResponseCallback() {
                                @Override
                                public void onResponse(Object respose, RequestDataException e) {
                                    handleBirthResponse((BirthBean) respose, e);
                                }

                                // When the request itself fails (e is set), no toast is shown at
                                // all.
                                public void handleBirthResponse(BirthBean data, RequestDataException e) {
                                    if (e == null) {
                                        if (data != null && data.getCode() == 0) {
                                            ToastUtils.showLong(R.string.txt_modify_success);
                                            if (controller != null) {
                                                controller.postReload();
                                            }
                                        } else {
                                            ToastUtils.showLong(R.string.txt_modify_fail);
                                        }
                                    }
                                }
                            });
                        }
                    });
                } else {
                    ToastUtils.showLong(R.string.txt_modify_fail);
                }
            }
        }).show(mContext);
    }

    @JavascriptInterface
    public void jsCommonShowDialog(String json) {
        // Only type 1 is acted on, opening a web dialog. optDouble yields NaN when the height key
        // is absent, and that NaN is passed on to WebDialog as is.
        LogUtil.i(TAG, "jsCommonShowDialog:" + json);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);
            final int type = obj.optInt("type");
            final String url = obj.optString("url");
            final double height = obj.optDouble("height");
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (type == 1) {
                        showWebDialog(url, height);
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The URL is resolved with getCommonUrl before the dialog is built. Dismissing first keeps a
     * single tracked dialog.
     */
    private void showWebDialog(String url, double height) {
        dismissWebDialog();
        mWebDialog = WebDialog.newInstance(UrlManager.getCommonUrl(url), height);
        mWebDialog.show(mContext);
    }

    /**
     * Closes two things: the controller's own dialog through the CLOSE_DIALOG call, and this
     * bridge's tracked WebDialog. The field is cleared only when the dialog was still showing.
     */
    private void dismissWebDialog() {
        if (controller != null) {
            controller.handleJsCall(WebViewController.JsFun.CLOSE_DIALOG, null);
        }
        if (mWebDialog != null && mWebDialog.isShowing()) {
            mWebDialog.dismiss();
            mWebDialog = null;
        }

    }

    @JavascriptInterface
    public void jsCommonCloseDialog(final String json) {
        // Closes dialogs, then picks a follow-up by type: 0 nothing more, 1 opens a new page, 2
        // reopens a web dialog, 3 finishes the host activity, 4 loads the URL into the host, 5
        // reloads the host page or switches the frame to the make-money tab. JSON errors are
        // swallowed.
        LogUtil.i(TAG, "jsCommonCloseDialog:" + json);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);
            final int type = obj.optInt("type");
            final String url = obj.optString("url");
            final double height = obj.optDouble("");
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs for every type, so even an unknown type still closes open dialogs.
                    dismissWebDialog();
                    LogUtil.i(TAG, "type=" + type);
                    if (type == 0) {
                    } else if (type == 1) {
                        // This type's value, 1, becomes the new page's refresh flag, and the ad
                        // flag is 0, so startNewWebView picks StartNewWebActivity.
                        startNewWebView(url, type, 0);
                    } else if (type == 2) {
                        showWebDialog(url, height);
                    } else if (type == 3) {
                        mContext.finish();
                    } else if (type == 4 && mContext instanceof StartNewWebActivity) {
                        ((StartNewWebActivity) mContext).postLoadUrl(url);
                    } else if (type == 5) {
                        if (mContext instanceof StartNewWebActivity) {
                            ((StartNewWebActivity) mContext).reloadWebView();
                        } else if (mContext instanceof FrameActivity) {
                            ((FrameActivity) mContext).setCurrentView(FragmentTabIndex.MAKE_MONEY);
                        }
                    }

                }
            });

        } catch (JSONException e) {
        }

    }

    @JavascriptInterface
    public void jsCreateNewWebActivity(String json) {
        // Opens a new web screen after an online check on the main thread. The page's type becomes
        // the refresh flag and showAd picks the activity class. Both are decided in
        // startNewWebView.
        LogUtil.i(TAG, "jsCreateNewWebActivity:" + json);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);
            final int type = obj.optInt("type");
            final String url = obj.optString("url");
            final int showAd = obj.optInt("showAd");
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (DeviceInfo2.isOnline()) {
                        startNewWebView(url, type, showAd);
                    } else {
                        ToastUtils.showLong(R.string.txt_network_exception);
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void jsChangeAccount(final String json) {
        // Account updates are handed to JsonParser2 on the main thread, and only while the host
        // activity is alive. queryPayResult also calls this from its network callback with a fixed
        // VIP payload.
        LogUtil.i(TAG, "jsChangeAccount:" + json);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        if (mMainHandler == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext == null || mContext.isFinishing()) {
                    return;
                }
                JsonParser2.dispatchAccountMessage(json, mContext, controller);
            }
        });
    }

    /**
     * 跳转书架接口
     */
    @JavascriptInterface
    public void jsDoJumpShelf() {
        // Finishes the current activity, then opens FrameActivity on tab 1. Both steps run on the
        // main thread.
        LogUtil.i(TAG, "jsDoJumpShelf use");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mContext != null && !mContext.isFinishing()) {
                    mContext.finish();
                }
                Intent intent = FrameActivity.instance(mContext, 1);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * 跳转我的接口
     */
    @JavascriptInterface
    public void jsDoJumpMy() {
        // Same pattern as jsDoJumpShelf, but it opens FrameActivity on tab 4.
        LogUtil.i(TAG, "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                if (mContext != null && !mContext.isFinishing()) {
                    mContext.finish();
                }
                Intent intent = FrameActivity.instance(mContext, 4);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Single entry point for opening web pages. Example: calls at 10000 ms and 10600 ms, only 600
     * ms apart, let only the first one through, and a call at 11100 ms passes again. The time is
     * recorded before the URL check, so an empty URL still uses up the window.
     */
    public void startNewWebView(String url, int refreshFlag, int showAd) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClicked < 1000) {
            return;
        }
        lastClicked = currentTime;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Relative paths are turned into full URLs, so the checks below always see an absolute
        // address.
        if (!url.startsWith("http")) {
            url = UrlManager.getCommonUrl(url);
        }
        // A score-page URL opens FrameActivity with the other_activity extra instead of a web
        // screen, unless the refresh flag is 3.
        if (url.contains("cx/userscore/myscore") && refreshFlag != 3) {
            mIntent = new Intent(mContext, FrameActivity.class);
            mIntent.putExtra("other_activity", "FrameActivity.SearchFragment");
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(mIntent);
            return;
        }
        // A book-detail URL is opened natively by IntentLauncher and nothing more happens here.
        if (IntentLauncher.openBookDetailFromUrl(mContext, url)) {
            return;
        }
        // 跳转到会员中心广告,单独处理
        if (UrlManager.isMyVipUrl(url)) {
            IntentLauncher.openVipCenterAd(mContext);
            return;
        }
        // showAd 0 selects StartNewWebActivity and any other value selects DetailWebViewActivity.
        // The refresh flag travels as web_refresh_flag.
        if (showAd == 0) {
            mIntent = new Intent(mContext, StartNewWebActivity.class);
        } else {
            mIntent = new Intent(mContext, DetailWebViewActivity.class);
        }
        mIntent.putExtra("url", url);
        mIntent.putExtra("web_refresh_flag", refreshFlag);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(mIntent);
    }

    @JavascriptInterface
    public void jsEarnIntegral(String params) {
        // The params string is only logged; the task center always opens with a null argument.
        LogUtil.i(TAG, "jsEarnIntegral  params =  " + params);
        IntentLauncher.openTaskCenter(mContext, null);
    }

    @JavascriptInterface
    public void jsIsOnLine() {
        // Returns nothing to the page; the only effect is a toast when the device is offline.
        if (!DeviceInfo2.isOnline()) {
            ToastUtils.showLong(R.string.txt_network_exception);
        }
    }

    /**
     * 提示语
     */
    @JavascriptInterface
    public void jsToastUtil(String params) {
        // Shows the msg field as a long toast; a missing or empty msg shows nothing.
        LogUtil.i(TAG, "jsToastUtil:" + params);
        if (TextUtils.isEmpty(params)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(params);
            String msg = object.optString("msg");
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showLong(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void jsOneKeyRegist() {
        // Refreshes the host after registration: a FrameActivity host switches to the make-money
        // tab, a StartNewWebActivity host reloads its page, and then a log item with pft 1231 is
        // queued.
        LogUtil.i(TAG, "jsOnkeyRegist");
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                if (mContext instanceof FrameActivity) {
                    ((FrameActivity) mContext).setCurrentView(FragmentTabIndex.MAKE_MONEY);
                } else if (mContext instanceof StartNewWebActivity) {
                    ((StartNewWebActivity) mContext).refreshWeb();
                }
                LogItem logItem = new LogItem();
                logItem.setPft("1231");
                LogService.getInstance().enqueueLogItem(logItem);

            }
        });
    }

    /**
     * 功能描述：跳转到分享页面
     */
    @JavascriptInterface
    public void jsDoShare(String params) {
        // The params are only logged; the share screen opens without any data from them.
        LogUtil.i(TAG, "" + params);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Intent intent = new Intent(mContext, SocialShareActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }

    @JavascriptInterface
    public void jsThirdLogin(final String json) {
        // Runs third-party login on the main thread for the requested platform. Code 0 passes the
        // user JSON back through oauthLogin, code 3 reports the app as not installed, code 1
        // reports authorization failure, and other codes are ignored.
        LogUtil.i(TAG, "jsThirdLogin params:" + json);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject obj = new JSONObject(json);
                    final String platform = obj.optString("platform");
                    ShareLogin.login(mContext, platform,
                            new ShareLogin.LoginCallback() {
                                @Override
                                public void onResult(int code, UserInfo user) {
                                    if (code == 0) {
                                        LogUtil.i(TAG, "jsThirdLogin result:" + user.toJson());
                                        if (controller != null) {
                                            // JSONObject.quote turns the user JSON into a
                                            // JavaScript string literal, so the page receives a
                                            // string it must parse, not an object.
                                            controller.postLoadUrl("javascript:oauthLogin(" + JSONObject.quote(user.toJson()) + ");");
                                        }
                                    } else if (code == 3) {
                                        ToastUtils.showLong(mContext.getString(R.string.app_not_installed, "weixin".equals(platform) ? "" : "QQ"));
                                    } else if (code == 1) {  //授权失败
                                        ToastUtils.showLong(mContext.getString(R.string.oauth_fail));
                                    }
                                }
                            });
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        });

    }

    @JavascriptInterface
    public void jsEarnTask(String json) {
        // Type 1 only sets the earn-task flag and refreshes the ad update flag, then returns
        // without saving anything. Type 3 also sets the live-task flag. Every type except 1 then
        // parses the data field as one EarnReadTimeData and saves it in the task store.
        LogUtil.i(TAG, "" + json);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);
            int type = obj.optInt("type");
            if (type == 1) {
                AppPrefs.getInstance().setEarnTaskFlag(true);
                LogService.getInstance().refreshAdUpdateFlag();
                return;
            } else if (type == 2) {
            } else if (type == 3) {
                AppPrefs.getInstance().setLiveEarnTaskFlag(true);
            }
            String data = obj.optString("data");
            LogUtil.i(TAG, "jsEarnTask >>>>>>>>>>>>> " + data);
            EarnReadTimeData task = JsonUtils.fromJson(data, EarnReadTimeData.class);
            com.ixneren.reader.util.EarnMoneyUtil.EarnTaskStore.saveTask(task);

        } catch (JSONException e) {
            LogUtil.e(TAG, "");
        }
    }


    @JavascriptInterface
    public void jsEarnReadTask(String json) {
        LogUtil.i(TAG, "jsEarnReadTask:" + json);
        // Returns the cached reading tasks to the page; the json argument is only logged. The
        // callback gets the bean serialized as a literal object, or null when nothing is cached or
        // its list is empty.
        EarnReadTimeBean realTask = null;
        if (mACache != null) {
            realTask = (EarnReadTimeBean) mACache.getAsObject("earn_read_task_key");
        }

        // Without a handler or controller, as after destroy, the page gets no callback at all.
        if (mMainHandler == null || controller == null) {
            return;
        }
        if (realTask != null && realTask.getData() != null && !realTask.getData().isEmpty()) {
            final String earnReadJson = JsonUtils.toJson(realTask);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (controller != null) {
                        controller.postLoadUrl("javascript:earnReadTime(" + earnReadJson + ")");
                    }
                }
            });
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (controller != null) {
                        controller.postLoadUrl("javascript:earnReadTime(null)");
                    }
                }
            });
        }

    }

    @JavascriptInterface
    public void jsClearEarnReadTask(String json) {
        // Removes the cached reading tasks whose IDs appear in the comma-separated data field. IDs
        // are compared as text, untrimmed. Example: "3,7" removes IDs 3 and 7, but in "3, 7" the
        // second piece is " 7", which matches nothing.
        LogUtil.i(TAG, "jsClearEarnReadTask:" + json);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);

            String data = obj.optString("data");
            if (TextUtils.isEmpty(data)) {
                return;
            }
            String[] ids = data.split(",");
            EarnReadTimeBean realTask = (EarnReadTimeBean) mACache.getAsObject("earn_read_task_key");
            if (realTask == null || realTask.getData() == null || realTask.getData().isEmpty()) {
                return;
            }
            List<EarnReadTimeData> dataList = realTask.getData();
            for (int i = 0; i < ids.length; i++) {
                Iterator<EarnReadTimeData> taskIterator = dataList.iterator();
                while (taskIterator.hasNext()) {
                    EarnReadTimeData task = taskIterator.next();
                    if (("" + task.getId()).equals(ids[i])) {
                        taskIterator.remove();
                    }
                }
            }
            // An emptied list deletes the cache key; otherwise the pruned bean is written back
            // under the same key.
            if (dataList.isEmpty()) {
                mACache.remove("earn_read_task_key");
            } else {
                realTask.setData(dataList);
                mACache.put("earn_read_task_key", realTask);
            }
        } catch (JSONException e) {
            LogUtil.v(this, "");
        }

    }


    /**
     * Linear search that returns the index of the first task with the given ID, or -1 for a null
     * or empty list or when no task matches; null entries are skipped.
     */
    public int fetchCacheDataById(List<EarnReadTimeData> data, int id) {

        if (data != null && !data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                EarnReadTimeData item = data.get(i);
                if (item != null && item.getId() == id) {
                    return i;
                }
            }
        }

        return -1;
    }

    @JavascriptInterface
    public void jsIsInstalled(final String json) {
        // Reports to the page through jsIsInstalled_callBack whether the package is installed (1
        // or 0), echoing the index and integral fields back as JavaScript arguments.
        LogUtil.i(TAG, "jsIsInstalled :" + json);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);
            final String packageName = obj.optString("packname");
            final String index = obj.optString("index");
            final String integral = obj.optString("integral");
            if (DeviceInfo2.isAppInstalled(packageName)) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        controller.postLoadUrl("javascript:jsIsInstalled_callBack(" + 1 + "," + toJsArgument(index) + "," + toJsArgument(integral) + ")");
                    }
                });

            } else {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        controller.postLoadUrl("javascript:jsIsInstalled_callBack(" + 0 + "," + toJsArgument(index) + "," + toJsArgument(integral) + ")");
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a JavaScript argument: plain decimal strings pass through as number literals, and
     * anything else is quoted. Examples: "12" gives 12, "-3.5" gives -3.5, but "1e5", "+4" and
     * "abc" come back as quoted strings.
     */
    private static String toJsArgument(String value) {
        if (value != null && value.matches("-?\\d+(\\.\\d+)?")) {
            return value;
        }
        return JSONObject.quote(value);
    }

    @JavascriptInterface
    public void jsSendAttendedState(String json) {
        // Acts only on attended true. Invalid JSON leaves attended false, so nothing happens.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        boolean attended = false;
        try {
            JSONObject obj = new JSONObject(json);
            attended = obj.optBoolean("attended", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!attended) {
            return;
        }
        // Saves a count of 1 under today's date, formatted yyyy-MM-dd. If the reader's current
        // activity is ReadActivity, it refreshes its attendance display.
        ReadSettings.getInstance().saveNewYearCount(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), 1);
        FBReaderApp fbReaderApp = (FBReaderApp) FBReaderApp.Instance();
        ZLAndroidActivity context = fbReaderApp != null ? fbReaderApp.getAppContext() : null;
        if (context != null && context instanceof ReadActivity) {
            ((ReadActivity) context).refreshAttendState();
        }
    }

    @JavascriptInterface
    public void jsDownloadApk(final String json) {
        // Records an app-download earn entry, then starts the download when a URL is given.
        // Entries are grouped per time value under the key time + "_temp". For example, time "t1"
        // uses "t1_temp", and a second entry with the same package name replaces the first instead
        // of adding a duplicate.
        LogUtil.i(TAG, "jsDownloadApk params:" + json);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);
            int earnId = obj.optInt("earnId");
            String packagename = obj.optString("packname");
            int actiontype = obj.optInt("type");
            int etype = obj.optInt("adtype");
            String downUrl = obj.optString("downurl");
            String time = obj.optString("time");
            EarnLogBean data = new EarnLogBean();
            data.setCreateTime(time);
            data.setEarnApkName(packagename);
            data.setEarnId(earnId);
            data.setEtype(etype);
            String cacheKey = time + "_temp";
            // The latest time value is stored under earn_integral_data_key, so other code can find
            // the newest "_temp" list.
            mACache.put("earn_integral_data_key", time);
            List<EarnLogBean> cache = (List<EarnLogBean>) mACache.getAsObject(cacheKey);
            if (cache != null && !cache.isEmpty()) {
                int index = fetchCacheData(cache, packagename);
                if (index >= 0) {
                    cache.set(index, data);
                } else {
                    cache.add(data);
                }
                mACache.put(cacheKey, (Serializable) cache);
            } else {
                List<EarnLogBean> list = new ArrayList<>();
                list.add(data);
                mACache.put(cacheKey, (Serializable) list);
            }

            // Without downurl only the cache is updated. With it, a log item is queued,
            // AdvertisementService is started with the URL and a toast reports the download.
            if (!TextUtils.isEmpty(downUrl)) {
                LogItem logItem = new LogItem();
                logItem.setDid(earnId + "");
                logItem.setPft("2700");
                logItem.setPfp("1-5");
                try {
                    // The package name is URL-encoded into the message. On an encoding failure the
                    // message is left unset and the log item is still queued.
                    logItem.setMsg("zt_native_" + URLEncoder.encode(packagename, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                LogService.getInstance().enqueueLogItem(logItem);
                Intent intent = new Intent(mContext, AdvertisementService.class);
                intent.putExtra("Down_App_Action", downUrl);
                mContext.startService(intent);
                ToastUtils.showLong(R.string.txt_app_downing);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void jsAdJumpWeb(String json) {
        // The earn-integral request is always posted to the main thread, even with no URL. A page
        // opens in WebViewActivity only when url is non-empty, and that part runs on the calling
        // thread.
        LogUtil.i(TAG, "jsAdJumpWeb params:" + json);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);
            final int aid = obj.optInt("earnId");
            final int actiontype = obj.optInt("type");
            final int etype = obj.optInt("adtype");
            final String url = obj.optString("url");
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    EarnIntegralHelper.requestEarnIntegral(aid, actiontype, etype, url);
                }
            });

            if (!TextUtils.isEmpty(url)) {
                LogService.getInstance().logEvent(aid + "", "2700", "1-4", "zt_native_page");
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", url);
                mContext.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Index of the first entry whose package name equals apkName, or -1; entries with an empty
     * name never match.
     */
    public int fetchCacheData(List<EarnLogBean> data, String apkName) {
        if (data != null && !data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                EarnLogBean item = data.get(i);
                if (item != null && !TextUtils.isEmpty(item.getEarnApkName())) {
                    if (item.getEarnApkName().equals(apkName)) {
                        return i;
                    }
                }
            }
        }

        return -1;
    }

    @JavascriptInterface
    public void jsControlClient(final String json) {
        // General dispatcher that runs on the main thread. An empty payload, or the literal text
        // undefined in any case, is ignored, as is a missing method. Each recognised method gets
        // the raw data string.
        LogUtil.i(TAG, "jsControlClient json:" + json);
        if (mMainHandler == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!TextUtils.isEmpty(json) && !"undefined".equalsIgnoreCase(json)) {
                        JSONObject obj = new JSONObject(json);
                        String method = obj.optString("");
                        final String data = obj.optString("data");
                        if (TextUtils.isEmpty(method)) {
                            return;
                        }

                        if (FUN_TOUCHINADSLIDER.equals(method)) {
                            funTouchInAdSlider(data);
                        } else if (FUN_DETECTIONVERSION.equals(method)) {
                            detectionNewVersion(data);
                        } else if (FUN_MODIFYADDRESS.equals(method)) {
                            modifyAddress();
                        } else if (FUN_CLEAR_WEB_CACHE.equals(method)) {
                            funWebClearCache();
                        } else if (FUN_CHARGE_VIP.equals(method)) {
                            funChargeVip(data);
                        } else if (FUN_LIVE_TASK_TIME.equals(method)) {
                            funClearLiveTask(data);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * The data argument is unused. The live-task flag is cleared and every cached task of type 3
     * is removed. The cache key is deleted when no tasks remain, otherwise the pruned bean is
     * saved back.
     */
    private void funClearLiveTask(String data) {
        AppPrefs.getInstance().setLiveEarnTaskFlag(false);
        LogUtil.i(TAG, "funClearLiveTask method");
        EarnReadTimeBean realTask = (EarnReadTimeBean) mACache.getAsObject("earn_read_task_key");
        if (realTask != null) {
            List<EarnReadTimeData> shelfTaskList = realTask.getData();
            if (shelfTaskList != null && !shelfTaskList.isEmpty()) {
                Iterator<EarnReadTimeData> shelfTaskIterator = shelfTaskList.iterator();
                while (shelfTaskIterator.hasNext()) {
                    EarnReadTimeData task = shelfTaskIterator.next();
                    if (task != null && task.getType() == 3) {
                        shelfTaskIterator.remove();
                    }
                }
            }
            if (shelfTaskList == null || shelfTaskList.isEmpty()) {
                mACache.remove("earn_read_task_key");
            } else {
                realTask.setData(shelfTaskList);
                mACache.put("earn_read_task_key", realTask);
            }
        }
    }

    /**
     * Opens an authorization URL with ACTION_VIEW, but only if the app with that fixed package
     * name is installed. An empty URL shows a failure toast instead. The URL is trimmed first so
     * stray whitespace does not break Uri parsing.
     */
    private void funChargeVip(String data) {

        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(data);
            String authorizeUrl = obj.optString("");
            if (!DeviceInfo2.isAppInstalled("com.tencent.mm")) {
                ToastUtils.showLong(R.string.txt_weixin_not_install);
            } else {
                if (TextUtils.isEmpty(authorizeUrl)) {
                    ToastUtils.showLong(R.string.txt_get_weixin_author_fail);
                    return;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                authorizeUrl = authorizeUrl.trim();
                intent.setData(Uri.parse(authorizeUrl));
                mContext.startActivity(intent);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the WebView's browsing history through the controller; any exception is printed and
     * ignored.
     */
    private void funWebClearCache() {
        if (controller == null) {
            return;
        }
        try {

            controller.clearBrowsingHistory();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @JavascriptInterface
    public void jsControlAds(final String json) {
        // Ad dispatcher that works like jsControlClient on the main thread, but only an empty
        // payload is ignored here; unmatched methods do nothing.
        LogUtil.i(TAG, "jsControlAds json:" + json);
        if (mMainHandler == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject obj = new JSONObject(json);
                        String method = obj.optString("");
                        final String data = obj.optString("data");
                        if (TextUtils.isEmpty(method)) {
                            return;
                        }

                        if (FUN_ADS_DATA.equals(method)) {
                            funFetchAds(data);
                        } else if (FUN_ADS_DATA_CLICK.equals(method)) {
                            funClickAds(data);
                        } else if (FUN_FIND_ADS_DATA.equals(method)) {
                            fetchFindAdsData(data);
                        } else if (FUN_COMPETITIVE_DATA.equals(method)) {
                            fetchFindAdsData(data);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports a click on a cached ad. The ad is found by class and ID through the controller;
     * nothing is reported if the ad is not cached or not available. A reported click is sent as
     * type 4 with the page's limit-click flag.
     */
    private void funClickAds(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(data);
            String adId = JsonFieldReader.getString(obj, "adsid");
            String bookid = JsonFieldReader.getString(obj, "bookid");
            String adClass = JsonFieldReader.getString(obj, "");
            int advid = JsonFieldReader.getInt(obj, "");
            int id = JsonFieldReader.getInt(obj, "");
            boolean isLimitClick = JsonFieldReader.getBoolean(obj, "isLimitClick", false);
            Object cacheData = AdUtils.getCachedObject(controller, adClass, adId);
            if (cacheData != null) {
                boolean available = false;
                String sdkId = null;
                if (AdDisplayUtils.isAdAvailable(cacheData)) {
                    sdkId = "";
                    available = true;
                    if (view == null) {
                        view = new View(mContext);
                    }
                    // Available ads get their text bound to the reusable view before the click
                    // report is sent.
                    AdDisplayUtils.getAdText(cacheData, view);
                }
                if (available) {
                    AdvertData advData = new AdvertData();
                    advData.setSdkId(sdkId);
                    advData.setAdType(4);
                    advData.setLimitClick(isLimitClick);
                    advData.setId(id);
                    advData.setAdId(advid);
                    AdUtils.reportAdClick(null, adClass, advData);
                    // Hosts that expose earn-task data and report entry type 256 also request an
                    // integral award with type 9 for their task ID.
                    if (mContext instanceof com.ixneren.reader.util.EarnMoneyUtil.EarnTaskHost) {
                        int taskId = ((com.ixneren.reader.util.EarnMoneyUtil.EarnTaskHost) mContext).getEntryType();
                        if (taskId == 256) {
                            EarnIntegralHelper.requestEarnIntegral(((RecommendWebActivity) mContext).getTaskId(), 0, 9, null);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests an ad for adid and forwards it to the web bridge. Responses without an SDK ID, or
     * whose advert ID differs from the requested one, are dropped, so a late reply for another
     * slot is not applied here.
     */
    private void funFetchAds(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(data);
            final String adClass = JsonFieldReader.getString(obj, "adClass");
            final String adId = JsonFieldReader.getString(obj, "adid");
            final String bookid = JsonFieldReader.getString(obj, "bookid");
            final int num = JsonFieldReader.getInt(obj, "num");
            if (!TextUtils.isEmpty(adId)) {
                AdManager.requestAdWithCallback(adId, new AdManager.AdvertCallback() {

                    @Override
                    public void onAdvert(AdvertData data) {
                        if (data != null && !TextUtils.isEmpty(data.getSdkId()) && adId.equals(data.getAdvId())) {
                            // The bridge is created on the first accepted response and shared with
                            // fetchFindAdsData.
                            if (mAdSdk == null) {
                                mAdSdk = new AdWebBridge(mContext, controller);
                            }
                            mAdSdk.onAdEvent(data, adClass, bookid, num);
                        }
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as funFetchAds, except that no book ID is sent: the bridge always gets null for
     * it.
     */
    private void fetchFindAdsData(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(data);
            final String adClass = JsonFieldReader.getString(obj, "adClass");
            final String adId = JsonFieldReader.getString(obj, "adid");
            final int num = JsonFieldReader.getInt(obj, "num");
            final String bookid = null;
            if (!TextUtils.isEmpty(adId)) {
                AdManager.requestAdWithCallback(adId, new AdManager.AdvertCallback() {

                    @Override
                    public void onAdvert(AdvertData data) {
                        if (data != null && !TextUtils.isEmpty(data.getSdkId()) && adId.equals(data.getAdvId())) {
                            if (mAdSdk == null) {
                                mAdSdk = new AdWebBridge(mContext, controller);
                            }
                            mAdSdk.onAdEvent(data, adClass, bookid, num);
                        }
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 广告轮播触摸状态Js回调接口
     */
    private void funTouchInAdSlider(String data) {
        // The action string from the page goes unchanged to the controller's
        // requestParentDisallowIntercept.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            String status = jsonObject.optString("action");
            controller.requestParentDisallowIntercept(status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测版本更新
     */
    private void detectionNewVersion(String data) {
        // The event is logged before validation. A non-empty verinfo opens the update dialog with
        // that text and the URL; otherwise the app reports it is already up to date. The version
        // field is read but not used.
        LogService.getInstance().logEvent("2001", "1-116");
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            String verInfo = jsonObject.optString("verinfo");
            String version = jsonObject.optString("version");
            String url = jsonObject.optString("url");
            VersionInfo vi = new VersionInfo();
            vi.setUrl(url);
            vi.setVersionInfo(verInfo);
            if (!TextUtils.isEmpty(verInfo)) {
                VersionUpdateDialog.newInstance(vi).show(mContext);
            } else {
                ToastUtils.showLong(R.string.txt_app_already_newversion);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改地址Js回调接口
     */
    private void modifyAddress() {
        // Needs a connection. The area dialog gets the handler and delivers the chosen province
        // back through it as a message.
        if (DeviceInfo2.isOnline()) {
            if (verHandler == null) {
                verHandler = new CityUpdateHandler(this);
            }
            AreaSeletedProvinceDialog.newInstance(verHandler).show(mContext);
        } else {
            ToastUtils.showLong(R.string.txt_network_exception);
        }
    }

    /**
     * Main-thread handler that holds the bridge only weakly, so a message still in the queue does
     * not keep a discarded bridge alive.
     */
    private static class CityUpdateHandler extends Handler {
        private WeakReference<H5Android> activityRef;

        public CityUpdateHandler(H5Android activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<H5Android>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            if (activityRef != null && activityRef.get() != null) {
                H5Android activity = activityRef.get();
                // Only what 1286 carrying a non-empty String is handled. The province goes to
                // jsUpdateCity_callBack as a quoted string, then a success toast shows and the
                // page reloads.
                if (msg.what == 1286) {
                    String provice = (String) msg.obj;
                    if (!TextUtils.isEmpty(provice)) {
                        activity.controller.postLoadUrl("javascript:jsUpdateCity_callBack(" + JSONObject.quote(provice) + ")");
                        ToastUtils.showLong(R.string.txt_modify_success);
                        activity.controller.postReload();
                    }
                }
            }
        }
    }

    @JavascriptInterface
    public void jsShare(final String data) {
        // Passes the raw string unparsed to the controller's event handler on the main thread.
        if (mMainHandler == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                controller.handleJsEvent(data);
            }
        });
    }

    @JavascriptInterface
    public void jsClient(final String data) {
        // Passes the raw string unparsed to the controller's query handler on the main thread.
        if (mMainHandler == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                controller.handleJsQuery(data);
            }
        });
    }

    @JavascriptInterface
    public void jsToShare(String json) {
        // Copies the four share fields into ContentValues for IntentLauncher; missing fields
        // become empty strings through optString.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);

            ContentValues values = new ContentValues();
            values.put("share_title", obj.optString("share_title"));
            values.put("share_desc", obj.optString("share_desc"));
            values.put("share_contenturl", obj.optString("share_contenturl"));
            values.put("share_targeturl", obj.optString("share_targeturl"));
            IntentLauncher.shareContent(mContext, values);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void timeToPrepare(int taskId) {
        // Always opens frame tab 5 first; only task ID 998 then goes on to report the task to the
        // server.
        IntentLauncher.openFrameTab5(mContext);
        if (taskId != 998) {
            return;
        }
        NetworkApi.reportEarnTask(new ResponseCallback() {
            @Override
            public void onResponse(Object respose, RequestDataException exception) {
                handleTaskResponse((EarnReportTaskBean) respose, exception);
            }

            void handleTaskResponse(EarnReportTaskBean data, RequestDataException exception) {
                // Two cases save a type 2 task record for this ID. A received task with a non-zero
                // personal task ID replaces any stored one. A task received but without its reward
                // is saved only when no task is stored yet.
                if (exception == null && data != null && data.getCode() == 0) {
                    if (EarnReportTaskBean.isReceiveTask(data.getStatus()) && data.getMyTaskId() != 0) {
                        if (com.ixneren.reader.util.EarnMoneyUtil.EarnTaskStore.hasTask())
                            com.ixneren.reader.util.EarnMoneyUtil.EarnTaskStore.removeTask(2, taskId);
                        EarnReadTimeData create = new EarnReadTimeData();
                        create.setType(2);
                        create.setId(taskId);
                        create.setMyTaskId(data.getMyTaskId());
                        com.ixneren.reader.util.EarnMoneyUtil.EarnTaskStore.saveTask(create);
                    } else if (!EarnReportTaskBean.isReceiveReward(data.getStatus())
                            && EarnReportTaskBean.isReceive(data.getStatus())
                            && !com.ixneren.reader.util.EarnMoneyUtil.EarnTaskStore.hasTask()) {
                        EarnReadTimeData create = new EarnReadTimeData();
                        create.setType(2);
                        create.setId(taskId);
                        create.setMyTaskId(data.getMyTaskId());
                        com.ixneren.reader.util.EarnMoneyUtil.EarnTaskStore.saveTask(create);
                    }
                }
            }
        }, 998, 0, 0, 0);
    }

    @JavascriptInterface
    public void goToMonthly() {
        // Opens the VIP center in StartNewWebActivity with refresh flag 333, without the debounce
        // or routing in startNewWebView.
        Intent intent = new Intent(mContext, StartNewWebActivity.class);
        intent.putExtra("url", UrlManager.getVipCenter("", ""));
        intent.putExtra("web_refresh_flag", 333);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void canSwipeBack(String json) {
        // canBack is required (getInt throws, and the error is printed). 0 disables swipe-back and
        // any other value enables it, but only when the host is StartNewWebActivity.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);
            int canBack = obj.getInt("canBack");
            if (mContext instanceof StartNewWebActivity) {
                ((StartNewWebActivity) mContext).setSwipeBackEnabled(canBack == 0 ? false : true);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void jsToast(String json) {
        // Both message and grade are required; grade is passed to IntegralToast as a string.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);
            String msg = obj.getString("message");
            int type = obj.getInt("grade");
            IntegralToast.show(msg, type + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void jsToVoiceHome() {
        // Opens the audio home screen with the fixed source value "2527".
        IntentLauncher.openVoiceHome(mContext, "2527");
    }

    @JavascriptInterface
    public void jsToVoiceDetail(String json) {
        // A non-empty bookId is required; the detail screen opens with an empty second argument.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);
            String bookId = obj.getString("bookId");
            if (TextUtils.isEmpty(bookId))
                return;
            IntentLauncher.openVoiceDetail(mContext, bookId, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void jsToMobMianyan(String json) {
        // Starts verification. appkey and sex default to empty, and isLogin defaults to "0".
        // isLogin "1" uses the six-argument form with login and change; anything else, and an
        // empty payload, uses the three-argument form.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject obj = new JSONObject(json);
                String appkey = "";
                if (obj.has("")) {
                    appkey = obj.getString("");
                }
                String sex = "";
                if (obj.has("")) {
                    sex = obj.getString("");
                }
                String isLogin = "0";
                if (obj.has("isLogin")) {
                    isLogin = obj.getString("isLogin");
                }
                if (isLogin.equals("1")) {
                    MobVerifyUtils.startVerify(mContext, appkey, sex, "", "login", "change");
                } else {
                    MobVerifyUtils.startVerify(mContext, appkey, sex);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            MobVerifyUtils.startVerify(mContext, "", "");
        }
    }

    @JavascriptInterface
    public void jsToGetGifts(String giftsId) {
        // Despite the parameter name, the argument is JSON; the giftid field must be present and
        // non-empty before a status check is requested.
        if (TextUtils.isEmpty(giftsId)) {
            return;
        }
        try {
            JSONObject jobj = new JSONObject(giftsId);
            String gid = jobj.getString("giftid");
            if (TextUtils.isEmpty(gid)) {
                return;
            }
            VipInfoRepository.startThreadIfNeeded().requestStatusCheck(gid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void jsAccountIsBind() {
        // Replies through jsBindPhone_callBack with the bind flag as a quoted string, or "0" when
        // no user is signed in. It does nothing once the controller is gone.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AccountData user = GlobalApp.getInstance().getCurrentUser();
                if (controller == null) {
                    return;
                }
                if (user != null) {
                    int isBind = user.getIsBind();
                    controller.postLoadUrl("javascript:jsBindPhone_callBack(\"" + isBind + "\")");
                } else {
                    controller.postLoadUrl("javascript:jsBindPhone_callBack(\"" + 0 + "\")");
                }
            }
        });
    }

    @JavascriptInterface
    public void queryPayResult(final String json) {
        // Polls the server for an order's status. Each poll resets count, cancels the previous
        // task and schedules a new one. The task runs at once, then every interval ms, or every
        // 5000 ms when interval is 0.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);
            final String orderId = obj.getString("orderid");
            int interval = obj.getInt("interval");
            if (timer == null) {
                timer = new Timer();
            }
            if (countDownTask != null) {
                countDownTask.cancel();
            }
            count = 0;
            countDownTask = new TimerTask() {

                @Override
                public void run() {
                    // Ticks while offline send nothing and do not advance count, so polling
                    // continues until responses arrive.
                    if (DeviceInfo2.isOnline()) {
                        ParamRequestSpec requestSpec = new ParamRequestSpec(UrlManager.UrlConfig.payResultUrl().getDomainName(), 0) {

                            @Override
                            public String getPath() {
                                return UrlManager.UrlConfig.payResultUrl().getRequestAddress();
                            }

                            @Override
                            public Map<String, String> getParams() {
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("orderId", orderId);
                                return map;
                            }

                            @Override
                            public Map<String, String> getExtraParams() {
                                return null;
                            }
                        };
                        AppApiRequest<String> request = new AppApiRequest<String>(String.class, new ResponseCallback() {
                            @Override
                            public void onResponse(Object respose, RequestDataException e) {
                                handleOrderResponse((String) respose, e);
                            }

                            void handleOrderResponse(String data, RequestDataException exception) {

                                LogUtil.d(TAG, data);
                                if (!TextUtils.isEmpty(data)) {
                                    try {
                                        JSONObject obj = new JSONObject(data);
                                        int code = obj.getInt("orderStatus");

                                        // orderStatus 1 means paid: the account is switched to VIP
                                        // through jsChangeAccount with a fixed payload, and
                                        // polling stops.
                                        if (code == 1)
                                        {
                                            String json = "{\"type\":7,\"isVip\":1}";
                                            jsChangeAccount(json);
                                            if (countDownTask != null) {
                                                countDownTask.cancel();
                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Every handled response counts, empty or unpaid ones included.
                                // The fortieth stops polling; with the 5000 ms default that is at
                                // least about 200 seconds after the first request.
                                count++;
                                if (count == 40) {
                                    if (countDownTask != null) {
                                        countDownTask.cancel();
                                    }
                                }
                            }
                        }, requestSpec);
                        // Volley policy: 5000 ms timeout, 0 retries and backoff 1.0, so each tick
                        // makes a single attempt and the timer supplies the repetition.
                        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(5000, 0, 1.0F));
                        NetworkApi.executeTask(request);
                    }

                }
            };
            timer.schedule(countDownTask, 0, interval == 0 ? 5 * 1000 : interval);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void jsFeedBack() {
        // Collects crash logs from logs/CRASH/CrashLog under the app's external files directory
        // into crash.zip beside it. This runs on the calling bridge thread, so the file work stays
        // off the UI thread.
        String logDir = mContext.getExternalFilesDir("").getAbsolutePath() + "/logs" + File.separator + "CRASH" + File.separator;
        String zipFile = logDir + "crash.zip";
        String crashDir = logDir + "CrashLog";
        //首先压缩log
        try {
            boolean fileHasExist = false;
            File dirFile = com.cysanor.freebook.common.utils.FileUtil.getFileByPath(crashDir);
            if (dirFile != null && dirFile.isDirectory()) {
                File[] logFiles = dirFile.listFiles();
                if (logFiles != null && logFiles.length > 0) {
                    fileHasExist = true;
                }
            }
            // The directory is deleted only after a successful zip, and the upload starts only if
            // the archive exists. Without log files nothing happens.
            if (fileHasExist && com.cysanor.freebook.common.utils.ZipUtils.zipFile(crashDir, zipFile)) {
                //日志压缩完成删除log文件夹以及log文件
                com.cysanor.freebook.common.utils.FileUtil.deleteFileOrDir(com.cysanor.freebook.common.utils.FileUtil.getFileByPath(crashDir));
                //上传压缩文件
                if (com.cysanor.freebook.common.utils.FileUtil.isFileExist(zipFile)) {
                    //有压缩日志文件，上传到服务器
                    uploadLogs(zipFile);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the archive as a tagged OkGo post. Only success is handled: the zip is then deleted,
     * and any other outcome leaves the file on disk.
     */
    private void uploadLogs(final String zipFile) {

        String toURL = "";

        OkGo.<String>post(toURL).tag(this).upFile(new File(zipFile)).execute(new AbsCallback<String>() {
            @Override
            public void onSuccess(com.cysanor.base.okutil.model.Response<String> response) {
                //文件传输完成
                com.cysanor.freebook.common.utils.FileUtil.deleteFile(zipFile);
            }
        });
    }

}
