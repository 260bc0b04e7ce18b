/*
 * Typed get and put helpers over one SharedPreferences file, reached through a lazily created
 * singleton. Every call opens the file named by prefsName in prefsMode through
 * GlobalApp.getInstance(). Generic accessors such as putBoolean4, getString4 and getIntWithDefault
 * do the storage work. The many named getters and setters below only fix a key and a default and
 * delegate to them. Writes go through apply(), so a new value can be read from memory at once
 * while the disk write finishes later. Missing keys read back as false, 0 or the empty string
 * unless a method passes its own default. Some keys are built per user, per day or from a suffix
 * the caller supplies.
 */
package com.ixneren.reader.ui.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.ixneren.dbservice.entity.AccountData;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 简单封装SharePrefs
 */
public class AppPrefs {


    /**
     * Public key names, so callers can reach these entries through the generic accessors using the
     * same strings.
     */
    public static final String checkedCoverKey = "isCheckedCover";

    public static final String userTokenIdKey = "userTokenId";
    /**
     * Holds the value returned by the most recent getString4 call, including the empty string for
     * a missing key or a failed read.
     */
    private String lastValue;
    /**
     * Name of the single preferences file that every accessor opens; changing it leaves all
     * previously stored values unreachable.
     */
    private static final String prefsName = "17kAppPrefs";
    private static final String userAgentKey = "userAgent";
    private static final String todayFirstWifiOr4gInKey = "today_first_wifiOr4g_in";
    private static final String showListenBookDialogKey = "show_listen_book_dialog";
    private static final String buriedDebugKey = "buried_debug";
    private static final String indexGuideKey = "index_guide";
    private static final String checkDlKey = "check_dl";
    private static final String adConfigVersionCodeKey = "adconfig_versioncode";
    private static final String rewardVideoAdKey = "reward_video_ad";
    private static final String vipStatusShowKey = "vip_status_show";
    private static final String newYearLogoKey = "new_year_logo";  //点击新年logo

    private static final String getInterfaceListKey = "getInterfaceList";

    private static final String dialogKey = "dialogkey";//按日期记录弹窗是否已显示


    /**
     * Passed on every getSharedPreferences call, so the file is opened with the multi-process flag
     * each time rather than once.
     */
    private static final int prefsMode = Context.MODE_MULTI_PROCESS;



    /**
     * Holder idiom: the JVM creates INSTANCE when getInstance first touches this class, and class
     * initialization runs only once even if several threads call getInstance at the same time.
     */
    private static class InstanceHolder {
        private static AppPrefs INSTANCE = new AppPrefs();
    }

    /**
     * Private, so getInstance is the only way to obtain the shared object.
     */
    private AppPrefs() {

    }

    public static AppPrefs getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * Stores the value through apply(); the Boolean is unboxed for putBoolean, so passing null
     * throws NullPointerException.
     */
    public void putBoolean4(String key, Boolean value) {
        GlobalApp.getInstance()
                .getSharedPreferences(prefsName, prefsMode)
                .edit()
                .putBoolean(key, value)
                .apply();
    }

    /**
     * Returns the caller's default only when the key is absent; a stored false is returned as
     * false.
     */
    public boolean getBoolean4(String key, boolean defaultBoolean) {
        return GlobalApp.getInstance()
                .getSharedPreferences(prefsName, prefsMode)
                .getBoolean(key, defaultBoolean);
    }

    /**
     * Shortcut for getBoolean4 with false as the default; getBooleanPref and getFlag give the same
     * result for the same key.
     */
    public boolean getBooleanDefaultFalse(String key) {
        return GlobalApp.getInstance()
                .getSharedPreferences(prefsName, prefsMode)
                .getBoolean(key, false);
    }

    public void putString4(String key, String value) {
        GlobalApp.getInstance()
                .getSharedPreferences(prefsName, prefsMode)
                .edit()
                .putString(key, value)
                .apply();
    }

    /**
     * Returns the stored string, or the empty string when the key is absent. Any exception from
     * the read also yields the empty string instead of propagating, for example a
     * ClassCastException when the key holds another type.
     */
    public String getString4(String key) {
        String value;
        try {
            value = GlobalApp.getInstance()
                    .getSharedPreferences(prefsName, prefsMode)
                    .getString(key, "");
        } catch (Exception e) {
            value = "";
        }
        lastValue = value;
        return value;
    }


    /**
     * The listener is told about changes made to this one file only.
     */
    public void registerPrefsListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        GlobalApp.getInstance()
                .getSharedPreferences(prefsName, prefsMode)
                .registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Same edit-then-apply pattern as putBoolean4; putLong2 and putLongPref repeat it for longs.
     */
    public void putInt4(String key, int value) {
        GlobalApp.getInstance()
                .getSharedPreferences(prefsName, prefsMode)
                .edit()
                .putInt(key, value)
                .apply();
    }


    public void putLong2(String key, long value) {
        GlobalApp.getInstance()
                .getSharedPreferences(prefsName, prefsMode)
                .edit()
                .putLong(key, value)
                .apply();
    }


    /**
     * A missing key reads as 0; getLongCompat and getLongWithDefault(key, 0) return the same
     * value.
     */
    public long getLong2(String key) {
        return GlobalApp.getInstance()
                .getSharedPreferences(prefsName, prefsMode)
                .getLong(key, 0);
    }

    /**
     * A missing key reads as 0, which callers cannot tell apart from a stored 0.
     */
    public int getInt4(String key) {
        return GlobalApp.getInstance()
                .getSharedPreferences(prefsName, prefsMode)
                .getInt(key, 0);
    }

    /**
     * Unlike getInt4, the caller chooses what an absent key returns.
     */
    public int getIntWithDefault(String key, int defaultValue) {
        return GlobalApp.getInstance()
                .getSharedPreferences(prefsName, prefsMode)
                .getInt(key, defaultValue);
    }

    /**
     * 用户登录id
     */
    public int getLoginUserId() {
        // Reads the fixed key login_user_id, so 0 comes back when no id has been stored.
        return getInt4("login_user_id");
    }

    /**
     * 获取long 类型的 值，如果有值则返回，如果没有则返回默认值 defaultValue
     *
     * @param key
     * @param defaultVlue
     * @return
     */
    public long getLongWithDefault(String key, long defaultVlue) {
        // The caller's default applies only when the key is absent, not when a stored value
        // happens to be 0.
        return GlobalApp.getInstance()
                .getSharedPreferences(prefsName, prefsMode)
                .getLong(key, defaultVlue);
    }

    /**
     * 存储long 类型的值
     *
     * @param key
     * @param value
     */
    public void putLongPref(String key, long value) {
        // Identical to putLong2; saveLong also ends up here.
        GlobalApp.getInstance()
                .getSharedPreferences(prefsName, prefsMode)
                .edit()
                .putLong(key, value)
                .apply();
    }

    /**
     * 这个和 {@link AppPrefs#putLongPref(String, long)}等同
     *
     * @param key
     * @param value
     */
    public void saveLong(String key, long value) {
        putLongPref(key, value);
    }

    /**
     * 这个和{@link AppPrefs#getLong2(String)} 等同
     *
     * @param key
     * @return
     */
    public long getLongCompat(String key) {
        return getLong2(key);
    }

    /**
     * Stored under ads_earn_task_flag; isEarnTaskFlag reads false until this is first called.
     */
    public void setEarnTaskFlag(boolean bl) {
        putBoolean4("ads_earn_task_flag", bl);
    }

    public boolean isEarnTaskFlag() {
        return getBooleanDefaultFalse("ads_earn_task_flag");
    }

    /**
     * 签到获取时间
     */
    public void setEarnTaskDateSignSync(String bl) {
        // Null or empty input is stored as the empty string, so getEarnTaskDateSignSync returns
        // the same empty string for it as for a missing key.
        putString4("earn_task_date_sign_sync", TextUtils.isEmpty(bl) ? "" : bl);
    }

    /**
     * 签到获取时间
     */
    public String getEarnTaskDateSignSync() {
        return getString4("earn_task_date_sign_sync");
    }

    /**
     * 本地签到获取时间
     */
    public void setEarnTaskDateReadSignSyncNative(long bl) {
        putLong2("earn_task_date_read_sign_sync_native", bl);
    }

    /**
     * 本地签到获取时间
     */
    public long getEarnTaskDateReadSignSyncNative() {
        // Reads 0 until the first local sign time is saved.
        return getLongWithDefault("earn_task_date_read_sign_sync_native", 0);
    }


    public void saveInt(String key, int value) {
        putInt4(key, value);
    }

    /**
     * Same result as getInt4 for the same key.
     */
    public int getIntOrZero(String key) {
        return getIntWithDefault(key, 0);
    }


    /**
     * 激励视频
     */
    public void incrementRewardVideoAd() {
        // Reads the current count, defaulting to 0, and writes back one more, so the first call
        // stores 1.
        putInt4(rewardVideoAdKey, getIntWithDefault(rewardVideoAdKey, 0) + 1);
    }

    /**
     * 激励视频
     */
    public void resetRewardVideoAd() {
        // Sets the counter back to 0, the same value an absent key reads as.
        putInt4(rewardVideoAdKey, 0);
    }

    public int getRewardVideoAd() {
        return getIntWithDefault(rewardVideoAdKey, 0);
    }

    /**
     * Stored under reward_video_all_time; getRewardVideoAllTime reads 0 until this is first
     * called.
     */
    public void setRewardVideoAllTime(long time) {
        putLong2("reward_video_all_time", time);

    }

    public long getRewardVideoAllTime() {
        return getLongWithDefault("reward_video_all_time", 0);
    }

    public void setRewrdLocation(String key) {
        putString4("rewrdLocation", key);
    }

    public String getRewrdLocation() {
        return getString4("rewrdLocation");
    }

    /**
     * 是否显示阅读引导
     */
    public boolean isShowReadGuide() {
        // Defaults to true, so the guide counts as due until setShowReadGuide(false) has been
        // stored.
        return getBoolean4("is_show_read_guide", true);
    }

    /**
     * 是否显示阅读引导
     */
    public void setShowReadGuide(boolean isShow) {
        putBoolean4("is_show_read_guide", isShow);
    }

    /**
     * 是否看完广告
     *
     * @param b
     */
    public void setRewardAdPlayComplete(boolean b) {
        putBoolean4("reward_ad_isplay_complete", b);
    }

    /**
     * 是否看完广告
     */
    public boolean isRewardAdPlayComplete() {
        // Reads false until setRewardAdPlayComplete stores true.
        return getBoolean4("reward_ad_isplay_complete", false);
    }


    /**
     * 激励广告展示标记
     *
     * @param b
     */
    public void setRewardAdShowTag(boolean b) {
        putBoolean4("reward_ad_show_tag", b);
    }

    /**
     * 激励广告展示标记
     */
    public boolean isRewardAdShowTag() {
        // Reads false until setRewardAdShowTag stores true.
        return getBoolean4("reward_ad_show_tag", false);
    }

    /**
     * 书架礼包跳转数据
     *
     * @param jumpData
     */
    public void setShelfGiftJumpData(String jumpData) {
        // Follows the same rule as the sign-sync date: null or empty input is stored as the empty
        // string.
        putString4("shelf_gift_jummp_data", TextUtils.isEmpty(jumpData) ? "" : jumpData);
    }

    public String getShelfGiftJumpData() {
        return getString4("shelf_gift_jummp_data");
    }


    /**
     * Also defaults to true until false is stored.
     */
    public boolean isShowPullRefreshGuide() {
        return getBoolean4("is_show_pullrefresh_guide", true);
    }

    public void setShowPullRefreshGuide(boolean isShow) {
        putBoolean4("is_show_pullrefresh_guide", isShow);
    }

    /**
     * 直播每日任务操作
     */
    public void setLiveEarnTaskFlag(boolean bl) {
        // Stored under live_earn_task_flag; isLiveEarnTaskFlag reads false until this is first
        // set.
        putBoolean4("live_earn_task_flag", bl);
    }

    public boolean isLiveEarnTaskFlag() {
        return getBooleanDefaultFalse("live_earn_task_flag");
    }

    public void setLiveTaskTime(String key, int time) {
        // The caller's key is a prefix with live_task_time appended, so "u1" is stored as
        // "u1live_task_time" and each prefix keeps its own count.
        putInt4(key + "live_task_time", time);
    }

    public int getLiveTaskTime(String key) {
        return getIntWithDefault(key + "live_task_time", 0);
    }

    /**
     * Thin aliases: setBooleanForKey writes through putBoolean4, and getBooleanPref reads with a
     * false default.
     */
    public void setBooleanForKey(String key, boolean bol) {
        putBoolean4(key, bol);
    }

    public boolean getBooleanPref(String key) {
        return getBooleanDefaultFalse(key);
    }

    /**
     * 从首页弹出tips引导,true才显示，显示完之后再重置false
     */
    public boolean isShowLiveGuideAtIndex() {
        // Defaults to true so the tip shows once; clearShowLiveGuideAtIndex stores false, and
        // nothing in this class sets it back to true.
        return getBoolean4("show_live_guide_at_index", true);
    }

    public void clearShowLiveGuideAtIndex() {
        putBoolean4("show_live_guide_at_index", false);
    }


    public String getUserAgent() {
        return getString4(userAgentKey);
    }

    public void setUserAgent(String userAgent) {
        putString4(userAgentKey, userAgent);
    }

    /**
     * Reads 0 until setTodayFirstWifiOr4gIn saves a time.
     */
    public long getTodayFirstWifiOr4gIn() {
        return getLongWithDefault(todayFirstWifiOr4gInKey, 0);
    }

    public void setTodayFirstWifiOr4gIn(long time) {
        putLongPref(todayFirstWifiOr4gInKey, time);
    }

    /**
     * Reads 0 until setCheckDl has stored a time.
     */
    public long getCheckDl() {
        return getLongWithDefault(checkDlKey, 0);
    }

    /**
     * setFlagTrue writes only true and getFlag reads an unset key as false, so together they act
     * as a one-way flag.
     */
    public void setFlagTrue(String key) {
        putBoolean4(key, true);
    }

    public boolean getFlag(String key) {
        return getBoolean4(key, false);
    }

    public void setCheckDl(long timeInMillis) {
        putLongPref(checkDlKey, timeInMillis);
    }



    /**
     * 点击新年logo
     *
     * @param value
     */
    public void setNewYearLogo(String value) {
        putString4(newYearLogoKey, value);
    }

    /**
     * 点击新年logo
     */
    public String getNewYearLogoOrDefault() {
        // An empty or missing value is reported as "0". The stored string is read twice: once for
        // the test and once for the result.
        return TextUtils.isEmpty(getString4(newYearLogoKey)) ? "0" : getString4(newYearLogoKey);
    }


    /**
     * 广告点击清除时间
     */
    public Long getAdClickClear() {
        // The long from getLong2 is boxed into a Long; a missing key gives 0.
        return getLong2("ad_click_clear");
    }


    /**
     * Reads 0 until setVipPermission stores a value.
     */
    public int getVipPermission() {
        return getIntWithDefault("vip_permission", 0);
    }

    public void setVipPermission(int value) {
        putInt4("vip_permission", value);
    }

    public void setAdClickClear(long time) {
        putLongPref("ad_click_clear", time);
    }


    /**
     * 记录听书弹窗显示时间
     */
    public void recordListenBookDialogShown() {
        // Stores the current epoch millis, so isListenBookDialogShownToday can test it against the
        // local calendar day.
        putLongPref(showListenBookDialogKey, System.currentTimeMillis());
    }

    /**
     * 是否今日已弹出
     */
    public boolean isListenBookDialogShownToday() {
        // DateUtils.isToday checks the stored millis against today in the device time zone. A
        // missing key reads as 0, the epoch, so this returns false until the first record.
        return DateUtils.isToday(getLong2(showListenBookDialogKey));
    }


    public void incrementListenBookShowTotal() {
        // Reads the current total, defaulting to 0, and writes back one more, so the first call
        // stores 1.
        putInt4("listen_book_show_totalnum", getListenBookShowTotal() + 1);
    }


    public int getListenBookShowTotal() {
        return getInt4("listen_book_show_totalnum");
    }

    /**
     * 允许输出广告日志
     */
    public boolean isAdLogOutputEnabled() {
        // True when the stored flag is set or when GlobalApp reports a beta or debug build, so
        // storing false through setAdLogOutputEnabled does not turn logging off in those builds.
        return getBoolean4("out_put_ad_log", false) || GlobalApp.getInstance().isBeta() || GlobalApp.getInstance().isDebug();
    }

    public void setAdLogOutputEnabled(boolean bol) {
        putBoolean4("out_put_ad_log", bol);
    }

    /**
     * 是否打开埋点调试
     *
     * @return 默认为false
     */
    public boolean isBuriedDebug() {
        // Reads the buried_debug key and defaults to false.
        return getBooleanDefaultFalse(buriedDebugKey);
    }

    /**
     * 设置打开或关闭调试模式
     *
     * @param bol
     */
    public void setBuriedDebug(boolean bol) {
        putBoolean4(buriedDebugKey, bol);
    }


    /**
     * 首页引导
     */
    public boolean isIndexGuideShown() {
        // markIndexGuideShown only ever writes true, so this reads false until that call and true
        // afterwards.
        return getBoolean4(indexGuideKey, false);
    }

    public void markIndexGuideShown() {
        putBoolean4(indexGuideKey, true);
    }


    /**
     * 广告配置 versioncode
     */
    public void setAdConfigVersionCode(int versionCode) {
        // Reads back as 0 through getAdConfigVersionCode until a version code has been stored.
        putInt4(adConfigVersionCodeKey, versionCode);
    }

    public int getAdConfigVersionCode() {
        return getIntWithDefault(adConfigVersionCodeKey, 0);
    }

    /**
     * The setters and getters for read_time, app_start_time and app_list_report_time below each
     * store one long under a fixed key and read 0 until it is set.
     */
    public void setReadTime(long time) {
        putLong2("read_time", time);

    }

    public long getReadTime() {
        return getLongWithDefault("read_time", 0);

    }


    /**
     * 客户端启动的时间
     */
    public void setAppStartTime(long time) {
        putLong2("app_start_time", time);

    }

    public long getAppStartTime() {
        return getLongWithDefault("app_start_time", 0);
    }

    /**
     * app列表上报时间
     */
    public void setAppListReportTime(long time) {
        putLong2("app_list_report_time", time);

    }

    public long getAppListReportTime() {
        return getLongWithDefault("app_list_report_time", 0);

    }

    /**
     * 记录阅读任务的阅读时间日期
     */
    public void setTaskReadTime(String uniqueSign, long time) {
        // Keys are per signed-in user: "task_read_time_" + user id + uniqueSign. For example, id
        // 42 and sign "book" give "task_read_time_42book".
        AccountData user = GlobalApp.getInstance().getCurrentUser();
        // With no current user nothing is written; getTaskReadTime returns 0 in the same case.
        if (user != null) {
            putLong2("task_read_time_" + user.getId() + uniqueSign, time);

        }

    }

    public long getTaskReadTime(String uniqueSign) {
        AccountData user = GlobalApp.getInstance().getCurrentUser();
        if (user != null) {
            // Must build the key exactly as setTaskReadTime does, or reads would miss the stored
            // time.
            return getLongWithDefault("task_read_time_" + user.getId() + uniqueSign, 0);
        }
        return 0;
    }


    public void removeTaskReadTime(String uniqueSign) {
        GlobalApp.getInstance()
                .getSharedPreferences(prefsName, prefsMode)
                .edit()
                .remove("task_read_time" + uniqueSign)
                .apply();
    }


    /**
     * 记录阅读任务flag
     */
    public void setReadTaskFlag(String uid, String uniqueSign, boolean bol) {
        // A null or empty uid skips the write, and isReadTaskFlag returns false for it without
        // reading. Otherwise the key is "read_task_" + uid + uniqueSign.
        if (!TextUtils.isEmpty(uid)) {
            putBoolean4("read_task_" + uid + uniqueSign, bol);

        }

    }

    public boolean isReadTaskFlag(String uid, String uniqueSign) {
        if (!TextUtils.isEmpty(uid)) {
            return getBooleanDefaultFalse("read_task_" + uid + uniqueSign);
        }
        return false;
    }


    /**
     * 升级提醒
     */
    public boolean isUpdateQ() {
        // Reads false until setUpdateQ stores true.
        return getBoolean4("isUpdateQ", false);
    }


    public void setUpdateQ(boolean isUpdateQ) {
        putBoolean4("isUpdateQ", isUpdateQ);
    }


    /**
     * 今日是否已显示过弹窗
     */
    public boolean isDialogShownToday() {
        // The key is dialogKey followed by today's date in yyyy-MM-dd form in the default time
        // zone. The flag therefore resets at local midnight, and each day adds a new key to the
        // file.
        String todayData = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String key = dialogKey + todayData;
        return getBoolean4(key, false);
    }

    public void markDialogShownToday() {
        // Builds the key the same way as isDialogShownToday, so both methods address the same
        // entry.
        String todayData = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String key = dialogKey + todayData;
        putBoolean4(key, true);
    }

    //记录接口列表上报的时间
    public void setInterfaceListTime(long time) {
        // Stored under getInterfaceList; getInterfaceListTime reads 0 until the first time is
        // saved.
        putLong2(getInterfaceListKey, time);
    }

    public long getInterfaceListTime() {
        return getLongWithDefault(getInterfaceListKey, 0);
    }

}
