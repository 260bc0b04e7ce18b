/*
 * Builds the server endpoint URLs, each one a host field plus a fixed path passed through
 * appendCommonParams. Three host fields feed them: appInterV2Host for most audio, category and
 * chapter calls, appInterHost for the auto-buy settings, and personalCenterHost for the VIP flag.
 * The hosts are mutable statics read at call time, so setAppInterV2Host (reached through
 * CommonApp.setApiHost) must run before the V2 URLs are built if the default is not wanted.
 */
package com.cysanor.voicebook.common;

public class UrlManager {

    protected static String personalCenterHost = com.ixneren.readerapi.network.UrlManager.host("http://personal-center.example");

    protected static String webHost = "http://web.example";

    /**
     * Public and non-final, so any class can replace it; the getters pick up the current value on
     * each call.
     */
    public static String appInterHost = com.ixneren.readerapi.network.UrlManager.host("http://app-inter.example");

    public static String appInterV2Host = "http://app-inter-v2.example";

    /**
     * Only the V2 host can be set this way; the other hosts keep their initial values.
     */
    public static void setAppInterV2Host(String appInterV2Host) {

        UrlManager.appInterV2Host = appInterV2Host;
    }

    //首页
    public static String getHomeUrl() {
        return appendCommonParams(appInterV2Host + "/audio/home");
    }

    //全部排行
    public static String getBangdanRandomBooksUrl() {
        return appendCommonParams(appInterV2Host + "/audio/bangdanRandomBooks");
    }

    //全部排行分页
    public static String getBangdanMoreBooksUrl() {
        return appendCommonParams(appInterV2Host + "/audio/bangdanMoreBooksByPaging");
    }

    //书本详情
    public static String getBookDetailUrl() {
        return appendCommonParams(appInterV2Host + "/audio/bookDetail");
    }

    //所有章节
    public static String getChapterListAllUrl() {
        return appendCommonParams(appInterV2Host + "/audio/chapterListAll");
    }

    //所有章节-分页
    public static String getChapterListPageUrl() {
        return appendCommonParams(appInterV2Host + "/audio/chapterListPage");
    }

    //还在听
    public static String getStillListeningUrl() {
        return appendCommonParams(appInterV2Host + "/audio/stillListening");
    }

    //分类
    public static String getAudioCategoryListUrl() {
        return appendCommonParams(appInterV2Host + "/category/getAudioCategoryList");
    }

    //分类 -> 更多
    public static String getAudioCategoryBookListUrl() {
        return appendCommonParams(appInterV2Host + "/category/getAudioCategoryBookList");
    }

    //获取自动购买开关状态
    public static String getAutoBuyUrl ()
    {
        // Uses appInterHost, so this and updateAutoBuyUrl are unaffected by setAppInterV2Host.
        return appendCommonParams(appInterHost + "/book/getAutoBuyByClient");
    }

    //更新自动购买开关状态
    public static String updateAutoBuyUrl()
    {
        return appendCommonParams(appInterHost + "/book/updateAutoBuyByClient");
    }

    //单章购买
    public static String getToPaySingleUrl() {
        return appendCommonParams(appInterV2Host + "/chapter/toPaySingle");
    }

    //整本购买
    public static String getToPayBookUrl() {
        return appendCommonParams(appInterV2Host + "/audio/toPayBook");
    }

    public static String getChapterStatusUrl() {
        return appendCommonParams(appInterV2Host + "/chapter/getStatus");
    }

    public static String getDiscountUrl() {
        return appendCommonParams(appInterV2Host + "/audio/getDiscount");
    }

    public static String getToPayBatchUrl() {
        return appendCommonParams(appInterV2Host + "/chapter/toPayBatch");
    }

    public static String getVipFlagUrl() {
        // The only endpoint built on personalCenterHost.
        return appendCommonParams(personalCenterHost + "/user/getVipFlag");
    }

    public static String getUserSignUrl() {
        return appendCommonParams(appInterV2Host + "/getUserSign");
    }

    public static String buildPlayUrl(String url, String bookId, String chapterId, String idSign) {
        return new StringBuilder(url)
                .append("?")
                .append("用户ID")
                .append("&")
                .append("CNID.getNormalString()")
                .append("&")
                .append("bookId=" + bookId)
                .append("&")
                .append("chapterId=" + chapterId)
                .append("&")
                .append("VERSION.getNormalString()")
                .append("&")
                .append("source=" + String.valueOf(1))
                .append("&")
                .append("idSign=" + idSign)
                .toString();
    }

    public static String buildChapterParamsUrl(String url, String bookId, String chapterId) {
        return new StringBuilder(url)
                .append("?")
                .append("&")
                .append("bookId=" + bookId)
                .append("&")
                .append("chapterId=" + chapterId)
                .toString();
    }

    /**
     * Appends "&" when url already has a query and "?" otherwise, then adds channel, user, version
     * name and version code in that order. Example: "h/audio/home" with channel "c", empty user,
     * version "1.0" and code 5 gives "h/audio/home?cnid=c&uid=&version=1.0&vercode=5". Values are
     * not encoded.
     */
    public static String appendCommonParams(String url) {
        StringBuffer sb = new StringBuffer(url);
        try {
            if (url.contains("?")) {
                sb.append("&");
            } else {
                sb.append("?");
            }
            // 渠道号
            sb.append("cnid=");
            sb.append(CommonApp.getInstance().getChannelId());
            // 用户 id
            sb.append("&uid=");
            sb.append(CommonApp.getInstance().getUserId());
            // 版本号
            sb.append("&version=");
            sb.append(CommonApp.getInstance().getVersionName());
            // vercode
            sb.append("&vercode=");
            sb.append(CommonApp.getInstance().getVersionCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
