/*
 * Shared constants: display labels, intent and preference keys, action strings and small numeric
 * or string codes. It also holds a few static fields that are not final (sActive, sCode, sState,
 * sEnabled and several String keys). Any code can reassign these, so they work as process-wide
 * state. Nothing here computes or sets them beyond their initial values.
 */
package com.ixneren.reader.common;

/**
 * 程序中使用到的常量值
 */
public class ReaderConstants {
    /**
     * Display labels written in Chinese text.
     */
    public static final String LABEL_ACCOUNT = "账号";
    public static final String LABEL_SETTINGS = "设置";
    public static final String LABEL_FEEDBACK = "反馈意见";
    public static final String LABEL_MORE = "更多";

    public static final String LABEL_WORKS = "作品集";

    /**
     * Mutable flag that starts false. No code here assigns it.
     */
    public static boolean sActive;

    /**
     * Not final, unlike most keys here, so its value can be changed at runtime and readers should
     * not assume it stays fixed.
     */
    public static String CHAPTER_NAME = "chapterName";

    /**
     * Also used as the starting value of sState.
     */
    public static final int CODE_ONE_FLAG = 1;

    /**
     * String forms of the codes 0, 1 and 2, for places that compare codes as text.
     */
    public static final String CODE_ZERO = "0";
    public static final String CODE_ONE = "1";
    public static final String CODE_TWO = "2";
    /**
     * Defaults to 0. sState starts at 1 through CODE_ONE_FLAG.
     */
    public static int sCode;
    public static int sState = CODE_ONE_FLAG;

    /**
     * The key is the value string, not the field name, so any data saved or passed under this key
     * depends on that exact text.
     */
    public static String CUSTOM_COLOR = "COSTOM_COLOR";

    public static final String TEXTBOOK = "textbook";
    public static final String FILE_LENGTH = "fileLength";
    public static final String BUY_BOOK_RECORD = "BUY_BOOK_RECORD";
    public static final String SEND_PAD_START = "Send_Pad_Start";
    public static final String SEND_MOBILE_START = "Send_Mobil_Start";
    public static final int ACTION_NONE = 0;
    public static final String DOWN_APP_ACTION = "Down_App_Action";
    public static final String DOWN_APK_PLUGIN_ACTION = "Down_apk_plugin_Action";
    /**
     * Mutable flag that starts false, with no assignment here.
     */
    public static boolean sEnabled;

    public static final String LIVE_DOWNLOAD_ACTION = "com.ixneren.LiveDownLoad";

    public static final String WEB_REFRESH_FLAG = "web_refresh_flag";

    public static final String ADVERTISE_CACHE_DATA = "advtise_cache_data";
    public static final String VIP_PERMISSION_DIALOG = "vip_permission_dialog";

    //shield ads
    public static final String SHIELD_ADS = "shield_ads";
    public static final String AD_ADID = "ad_adid";
    public static final String AD_SHIELD = "ad_shield";

    //integer constant
    public static final int VALUE_ZERO = 0;
    public static final int VALUE_ONE = 1;
    public static final int VALUE_TWO = 2;
    /**
     * Named only by value, so the name says nothing about what 16 and 32 are used for.
     */
    public static final int VALUE_16 = 16;
    public static final int VALUE_32 = 32;

    public static final String CHAPTER_INTENT = "ChapterIntent";
    /**
     * Another key that is not final, like CHAPTER_NAME above.
     */
    public static String SELECTED_CHAPTER = "selectedChapter";

    public static final String RECENTLY_READ_NEW = "recently_read_new";

    public static final String RECORD_READ_COUNT = "record_read_count";
    public static final String REMOVE_READ_COUNT = "remove_read_count";

    /**
     * These three event keys are not final either and can be reassigned.
     */
    public static String PAY_OK = "PayOk";
    public static String DOWNLOAD_OK = "DownLoadOk";
    public static String CLICK_PAY = "ClickPay";

    public static final String INTENT_READER_CHAPTER_KEY = "intentReaderChapterKey";

    public static final String HIGHER_NAME = "higherName";
    public static final String BOOK_ID = "bookId";
    public static final String URL = "url";
    public static final String DUIBA_URL = "duiba_url";
    public static final String DUIBA_SHARE_URL = "duiba_share_url";
    public static final String DUIBA_FROM = "duiba_from";
    public static final String FROM_PUSH = "frompush";
    public static final String TYPE = "type";
    public static final String URL_SKIP = "url_skip";

    public static final String BOOK_NAME = "bookName";
    public static final String BOOK_DATA = "book_data";
    public static final String IMAGE_URL = "imageurl";
    public static final String AUTHOR_PENNAME = "authorPenname";
    public static final String CHAPTER_ID = "chapterId";
    public static final String KEY_WORD = "key_word";
    public static final String GETUI_URL = "getui_url";
    public static final String OTHER_ACTIVITY = "other_activity";
    public static final String H5_POST_ACTIVITY = "h5_post_activity";
    public static final String EARN_INTEGRAL_TAB_VALUE = "earn_integral_tab_value";

}
