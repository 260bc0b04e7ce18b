package com.ixneren.ads.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.bytedance.bdtracker.Clearable;
import com.ixneren.ads.AdApkDownLoadDialog;
import com.ixneren.ads.AdvertisementService;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.reader.ui.FrameActivity;
import com.ixneren.reader.ui.IntentLauncher;
import com.ixneren.reader.ui.WebViewActivity;
import com.ixneren.reader.ui.util.EarnIntegralHelper;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.RecommendWebActivity;
import com.ixneren.reader.util.EarnMoneyUtil.ApkInfoReader;
import com.ixneren.reader.util.EarnMoneyUtil.EarnTaskHost;
import com.ixneren.readerapi.common.GlobalConstants;
import com.ixneren.readerapi.content.BookOpener;
import com.ixneren.readerapi.entity.ZTAdApkDwonBean;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;

import java.io.File;

import org.json.JSONObject;

public class AdClickHandler {
    /**
     * Intent extra key under which openUrlWithSource passes the source sign to
     * RecommendWebActivity.
     */
    public static final String EXTRA_SOURCE_SIGN_KEY = "EXTRA_SOURCE_SIGN";
    /**
     * Source sign values: SOURCE_READER decides the earn-integral request in onAdClicked, and
     * SOURCE_POST_COMMENT replaces the caller's sign for postComment read links.
     */
    public static final int SOURCE_READER = 0x100;
    public static final int SOURCE_POST_COMMENT = 0x101;

    public static final String EXTRA_AD_SPECIFIC_ID_KEY = "EXTRA_AD_SPECIFIC_ID";

    public static final String FUN_SPECIFIC_BOOK = "specificBook";
    public static final String FUN_RECENT_BOOK = "recentBook";
    public static final String FUN_POST_COMMENT = "postComment";

    /**
     * Dispatches on getAdUrlType: type 0 downloads an APK, and any other type opens the quote URL
     * in the app. Any exception thrown while routing is caught and shown as a server-data-error
     * toast. advertData must be non-null because it is dereferenced before any check.
     */
    public static void handleAdClick(Activity activity,
                                     AdvertData advertData, Clearable clearable) {
        // Connectivity is read first but only checked after the downloaded-APK attempt, so a
        // complete local APK can still be installed offline.
        boolean isOnline = DeviceInfo2.isOnline();
        String url = advertData.getQuoteUrl();
        int type = advertData.getAdUrlType();
        if (openDownloadedApk(activity, url, type)) {
            return;
        }
        if (!isOnline) {
            ToastUtils.showLong(R.string.txt_network_exception);
            return;
        } else if (activity == null || TextUtils.isEmpty(url)) {
            ToastUtils.showLong(R.string.txt_server_data_error);
            return;
        }

        try {
            // The IMEI placeholder is replaced before either branch, so download URLs and web URLs
            // both carry the real value.
            url = replaceImei(url);
            if (type == 0) { // 下载应用的类型
                // On mobile data the user must confirm in AdApkDownLoadDialog before the download
                // starts; on Wi-Fi it starts at once. Cancelling does nothing.
                if (!DeviceInfo2.isWifiConnected()) {
                    // Copied to a final local because the anonymous callback can only capture
                    // effectively final variables, and url is reassigned.
                    final String downloadUrl = url;
                    AdApkDownLoadDialog
                            .create(new AdApkDownLoadDialog.ApkDownloadCallback() {
                                @Override
                                public void onConfirm() {
                                    Intent intent = new Intent(activity,
                                            AdvertisementService.class);
                                    // AdvertisementService reads the URL to download from the
                                    // Down_App_Action extra.
                                    intent.putExtra("Down_App_Action",
                                            downloadUrl);
                                    activity.startService(intent);
                                    ToastUtils
                                            .showLong(R.string.txt_app_downing);
                                }

                                @Override
                                public void onCancel() {
                                }
                            }).show(activity);
                } else {
                    Intent intent = new Intent(activity,
                            AdvertisementService.class);
                    intent.putExtra("Down_App_Action", url);
                    activity.startService(intent);
                    ToastUtils.showLong(R.string.txt_app_downing);
                }
            } else {//h5网页或阅读的数据

                // The caller's Clearable is cleared only on this navigation path, never for
                // downloads.
                if (clearable != null) {
                    clearable.clear();
                }
                if (!TextUtils.isEmpty(url)) {
                    // Links of the form FREEBOOK/EarnIntegral/<class> name an activity: the text
                    // after the last slash is taken as a class name, so
                    // FREEBOOK/EarnIntegral/com.x.Foo yields com.x.Foo.
                    if (url.startsWith("FREEBOOK/EarnIntegral/")) {
                        if (url.startsWith("FREEBOOK/EarnIntegral/")) {
                            url = url.substring(url.lastIndexOf("/") + 1);
                        }
                        // A missing class is only logged. The FrameActivity branch below still
                        // runs, because it tests the string and not the loaded class.
                        Class<?> clzz = null;
                        try {
                            clzz = Class.forName(url);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        // Names containing FrameActivity are hosted inside FrameActivity, with the
                        // name passed in other_activity. Any other name is launched directly, and
                        // only if its class loaded.
                        if (!TextUtils.isEmpty(url) && url.contains("FrameActivity")) {
                            Intent intent = new Intent(activity, FrameActivity.class);
                            intent.putExtra("other_activity", url);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        } else if (clzz != null) {
                            Intent intent = new Intent(activity, clzz);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        }
                    } else if (!IntentLauncher.openBookDetailFromUrl(activity, url)) {
                        if (UrlManager.isMyVipUrl(url)) {
                            IntentLauncher.openVipCenterAd(activity);
                        } else {
                            url = replaceImei(url);
                            // dbredirect links get extra parameters appended by UrlManager.
                            if (url.contains("dbredirect")) {
                                url = UrlManager.getUrlForMoreParams(url);
                            }

                            // Shop links that already have a query string get a userName
                            // parameter. It holds the encoded nickname of the current user, or the
                            // fixed M00000000 value when there is no user or the nickname is
                            // empty. The ? test ensures that & extends an existing query.
                            if (url.contains("cx/intShop/duibashop") && url.contains("?")) {
                                if (GlobalApp.getInstance().getCurrentUser() == null) {
                                    url += "&userName=M00000000";
                                } else {
                                    if (TextUtils.isEmpty(GlobalApp.getInstance().getCurrentUser().getNickName())) {
                                        url += "&userName=M00000000";
                                    } else {
                                        url += "&userName=" + Uri.encode(GlobalApp.getInstance().getCurrentUser().getNickName());
                                    }
                                }
                            }

                            // Any other URL opens in WebViewActivity, with the advert's ad id
                            // passed under ad_adid.
                            Intent intent = new Intent(activity, WebViewActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", url);
                            intent.putExtra("ad_adid", advertData.getAdId());
                            activity.startActivity(intent);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while routing, including a failed activity start, is reported as a
            // server data error.
            ToastUtils.showLong(R.string.txt_server_data_error);
        }
    }

    /**
     * Returns true only after launching the package installer for a complete APK previously
     * downloaded from this URL. The file is found by URL hash: a URL whose hashCode is 12345 maps
     * to DOWNLOAD_DIR + "12345.apk". The file counts as complete only when ApkInfoReader has
     * metadata for it and its length equals the recorded size. A partial file therefore falls
     * through to a fresh download.
     */
    private static boolean openDownloadedApk(Activity activity, String url, int type) {
        if (type == 0 && !TextUtils.isEmpty(url)) {
            String apkName = GlobalConstants.DOWNLOAD_DIR + url.hashCode() + ".apk";
            File apkFile = new File(apkName);
            if (apkFile.exists()) {
                ZTAdApkDwonBean bean = ApkInfoReader.readBean(apkName);
                if (bean != null && apkFile.getAbsoluteFile().length() == bean.getApkSize()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Uri data;
                    // 判断版本大于等于7.0
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        data = FileProvider.getUriForFile(activity,
                                GlobalApp.getInstance().getPackageName() + ".fileprovider", apkFile);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        data = Uri.fromFile(apkFile);
                    }
                    intent.setDataAndType(data, "application/vnd.android.package-archive");
                    activity.startActivity(intent);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Opens a URL with no source sign or ad id; both are passed as -1.
     */
    public static void openUrl(final Activity activity, String url) {
        openUrlWithSource(activity, url, -1, -1);
    }

    public static void openUrlWithSource(final Activity activity, String url, int sourceSign, int adId) {
        if (!DeviceInfo2.isOnline()) {
            ToastUtils.showLong(R.string.txt_network_exception);
            return;
        } else if (activity == null || TextUtils.isEmpty(url)) {
            ToastUtils.showLong(R.string.txt_server_data_error);
            return;
        }

        if (BookOpener.isReadUrl(url)) {
            String readUrl = url.substring("read://".length());
            try {
                JSONObject jsonObject = new JSONObject(readUrl);
                String fun = jsonObject.optString("fun");
                if (FUN_RECENT_BOOK.equals(fun)) {
                    BookOpener.openBookFromShelf(activity, sourceSign, adId);
                } else if (FUN_SPECIFIC_BOOK.equals(fun) || FUN_POST_COMMENT.equals(fun)) {
                    // A missing data object throws here and is caught below, so no book is opened.
                    JSONObject bookObject = jsonObject.getJSONObject("data");
                    ShelfBook shelfBook = new ShelfBook();
                    if (bookObject != null) {
                        shelfBook.setBookId(bookObject.optString("bookId"));
                        // Books opened from read links are always given the Type_IxneRen type.
                        shelfBook.setBookType(IBook.BookType.Type_IxneRen.ordinal());
                        shelfBook.setBookName(bookObject.optString("bookName"));
                        shelfBook.setAuthorName(bookObject.optString("authorName"));
                    }
                    int srcSign = sourceSign;
                    // postComment links replace the caller's sign with SOURCE_POST_COMMENT.
                    if (FUN_POST_COMMENT.equals(fun)) {
                        srcSign = SOURCE_POST_COMMENT;
                    }
                    BookOpener.openBookAt(activity, shelfBook, "", srcSign, adId, "");
                }
            } catch (Exception e) {
                // JSON errors are only logged, and no toast is shown.
                e.printStackTrace();
            }
        } else if (!TextUtils.isEmpty(url) && url.startsWith("FREEBOOK/EarnIntegral/")) {
            // Unlike handleAdClick, only a class that loaded is launched here, and FrameActivity
            // gets no special case.
            url = url.substring(url.lastIndexOf("/") + 1);
            Class<?> clzz = null;
            try {
                clzz = Class.forName(url);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (clzz != null) {
                Intent intent = new Intent(activity, clzz);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                activity.startActivity(intent);
            }

        } else if (url.contains("discover")) {
            // The discover test is a plain substring match anywhere in the URL.
            Intent intentDiscover = new Intent(activity, RecommendWebActivity.class);
            intentDiscover.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentDiscover.putExtra("url", url);

            intentDiscover.putExtra(EXTRA_SOURCE_SIGN_KEY, sourceSign);
            intentDiscover.putExtra(EXTRA_AD_SPECIFIC_ID_KEY, adId);

            activity.startActivity(intentDiscover);
        } else {
            if (UrlManager.isMyVipUrl(url)) {
                IntentLauncher.openVipCenterAd(activity);
                return;
            }
            url = replaceImei(url);
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", url);

            activity.startActivity(intent);
        }
    }

    /**
     * Returns early for a null or finishing activity and for null data, then routes the click and
     * reports it. For advert id GG-1, when isBookDetailUrl returns a non-empty value for the quote
     * URL, a LogService event is logged with that value in place of the normal click report. Hosts
     * implementing EarnTaskHost whose entry type is SOURCE_READER also request earn-integral for
     * their task, passing the advert's image URL.
     */
    public static void onAdClicked(Activity context, AdvertData advertData, Clearable clearable) {
        if (context == null || context.isFinishing() || advertData == null) {
            return;
        }

        handleAdClick(context, advertData, clearable);

        if (advertData.getAdvId().equals("GG-1") && !TextUtils.isEmpty((UrlManager.isBookDetailUrl(advertData.getQuoteUrl())))) {
            String bookDetailUrl = UrlManager.isBookDetailUrl(advertData.getQuoteUrl());
            LogService.getInstance().logEvent(bookDetailUrl, "2042", "1-1");
        } else {
            AdUtils.reportAdClick(context, advertData.getAdvId(), advertData);
        }

        if (context instanceof EarnTaskHost) {
            EarnTaskHost host = (EarnTaskHost) context;
            int sourceType = host.getEntryType();
            int taskId = host.getTaskId();
            if (sourceType == AdClickHandler.SOURCE_READER) {
                EarnIntegralHelper.requestEarnIntegral(taskId, 0,
                        9, advertData.getImageUrl());
            }
        }
    }

    public static String replaceImei(String url) {
        if (url.contains("${imei}")) {
            return url.replace("${imei}", DeviceInfo2.getImei());
        }
        return url;
    }
}
