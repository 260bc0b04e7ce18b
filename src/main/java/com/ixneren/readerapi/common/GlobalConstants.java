/*
 * Collects app-wide keys and codes, plus the storage paths the rest of the app reads as static
 * fields. The mutable path fields hold no usable path until initPaths(Context) runs, so it must be
 * called before anything reads them. It only builds strings and creates no directories. Internal
 * records sit under the app's private files directory, most other data under the external files
 * directory, and images under the external cache directory.
 */
package com.ixneren.readerapi.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class GlobalConstants {
    public enum ListenType {
        /**
         * 阅读页听书
         */
        READ_LISTEN_BOOK,
        /**
         * 阅读页菜单栏听书
         */
        READ_MENU_LISTEN_BOOK,
        /**
         * 阅读页对话框听书
         */
        READ_DIALOG_LISTEN_BOOK,
    }

    public final static String TOKEN_ID_KEY = "tokenId";
    public final static String ENCODED_KEY = "aGQxZWo2MkA6MTMxNDc2MjYxOToz";
    public static final String EARN_INTEGRAL_DATA_KEY = "earn_integral_data_key"; //赚取积分数据保存Key
    public static final String EARN_READ_TASK_KEY = "earn_read_task_key"; //赚取阅读积分数据保存Key
    public static final String MY_INTEGRAL_DATA_KEY = "my_integral_data_key"; //我的积分数据保存Key
    public static final String EARN_READ_DOT_READ_TASK_KEY = "earn_read_dot_read_task_key"; //我赚取阅读币小红点阅读任务保存key
    public static final String DEFAULT_ID = "0";
    public static final String CHANNEL_ID = "1004";
    public static final String INVALID_ID = "-1";
    public static final int ZERO_INT = 0;
    @Deprecated
    public final static String DB_FILE_NAME = "SKDB.db";

    public static final String IS_ALLOW_WIFI_KEY = "isAllowWifi";
    public static final int ERROR_CODE_MINUS_20 = -20;
    public static final int ERROR_CODE_MINUS_21 = -21;
    public static final int ERROR_CODE_MINUS_22 = -22;
    public static final int ERROR_CODE_MINUS_24 = -24;

    public final static String FREEBOOK_RECOMMEND_KEY = "freebook_recommend";

    public static final String LIVE_TAB_IMG_KEY = "live_tab_dynamic_img"; //直播动态图片
    public static final String SEARCH_CACHE_KEY = "ACACHE_SEARCH_AY";  // 搜索词条
    //赚取阅读币点击记录数据Key
    public static final String EARN_MONEY_CLICKED_KEY = "EARN_MONEY_CLICKED_DATA";  //赚钱点击

    // log日志打印开关
    public final static boolean LOG_ENABLED = false;

    public final static int CODE_256 = 256;
    public final static int CODE_257 = 257;

    public final static String APP_PREFIX = "xmd";
    public final static String PLATFORM_NAME = "android";
    public final static String BOOK_DATA_DIR_NAME = "book_data";
    public final static String SKI_EXTENSION = ".ski";
    /**
     * Filled in by initPaths, unlike the other extension constants.
     */
    public static String SKI_FILE_NAME = "";
    public final static String FB_EXTENSION = ".fb";

    /**
     * Non-final fields set by initPaths; reading them earlier gives no usable path.
     */
    public static String FILES_DIR = "";
    public static String UNIQUE_ID_PATH = "";  //device id
    public static String TIME_PATH = ""; //time record
    public static String CLOUD_SYNC_TIME_PATH = ""; // last cloud shelf sync time
    public static String ACCOUNT_PATH = ""; // account file
    public static String OTHER_DIR = "";

    public static String DOWNLOAD_DIR = "";
    public static String PLUGIN_DIR = "";

    public static String EXTERNAL_FILES_DIR = "";  //external storage dir
    /**
     * A prefix, not a directory: names are appended right after readtask_.
     */
    public static String READ_TASK_PATH_PREFIX = ""; //阅读任务记录目录

    public static String CONFIGS_DIR = "";
    public static String DATA_DIR = ""; // server data such as the interface list
    public static String AD_ID_CONF_PATH = "";
    public static String AD_INIT_CONF_PATH = "";

    public static String BOOKS_DIR = "";
    public static String LOCAL_BOOK_DIR = "";

    public static String LOGS_DIR = "";
    public static String AD_LOG_DIR = "";

    public static String EXTERNAL_CACHE_DIR = "";
    public static String IMG_CACHE_DIR = "";

    @Deprecated
    public final static String LEGACY_ROOT_DIR = Environment.getExternalStorageDirectory() + "/FreeBook";
    @Deprecated
    public final static String LEGACY_DB_DIR = LEGACY_ROOT_DIR + "/db/";


    /**
     * Call with any Context before using the path fields; calling again recomputes all of them
     * from that Context.
     */
    public static void initPaths(Context context) {
        // The internal, app-private files directory; device and account records are dot-named
        // files beneath it.
        FILES_DIR = context.getFilesDir().getAbsolutePath();
        UNIQUE_ID_PATH = FILES_DIR + "/device/.uniqueId";
        TIME_PATH = FILES_DIR + "/device/.time";
        CLOUD_SYNC_TIME_PATH = FILES_DIR + "/device/.cloudSyncTime";
        ACCOUNT_PATH = FILES_DIR + "/users/.account";
        OTHER_DIR = FILES_DIR + "/other/";

        // Ends with "/": the ad downloads are named DOWNLOAD_DIR + "<url hash>.apk" (AdClickHandler, FileDownloader).
        // Without external storage the app's own files directory holds them.
        File downloads = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        DOWNLOAD_DIR = (downloads != null ? downloads : new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS)).getAbsolutePath() + "/";
        // Inherits the trailing slash, so it also ends with "/".
        PLUGIN_DIR = DOWNLOAD_DIR + "plugin/";

        File external = context.getExternalFilesDir("");
        // getExternalFilesDir returns null when external storage is unavailable; the internal
        // files directory is used then, and every path below follows it.
        EXTERNAL_FILES_DIR = (external != null ? external : context.getFilesDir()).getAbsolutePath();
        CONFIGS_DIR = EXTERNAL_FILES_DIR + "/configs";
        // An alias: server data and configs share one directory.
        DATA_DIR = CONFIGS_DIR;
        READ_TASK_PATH_PREFIX = EXTERNAL_FILES_DIR + "/task/readtask_";
        AD_ID_CONF_PATH = CONFIGS_DIR + "/ad_id.conf";
        AD_INIT_CONF_PATH = CONFIGS_DIR + "/ad_init.conf";
        // Books and local imports live on external storage under EXTERNAL_FILES_DIR, next to
        // configs and logs.
        BOOKS_DIR = EXTERNAL_FILES_DIR + "/books";
        LOCAL_BOOK_DIR = EXTERNAL_FILES_DIR + "/local_book";
        LOGS_DIR = EXTERNAL_FILES_DIR + "/logs";
        AD_LOG_DIR = LOGS_DIR + "/ad";

        EXTERNAL_CACHE_DIR = context.getExternalCacheDir().getAbsolutePath();
        IMG_CACHE_DIR = EXTERNAL_CACHE_DIR + "/img";
        // Built from the package name, e.g. package a.b gives V310_a.b_dir.ski.
        SKI_FILE_NAME = "V310_" + context.getPackageName() + "_dir.ski";
    }
}
