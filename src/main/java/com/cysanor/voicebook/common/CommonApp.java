/*
 * Holds app-wide state for the audio-book module in one lazily created singleton.
 * init(Application) must run first, because it captures the application context, version info and
 * two preference files, sets up the shared HTTP client and registers the connectivity receiver.
 * Other classes read channel, user and version values from it to build request URLs, and
 * setApiHost forwards the host to UrlManager. The host app plugs its own screens and shelf updates
 * in through VoiceCallBack, which is stored with setCallBack.
 */
package com.cysanor.voicebook.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.cysanor.base.okutil.OkGo;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.aidl.VoiceLogItem;
import com.cysanor.base.okutil.cache.CacheMode;
import com.cysanor.voicebook.player.manager.NetWorkStateReceiver;
import com.cysanor.voicebook.player.service.VoiceBookService;
import com.cysanor.voicebook.voicebook.voicedetail.entity.VoiceDetailInfo;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Description: APP里面通用的属性
 */

public class CommonApp {

    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed object.
     */
    private static volatile CommonApp instance;

    private Context context = null;
    /**
     * Default only; init overwrites it with the real package name.
     */
    private String packageName = "com.mianfeia.book";
    private String versionName;
    /**
     * Stays -1 if init never ran or the package lookup failed.
     */
    private int versionCode = -1;
    private String appName;
    private String channelId;
    private String userId;
    private String apiHost;
    private boolean enabled;
    private int pageCode;
    private int pageSize;
    /**
     * Static, so once built, one Intent is shared by every caller.
     */
    private static Intent serviceIntent;
    private VoiceCallBack callBack;

    private static final String PREFS_NAME = "17kAppPrefs";
    private SharedPreferences settingsPrefs;
    private SharedPreferences appPrefs;
    private String buriedDebugKey = "buried_debug";

    private CommonApp() {

    }

    public static CommonApp getInstance() {
        if (instance == null) {
            synchronized (CommonApp.class) {
                if (instance == null) {
                    instance = new CommonApp();
                }
            }
        }
        return instance;
    }

    /**
     * Each call repeats every step, including registering the network receiver and re-initialising
     * OkGo.
     */
    public void init(Application application) {
        appName = "ListenCXB";
        context = application.getApplicationContext();
        packageName = application.getPackageName();
        initHttpClient(application);
        PackageManager pm = application.getPackageManager();
        // If the lookup throws, versionName stays null and versionCode stays -1, so
        // appendCommonParams then sends "null" and -1.
        try {
            PackageInfo pi = pm.getPackageInfo(application.getPackageName(), 0);
            versionName = pi.versionName;
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        IntentFilter mFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        //注册Receiver
        application.registerReceiver(NetWorkStateReceiver.getInstance(), mFilter);
        // Both prefs fields are null until this point, so isScreenStatusOn and isBuriedDebug throw
        // NullPointerException if called before init.
        settingsPrefs = application.getSharedPreferences("readsettings",
                Context.MODE_MULTI_PROCESS);
        appPrefs = application.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
    }

    /**
     * Returns null before init. After that, the first call builds an Intent for VoiceBookService
     * and every later call returns that same instance.
     */
    public Intent getServiceIntent(){
        if (context == null) {
            return null;
        }
        if (serviceIntent != null)
            return serviceIntent;
        serviceIntent = new Intent(context, VoiceBookService.class);
        return serviceIntent;
    }

    public Context getContext() {
        return context;
    }

    public VoiceCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(VoiceCallBack callBack) {
        this.callBack = callBack;
    }

    public void setPageCode(int pageCode) {
        this.pageCode = pageCode;
    }

    public int getPageCode() {
        return pageCode;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Null and empty both come back as "", so URL builders emit "uid=" rather than "uid=null".
     */
    public String getUserId() {
        return TextUtils.isEmpty(userId) ? "" : userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getApiHost() {
        return apiHost;
    }


    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Also replaces UrlManager.appInterV2Host, so every V2 URL built afterwards uses this host;
     * URLs built earlier keep the old one.
     */
    public void setApiHost(String apiHost) {
        this.apiHost = apiHost;
        UrlManager.setAppInterV2Host(apiHost);
    }

    public boolean isScreenStatusOn() {
        // Defaults to true when the key has never been written.
        return settingsPrefs.getBoolean("screenstatus", true);
    }

    public boolean isBuriedDebug() {
        return appPrefs.getBoolean(buriedDebugKey, false);
    }

    /**
     * All three timeouts are 30 s. OkGo gets caching turned off (NO_CACHE with cache time -1) and
     * retries a failed request up to 3 times.
     */
    private void initHttpClient(Application application) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(30000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(30000L, TimeUnit.MILLISECONDS);
        builder.connectTimeout(30000L, TimeUnit.MILLISECONDS);
        OkGo.getInstance().init(application)
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(-1L)
                .setRetryCount(3);
    }

    public String getLocalMediaType() {
        return "LocalMp3";
    }

    /**
     * Implemented by the hosting app to handle navigation, logging and shelf updates. Callers
     * fetch it through getCallBack, which returns null until setCallBack is called.
     */
    public interface VoiceCallBack {
        void bannerJump(Context context, String url);

        boolean sendLogo(List<VoiceLogItem> logList, String uri);

        void startSearchActivity(Context context);

        void startOpenVip(Activity activity);

        void startSameBookActivity(Activity activity, String voiceBookId);

        void saveRecentInfo(VoiceDetailInfo voiceDetailInfo);

        void updateBookShelf();

        void updateBookShelf2(ShelfBook bookBean);

        void shareVoiceBook(Activity activity, String bookId, String bookUrl, String bookName, String bookImage);
    }
}
