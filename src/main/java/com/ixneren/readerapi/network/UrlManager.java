/*
 * Builds every server address the app calls. Plain hosts pass through host(), which swaps in one
 * base address when init() found one, so a test setup can aim most traffic at a single server.
 * Endpoint beans come from DynamicUrlManager, through InterfaceAddressHelper's named getters or by
 * string id through byId, and full() joins their domain and path. H5 page links start from the
 * table's H5 domain, and getUrlForMoreParams appends the user and device query that many page and
 * ad links carry, reading GlobalApp and DeviceInfo2 at call time. The nested classes only group
 * endpoint lookups.
 */
package com.ixneren.readerapi.network;

import android.net.Uri;
import android.text.TextUtils;

import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.util.encrypt.ClientEncryptUtil;
import com.ixneren.reader.util.encrypt.DeviceInfo;
import com.ixneren.readerapi.network.DynamicUrlManager.InterfaceAddressBean;
import com.ixneren.readerapi.network.DynamicUrlManager.InterfaceAddressHelper;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The app's URL registry. Endpoints (domain + path) come from DynamicUrlManager's id table; page
 * and report URLs are built here. Every host goes through host(): when a base address is set (Java
 * system property "api.base.url", Android system property "debug.api.base.url" or the string
 * resource api_base_url), all of them point at it, otherwise each keeps its default.
 */
public class UrlManager {

    /**
     * Key of the Java system property that init checks first; the Android property name is built
     * by prefixing "debug." to this same key, so renaming it renames both.
     */
    public static final String BASE_URL_PROPERTY = "api.base.url";

    /**
     * Null until init runs; afterwards it holds the trimmed address or "", so getBaseUrl triggers
     * init only on its first call unless init is called again.
     */
    private static String baseUrl;
    /**
     * Cached live host, filled on the first getLiveUrl call and replaced only through setLiveUrl.
     */
    private static String liveUrl;

    /** Instance-style access used by the request classes: UrlManager.instance.getXxxUrl(). */
    public static final UrlManager instance = new UrlManager();
    /**
     * Needed because UrlConfig.getConfig is an instance method; every other UrlConfig lookup is
     * static.
     */
    public static final UrlConfig urlConfig = new UrlConfig();

    /** Re-reads the base address setting; GlobalApp calls it before loading the endpoint table. */
    public static synchronized void init() {
        // Lookup order is the Java system property, then the Android property, then the string
        // resource; the first non-empty value wins.
        String value = System.getProperty(BASE_URL_PROPERTY);
        if (TextUtils.isEmpty(value)) {
            try {
                // SystemProperties is reached by reflection. Where the class is absent or the call
                // fails, as on a plain JVM in unit tests, the catch leaves value null and the
                // resource is tried next.
                value = (String) Class.forName("android.os.SystemProperties")
                        .getMethod("get", String.class).invoke(null, "debug." + BASE_URL_PROPERTY);
            } catch (Exception ignore) {
                value = null;
            }
        }
        // The resource can only be read once GlobalApp exists; before that an empty result is
        // stored as "", and every host keeps its default until init is called again.
        if (TextUtils.isEmpty(value) && GlobalApp.getInstance() != null) {
            value = GlobalApp.getInstance().getString(R.string.api_base_url);
        }
        value = value == null ? "" : value.trim();
        while (value.endsWith("/")) {
            value = value.substring(0, value.length() - 1);
        }
        baseUrl = value;
    }

    /** The configured base address, or "" when none is set. */
    public static synchronized String getBaseUrl() {
        // Both methods hold the class lock, so a caller never sees baseUrl while a concurrent init
        // is still working out its value.
        if (baseUrl == null) {
            init();
        }
        return baseUrl;
    }

    /** The configured base address when set, else the given default host. */
    public static String host(String defaultHost) {
        // With a base set, every caller gets the same address whatever default it passes, so the
        // main, CDN, ad, voice and other hosts all collapse onto one server.
        String base = getBaseUrl();
        return TextUtils.isEmpty(base) ? defaultHost : base;
    }

    // ---- hosts ----

    public static String getMainHttpsUrl() {
        // Each host getter passes its own default to host() on every call; getLiveUrl is the only
        // one that caches its result.
        return host("http://app-main.example");
    }

    public static String getMainUrl() {
        return getMainHttpsUrl();
    }

    public static String getmMainHttpsCDN() {
        return host("http://app-cdn.example");
    }

    public static String getmMainHttpsS3() {
        return host("http://app-s3.example");
    }

    public static String getmMainUrl1() {
        return host("http://app-config.example");
    }

    public static String getAdUrl() {
        return host("http://app-ad.example");
    }

    public static String getDomainAdx() {
        return host("http://app-adx.example");
    }

    public static String getmSwaggerMainHttpUrl() {
        return host("http://app-task.example");
    }

    public static String getmSwaggerTemplateUrl() {
        return host("http://app-template.example");
    }

    public static String getmVoiceMainUrl() {
        return host("http://app-voice.example");
    }

    public static String getmCloudShelfUrl() {
        return host("http://app-cloud-shelf.example");
    }

    public static String getmPayResultUrl() {
        return host("http://app-pay.example");
    }

    public static String getVolumeCdnCheckUrl() {
        return host("http://app-volume-cdn.example");
    }

    public static String getMiGuUrl() {
        return host("http://app-catalog.example");
    }

    /** The H5 pages' host (endpoint 139, chosen by package and build type). */
    public static String getmMainH5Url() {
        // Taken from the endpoint table, not from host(), so a configured base address changes the
        // H5 host only if the table entry itself changes; page() and every H5 link below depend on
        // it.
        return InterfaceAddressHelper.getH5().getDomainName();
    }

    /**
     * Same value as getMainHttpsUrl and getMainUrl; all three follow the base address.
     */
    public static String getInterfaceConfigUrl() {
        return getMainHttpsUrl();
    }

    public static String getLiveUrl() {
        // The default is resolved once, with whatever base address is set at that moment, and a
        // later init does not move it; setLiveUrl(null) makes the next call resolve it again.
        if (liveUrl == null) {
            liveUrl = host("http://stream-one.example");
        }
        return liveUrl;
    }

    public static void setLiveUrl(String url) {
        liveUrl = url;
    }

    public static String getVersionName() {
        // Needs GlobalApp to exist; before that, the call throws NullPointerException.
        return GlobalApp.getInstance().getVersionName();
    }

    // ---- full endpoint URLs ----

    private static String full(InterfaceAddressBean bean) {
        // Domain and request address are joined as they are, with no slash added, so the
        // separating slash has to come from the table entries.
        return bean.getDomainName() + bean.getRequestAddress();
    }

    private static InterfaceAddressBean byId(String id) {
        // The ids passed here are literal table keys; they have to match the keys of the
        // DynamicUrlManager table or the lookup finds nothing useful.
        return DynamicUrlManager.getInstance().getInterfaceAddress(id);
    }

    public static String getVersionInfoUrl() {
        return full(InterfaceAddressHelper.getCheckVersion());
    }

    public static String getUploadIconUrl() {
        return full(InterfaceAddressHelper.getUploadIcon());
    }

    public static String getReportDatasUrl() {
        return full(byId("7"));
    }

    public static String getReportAdsUrl() {
        return full(InterfaceAddressHelper.getClickAdLog());
    }

    public static String getReportErrorUrl() {
        // This and getClientDataUrl append a fixed path to the main host instead of using the
        // endpoint table, so they follow only the base address.
        return getMainHttpsUrl() + "/cx/itf/reportError";
    }

    public static String getClientDataUrl() {
        return getMainHttpsUrl() + "/cx/itf/clientData";
    }

    public static String getInitAdConfigUrl() {
        return full(InterfaceAddressHelper.getAdConfigure());
    }

    public static String getBirthday(String userId, String type) {
        // Only uid and type are added, each URL-encoded; the common params of getUrlForMoreParams
        // are left out here.
        return full(InterfaceAddressHelper.getUpdateBirthDay()) + "?uid=" + encode(userId) + "&type=" + encode(type);
    }

    public static String getNewYearUrl() {
        // Returns only the path of the entry, with no domain, so the caller has to put a host in
        // front.
        return byId("9").getRequestAddress();
    }

    public static String getDailySignUrl() {
        // Also a bare path; passing it to getCommonUrl would place it on the main host.
        return "/cx/userscore/dailySign";
    }

    public static String getAdvertUrl(String advId, int adPos, int index) {
        // getUrlForMoreParams always leaves a query behind, so the extra params can start with
        // "&"; advId is encoded, while the int values need no encoding.
        return getUrlForMoreParams(full(InterfaceAddressHelper.getAd()))
                + "&advId=" + encode(advId) + "&adPos=" + adPos + "&index=" + index;
    }

    public static String getDefaultRecommendUrl(String advId, int adPos) {
        return getUrlForMoreParams(full(InterfaceAddressHelper.getBookRecommend()))
                + "&advId=" + encode(advId) + "&adPos=" + adPos;
    }

    public static String getAdvertReportUrl(int reportType, String advId, int type, int limit) {
        return getUrlForMoreParams(full(InterfaceAddressHelper.getPvUvReport()))
                + "&reportType=" + reportType + "&advId=" + encode(advId) + "&type=" + type + "&limit=" + limit;
    }

    /** A relative image path of an own ad, on the CDN host; absolute URLs stay as they are. */
    public static String getShelfAdImageUrl(String imageUrl) {
        // startsWith("http") also matches https links, which come back untouched, like null and
        // empty values. Example: "img/a.png" and "/img/a.png" both become the CDN host followed by
        // "/img/a.png".
        if (TextUtils.isEmpty(imageUrl) || imageUrl.startsWith("http")) {
            return imageUrl;
        }
        return getmMainHttpsCDN() + (imageUrl.startsWith("/") ? "" : "/") + imageUrl;
    }

    /**
     * The record a debug build uploads beside the real one (AppInfoActivity): this device's
     * values with its identifiers tagged "test-", so the server can tell it apart.
     */
    public static DeviceInfo getTestDeviceInfo() {
        // Starts from ClientEncryptUtil's record of this device and overwrites its three
        // identifier fields. Each prefix goes onto a fresh DeviceInfo2 value, so calling this
        // twice never yields "test-test-".
        DeviceInfo info = ClientEncryptUtil.getDeviceInfo();
        info.setImei("test-" + DeviceInfo2.getImei());
        info.setAndroidId("test-" + DeviceInfo2.getAndroidId());
        info.setMac("test-" + DeviceInfo2.getDeviceId());
        return info;
    }

    // ---- H5 pages ----

    private static String page(String path) {
        // Plain concatenation onto the H5 host, so each path passed in starts with "/".
        return getmMainH5Url() + path;
    }

    public static String getIntegralShopUrl() {
        return page("/integralShop");
    }

    public static String getIntegralRulesUrl() {
        return page("/integralRules");
    }

    public static String getChildrenPolicy() {
        return page("/childrenPolicy");
    }

    public static String getVipCenter(String sourceTag, String pageSource) {
        // getCommonUrl sees an http link and only appends the common params; source and pageSource
        // follow, encoded, with null becoming an empty value.
        return getCommonUrl(page("/vipCenter")) + "&source=" + encode(sourceTag) + "&pageSource=" + encode(pageSource);
    }

    public static String getVipPurchaseRecords() {
        return getCommonUrl(page("/vipPurchaseRecords"));
    }

    public static String getNewMyCenterUrl() {
        return getCommonUrl(page("/myCenter"));
    }

    public static String geteedbackUrl() {
        return getCommonUrl(page("/feedback"));
    }

    public static String getRecommendUrl() {
        return getCommonUrl(page("/recommend"));
    }

    public static String getReportUrl() {
        return getCommonUrl(page("/report"));
    }

    public static String getLoginByTel() {
        return getCommonUrl(page("/loginByTel"));
    }

    public static String getNewBindMobileNumberUrl() {
        return getCommonUrl(page("/bindMobile"));
    }

    public static String getBindThidWxUrl() {
        return getCommonUrl(page("/bindWx"));
    }

    public static String getShareLandingUrl(String bookId) {
        // The book id is encoded into the query; the share links built here carry none of the
        // common params.
        return page("/share/book?bookId=" + encode(bookId));
    }

    public static String getVoiceBookShareLandingUrl(String bookId) {
        return page("/share/voiceBook?bookId=" + encode(bookId));
    }

    public static String getShareContentUrl() {
        return page("/share/app");
    }

    public static String getWXShareContentUrl() {
        return page("/share/wx");
    }

    public static String getShareImgUrl() {
        return page("/share/icon.png");
    }

    /**
     * A path such as "cx/userscore/myscore" is put on the main host; then the common params are
     * added.
     */
    public static String getCommonUrl(String url) {
        // Any string starting with "http" counts as absolute. Example: "/cx/a" and "cx/a" both
        // become the main host plus "/cx/a" before the common params are added.
        if (!url.startsWith("http")) {
            url = getMainHttpsUrl() + (url.startsWith("/") ? "" : "/") + url;
        }
        return getUrlForMoreParams(url);
    }

    /**
     * Appends the user and device params (uid, cnid, version, vcode, imei, oaid, packname,
     * platform, appname) to a url or path, after "?" or "&".
     */
    public static String getUrlForMoreParams(String url) {
        // Every value is read from GlobalApp and DeviceInfo2 at call time, so a URL built earlier
        // keeps the values of that moment.
        GlobalApp app = GlobalApp.getInstance();
        StringBuilder sb = new StringBuilder(url);
        sb.append(url.contains("?") ? "&" : "?");
        // uid and vcode are appended unencoded and the string values go through encode(), which
        // turns null into an empty value; platform and appname are fixed literals.
        sb.append("uid=").append(app.getMyUserId())
                .append("&cnid=").append(encode(app.getCnid()))
                .append("&version=").append(encode(app.getVersionName()))
                .append("&vcode=").append(app.getVersionCode())
                .append("&imei=").append(encode(DeviceInfo2.getImei()))
                .append("&oaid=").append(encode(DeviceInfo2.getOaid()))
                .append("&packname=").append(encode(app.getPackageName()))
                .append("&platform=android&appname=xmd");
        return sb.toString();
    }

    /** The VIP center link that H5 pages and ads use ("…/myVip…"). */
    public static boolean isMyVipUrl(String url) {
        // Lower-casing the whole url makes the check ignore case: "…/MyVip/index" and "…/myvip"
        // both match, and null gives false.
        return url != null && url.toLowerCase().contains("/myvip");
    }

    /** The book id of a book detail link ("…/bookDetail?bookId=…"), or "" for any other url. */
    public static String isBookDetailUrl(String url) {
        return idOfPage(url, "bookDetail");
    }

    /** The book id of a voice book detail link ("…/voiceBookDetail?bookId=…"), or "". */
    public static String isVoiceBook(String url) {
        return idOfPage(url, "voiceBookDetail");
    }

    private static String idOfPage(String url, String pageName) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        // Only the last path segment is compared, ignoring case, so "…/voiceBookDetail" never
        // passes as "bookDetail" and "…/bookDetail/x" fails.
        if (!pageName.equalsIgnoreCase(uri.getLastPathSegment())) {
            return "";
        }
        String id = uri.getQueryParameter("bookId");
        if (TextUtils.isEmpty(id)) {
            id = uri.getQueryParameter("bookid");
        }
        return id == null ? "" : id;
    }

    private static String encode(String value) {
        // Null becomes "" so callers can append the result without checks; "a b&c" encodes to
        // "a+b%26c".
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    // ---- endpoints (domain + path) ----

    public InterfaceAddressBean getTopicListUrl() {
        return InterfaceAddressHelper.getBookCommentList();
    }

    /**
     * Resolves to the same getBookDetailYs entry as the four book detail getters in UrlConfig, so
     * they all change together.
     */
    public InterfaceAddressBean getBookDetailUrl() {
        return InterfaceAddressHelper.getBookDetailYs();
    }

    public InterfaceAddressBean getChapterContentUrl() {
        // Uses a literal table id, like every other byId caller.
        return byId("76");
    }

    public InterfaceAddressBean getDefaultUrl() {
        return InterfaceAddressHelper.getNewIndexys();
    }

    public InterfaceAddressBean getShelfUploadUrl() {
        return InterfaceAddressHelper.getSyncUserBookshelf();
    }

    public InterfaceAddressBean getUpdateTimeUrl() {
        return InterfaceAddressHelper.getListEarnIntegralByHd();
    }

    public InterfaceAddressBean getUserBookUrl() {
        return byId("10");
    }

    /**
     * None of the nested classes holds state; they only group lookups, so the same endpoint can be
     * reached from more than one of them.
     */
    public static class Urls {
        public static InterfaceAddressBean writeCommentUrl() {
            return InterfaceAddressHelper.getBookCommentAdd();
        }

        public static InterfaceAddressBean thumbupUrl() {
            return InterfaceAddressHelper.getBookCommentThumbUp();
        }

        public static InterfaceAddressBean cancelThumbupUrl() {
            return InterfaceAddressHelper.getBookCommentThumbUpCancel();
        }

        public static InterfaceAddressBean messageList() {
            return InterfaceAddressHelper.getMessagePageList();
        }
    }

    /**
     * Api.defaultAddress and the instance getDefaultUrl return the same getNewIndexys entry, and
     * Api.vipInfo shares getUserVipInfo with UrlConfig.getBookShelfVipInfoUrl.
     */
    public static class Api {
        public static InterfaceAddressBean chapterContent() {
            return InterfaceAddressHelper.getChapterReadNew();
        }

        public static InterfaceAddressBean mainChapterContent() {
            return InterfaceAddressHelper.getChapterRead();
        }

        public static InterfaceAddressBean chapterList() {
            return InterfaceAddressHelper.getVolume();
        }

        public static InterfaceAddressBean volumeCdn() {
            return InterfaceAddressHelper.getCdnVolume();
        }

        public static InterfaceAddressBean addIntegral() {
            return InterfaceAddressHelper.getAddIntegral();
        }

        public static InterfaceAddressBean bookInfo() {
            return byId("74");
        }

        public static InterfaceAddressBean defaultAddress() {
            return InterfaceAddressHelper.getNewIndexys();
        }

        public static InterfaceAddressBean mobVerify() {
            return InterfaceAddressHelper.getOneClickBind();
        }

        public static InterfaceAddressBean topicPosts() {
            return InterfaceAddressHelper.getComments();
        }

        public static InterfaceAddressBean adConfig() {
            return byId("60");
        }

        public static InterfaceAddressBean bookRecommend() {
            return InterfaceAddressHelper.getBookRecommend();
        }

        public static InterfaceAddressBean readingVideo() {
            return InterfaceAddressHelper.getReadingVideo();
        }

        public static InterfaceAddressBean userIntegral() {
            return byId("66");
        }

        public static InterfaceAddressBean readingPlayback() {
            return InterfaceAddressHelper.getReadingPlayback();
        }

        public static InterfaceAddressBean randomBooks() {
            return byId("89");
        }

        public static InterfaceAddressBean shelfUpdate() {
            return InterfaceAddressHelper.getShelfUpdate();
        }

        public static InterfaceAddressBean sidebar() {
            return InterfaceAddressHelper.getMySidebar();
        }

        public static InterfaceAddressBean taskInfo() {
            return InterfaceAddressHelper.getTaskInfo();
        }

        public static InterfaceAddressBean taskStatus() {
            // Same literal id as UrlConfig.taskStatusUrl; changing one without the other would
            // send the two callers to different entries.
            return byId("107");
        }

        public static InterfaceAddressBean vipInfo() {
            return InterfaceAddressHelper.getUserVipInfo();
        }

        public static InterfaceAddressBean chapterUpdate() {
            return InterfaceAddressHelper.getIsChapterUpdate();
        }

        public static InterfaceAddressBean popup() {
            return InterfaceAddressHelper.getPopup();
        }
    }

    public static class BookApiUrl {
        public static InterfaceAddressBean completeTask() {
            return InterfaceAddressHelper.getUserFinishTask();
        }
    }

    /**
     * Mixes one instance method, getConfig, reached through the urlConfig field, with static
     * lookups that are called on the class.
     */
    public static class UrlConfig {
        /** Guess-you-like list. */
        public InterfaceAddressBean getConfig() {
            return InterfaceAddressHelper.getIndexysLikeMore();
        }

        public static InterfaceAddressBean getChapterContentConfig() {
            return InterfaceAddressHelper.getLoadingChapter();
        }

        public static InterfaceAddressBean getCdnConfig() {
            return InterfaceAddressHelper.getCdn();
        }

        public static InterfaceAddressBean getBackupConfig() {
            return InterfaceAddressHelper.getS3();
        }

        public static InterfaceAddressBean getAudioServer() {
            // Returns the same getIndexysLikeMore entry as getConfig.
            return InterfaceAddressHelper.getIndexysLikeMore();
        }

        public static InterfaceAddressBean getPushIdUploadUrl() {
            return InterfaceAddressHelper.getGtInfo();
        }

        public static InterfaceAddressBean getPrimaryConfig() {
            return InterfaceAddressHelper.getIntegralEarnList();
        }

        public static InterfaceAddressBean getIntegralChangeRecordUrl() {
            return InterfaceAddressHelper.getIntegralConversionList();
        }

        public static InterfaceAddressBean getIntegralBookRecordUrl() {
            return InterfaceAddressHelper.getIntegralSubsidyList();
        }

        public static InterfaceAddressBean getBoardList() {
            // The board list and board tags use literal ids, while the board update and board
            // books lookups use named helpers.
            return byId("20");
        }

        public static InterfaceAddressBean getBoardUpdate() {
            return InterfaceAddressHelper.getRefreshBd();
        }

        public static InterfaceAddressBean getBoardBooks() {
            return InterfaceAddressHelper.getMoreBdBooks();
        }

        public static InterfaceAddressBean getBoardTags() {
            return byId("18");
        }

        public static InterfaceAddressBean getExchangeBooks() {
            return InterfaceAddressHelper.getChangeBooks();
        }

        /**
         * This getter and the next three all return the getBookDetailYs entry.
         */
        public static InterfaceAddressBean getBookDetail() {
            return InterfaceAddressHelper.getBookDetailYs();
        }

        public static InterfaceAddressBean getBookDetailApi() {
            return InterfaceAddressHelper.getBookDetailYs();
        }

        public static InterfaceAddressBean getBookDetailUrl() {
            return InterfaceAddressHelper.getBookDetailYs();
        }

        public static InterfaceAddressBean getBookInfo() {
            return InterfaceAddressHelper.getBookDetailYs();
        }

        public static InterfaceAddressBean getBookStoresApi() {
            return InterfaceAddressHelper.getNewFlIndexys();
        }

        public static InterfaceAddressBean getBookStacksApi() {
            return InterfaceAddressHelper.getNewCateListNew();
        }

        public static InterfaceAddressBean getBookStoreChildListApi() {
            return InterfaceAddressHelper.getNewCatalogue();
        }

        public static InterfaceAddressBean getRankingsClassificationUrl() {
            return InterfaceAddressHelper.getNewPhIndexys();
        }

        public static InterfaceAddressBean getRankingsListUrl() {
            return InterfaceAddressHelper.getNewRankList();
        }

        public static InterfaceAddressBean getRankListUrl() {
            return InterfaceAddressHelper.getSearchMoreBdBooks();
        }

        public static InterfaceAddressBean getSearchHotUrl() {
            return InterfaceAddressHelper.getSearch();
        }

        public static InterfaceAddressBean getSearchUrl() {
            return InterfaceAddressHelper.getSearchBooks();
        }

        public static InterfaceAddressBean getSearchSuggestUrl() {
            return InterfaceAddressHelper.getSearchAssociationWords();
        }

        public static InterfaceAddressBean getTagSearchUrl() {
            return InterfaceAddressHelper.getSearchChange();
        }

        /** The purchase (id 87): spends the book's points once; its answer holds data.downStatus. */
        public static InterfaceAddressBean getBuyConfig() {
            return InterfaceAddressHelper.getDownloadBook();
        }

        /** The check before a download (id 86): its answer holds data.downLoadCheckVo (owned, price, balance). */
        public static InterfaceAddressBean getDownloadConfig() {
            return InterfaceAddressHelper.getDownloadBookDialog();
        }

        public static InterfaceAddressBean getCloudShelfUrl() {
            return InterfaceAddressHelper.getUserBookshelf();
        }

        public static InterfaceAddressBean getCloudSyncTimeUrl() {
            return InterfaceAddressHelper.getUserSyncRecord();
        }

        public static InterfaceAddressBean getBookShelfVipInfoUrl() {
            return InterfaceAddressHelper.getUserVipInfo();
        }

        public static InterfaceAddressBean getStatusCheckUrl() {
            return InterfaceAddressHelper.getVipOrderStatus();
        }

        public static InterfaceAddressBean payResultUrl() {
            return InterfaceAddressHelper.getPayResultOrderStatus();
        }

        public static InterfaceAddressBean getTemplateDialogConfig() {
            return InterfaceAddressHelper.getPopupInit();
        }

        public static InterfaceAddressBean getShieldAdConfig() {
            return InterfaceAddressHelper.getNewUserIgnoreChannel();
        }

        public static InterfaceAddressBean taskRewardUrl() {
            return InterfaceAddressHelper.getReceiveTaskOrReward();
        }

        public static InterfaceAddressBean userIntegralUrl() {
            return InterfaceAddressHelper.getUserIntegral();
        }

        public static InterfaceAddressBean taskStatusUrl() {
            // Same literal id as Api.taskStatus.
            return byId("107");
        }

        public static InterfaceAddressBean getContendAppList() {
            return InterfaceAddressHelper.getContendAppList();
        }

        public static InterfaceAddressBean getInsertContendAppLog() {
            return InterfaceAddressHelper.getInsertContendAppLog();
        }
    }
}
