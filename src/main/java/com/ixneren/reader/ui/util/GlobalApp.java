/*
 * Application subclass that boots the reader: it reads channel values from the APK, sets up paths,
 * the database, image loading, the user agent, URL tables, message handlers, analytics and ads.
 * Some steps run only in the main process, where the process name equals the package name. A
 * static instance, a stack of activities that exitApp finishes, and a started-activity counter are
 * shared with an inner lifecycle callback. That callback opens TailAdFlashActivity when the app
 * returns after a long enough stay in the background. A chained crash handler runs
 * clearProcessCaches before the previous handler gets the crash.
 */
package com.ixneren.reader.ui.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.bytedance.bdtracker.CachedAdManager;
import com.bytedance.bdtracker.LogUtil;
import com.bytedance.bdtracker.RankingsRepository;
import com.bytedance.bdtracker.LineSpaceTask;
import com.bytedance.bdtracker.ReaderRefreshTaskFactory;
import com.ixneren.ads.utils.AdSdkInitializer;
import com.ixneren.ads.utils.AdUtils;
import com.ixneren.dbservice.DBManager;
import com.ixneren.dbservice.common.FileUtils;
import com.ixneren.dbservice.common.JsonUtils;
import com.ixneren.dbservice.entity.AccountData;
import com.ixneren.push.jg.JPushManager;
import com.ixneren.reader.index.entity.SliderBean;
import com.ixneren.reader.search.SearchManager;
import com.ixneren.reader.ui.TailAdFlashActivity;
import com.ixneren.reader.util.BookCoverGenerator;
import com.ixneren.reader.util.CommonAppInitializer;
import com.ixneren.reader.util.MessageCenter;
import com.ixneren.reader.util.ShelfCoverGenerator;
import com.ixneren.reader.util.StartupHelper;
import com.ixneren.readerapi.common.GlobalConstants;
import com.ixneren.readerapi.network.DynamicUrlManager;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.utils.ACache;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.meituan.android.walle.WalleChannelReader;
import com.mianfeia.book.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.AuthImageDownloader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.CustomRoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidApplication;

public class GlobalApp extends ZLAndroidApplication {
    private static final String TAG = "GlobalApp";
    private static GlobalApp instance;
    public static boolean isInitialized = false;
    private String curProcessName = "";
    public static boolean isSuspendPlayerClosed = false;
    /**
     * Filled by pushActivity and emptied by removeActivity or exitApp; activities that are never
     * pushed are not finished by exitApp.
     */
    private Stack<Activity> activityStack = new Stack();
    /**
     * String-keyed registry filled by registerObject; a key that is registered again replaces the
     * earlier manager.
     */
    private Map<String, CachedAdManager> objectCache = new HashMap();
    /**
     * Raised in each onActivityStarted and lowered in each onActivityStopped, so zero means no
     * activity is started and the app is in the background.
     */
    private int activityCount = 0;
    private AppInitializer initializer;
    public static String appVersion;
    private DisplayImageOptions defaultCoverOptions;
    private DisplayImageOptions thumbnailOptions;
    private DisplayImageOptions shadowCoverOptions;
    private DisplayImageOptions roundedCoverOptions;
    private DisplayImageOptions roundedOptions;
    private DisplayImageOptions customRoundedOptions;
    private DisplayImageOptions sliderHeaderOptions;
    private int cornerRadius;
    private BatteryMonitor batteryMonitor;
    /**
     * Default of 180000 ms, three minutes, of background time before a tail ad is shown;
     * setTailAdInterval can change it.
     */
    public long tailAdIntervalMillis = 180000L;
    public static String sourceLabel = "";
    /**
     * Captured in onCreate just before crashHandler is installed, so the crash handler can forward
     * to whatever handler was there before.
     */
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;
    // Runs the process cleanup before handing the crash to the previous default handler
    private Thread.UncaughtExceptionHandler crashHandler = new Thread.UncaughtExceptionHandler() {
        public void uncaughtException(Thread thread, Throwable ex) {
            clearProcessCaches();
            GlobalApp.this.defaultExceptionHandler.uncaughtException(thread, ex);
        }
    };

    /**
     * Registered only in the main process; uses the outer activityCount to tell when every
     * activity has stopped and when the app comes back.
     */
    private class TailAdLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        /**
         * Time of first start, of the last move to the background, or of the last tail ad launch;
         * elapsed time is measured from it.
         */
        private long backgroundSince = 0L;
        private boolean firstStart = true;
        private boolean inBackground = false;
        private String mainAppName = "mainApp";
        private String readerAppName = "readerApp";

        private TailAdLifecycleCallbacks() {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            try {
                // The very first start only seeds the timestamp, so a cold launch never shows the
                // tail ad.
                if (!this.firstStart) {
                    this.showTailAdIfIdle(activity);
                } else {
                    this.firstStart = false;
                    this.backgroundSince = System.currentTimeMillis();
                }

                // Cleared after the check so showTailAdIfIdle still sees the flag set by the last
                // full stop.
                this.inBackground = false;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Counted after the check; a switch between two activities of this app starts the next
            // one before the old one stops, so the count does not reach zero and no ad appears.
            ++GlobalApp.this.activityCount;
        }

        private void showTailAdIfIdle(Activity activity) {
            LogUtil.d("ActivityLifecycleCallbacks", GlobalApp.this.tailAdIntervalMillis + "");
            // Example with the default 180000: all activities stop at t=0, and the next start at
            // t=200000 gives 200000 > 180000 with inBackground true, so the ad opens. A start at
            // t=100000 does not. The ad activity itself is excluded so it does not launch another
            // ad over itself.
            if (System.currentTimeMillis() - this.backgroundSince > GlobalApp.this.tailAdIntervalMillis && this.inBackground
                    && activity != null && !(activity instanceof TailAdFlashActivity)) {
                Intent intent = new Intent(activity, TailAdFlashActivity.class);
                activity.startActivity(intent);
                // Resets the clock so the next ad needs another full interval.
                this.backgroundSince = System.currentTimeMillis();
            }

        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            --GlobalApp.this.activityCount;
            // Only the stop that takes the count to zero marks the app as backgrounded and stamps
            // the time.
            if (GlobalApp.this.activityCount == 0) {
                this.backgroundSince = System.currentTimeMillis();
                this.inBackground = true;
            }

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    public GlobalApp() {
    }

    public void pushActivity(Activity activity) {
        this.activityStack.push(activity);
    }

    public void removeActivity(Activity activity) {
        // Stack.remove drops only the first match; the contains check just skips the removal when
        // the activity is absent.
        if (this.activityStack.contains(activity)) {
            this.activityStack.remove(activity);
        }

    }

    public DisplayImageOptions getCustomRoundedOptions() {
        return this.customRoundedOptions;
    }

    public DisplayImageOptions getSliderHeaderOptions() {
        return this.sliderHeaderOptions;
    }

    public void onCreate() {
        LogUtil.i(TAG, "GlobalApp onCreate ");
        // Set first so code reached from the rest of onCreate can already call getInstance.
        setInstance(this);
        this.initChannel();
        this.initSingleMode();
        GlobalConstants.initPaths(this);
        this.preloadAsyncTask();
        // The database manager is created before super.onCreate runs.
        DBManager.getInstance(this);
        super.onCreate();

        // Must be chosen before initImageLoader, because roundedCoverOptions reads cornerRadius;
        // for this one package the cover corners are square.
        if (this.getPackageName().equals("com.mianfeia.book")) {
            this.cornerRadius = 0;
        } else {
            this.cornerRadius = 8;
        }

        this.initImageLoader();
        this.setupUserAgent();
        // An empty name means the process could not be identified; then every main-process-only
        // step below is skipped.
        String currentProcessName = DeviceInfo2.getCurrentProcessName(this);

        if (!TextUtils.isEmpty(currentProcessName)) {
            UrlManager.init();
            // Secondary processes still run UrlManager.init but do not load the local interface
            // list.
            if (this.getPackageName().equals(currentProcessName)) {
                DynamicUrlManager.getInstance().loadLocalInterfaceList();
            }
        }

        this.registerMessageHandlers();
        StartupHelper.init();
        // Shelf assets, the tail-ad lifecycle callbacks and the third-party initializer are set up
        // only in the main process.
        if (!TextUtils.isEmpty(currentProcessName) && this.getPackageName().equals(currentProcessName)) {
            BookShelfManager.startThreadIfNeeded().refreshBookAssets();
            this.registerActivityLifecycleCallbacks(new TailAdLifecycleCallbacks());
            this.initThirdParty();
        }

        this.curProcessName = currentProcessName;
        LogUtil.i(TAG, "GlobalApp onCreate curProcessName " + currentProcessName);
        if (!TextUtils.isEmpty(currentProcessName) && (this.getPackageName().equals(currentProcessName))) {
            LogService.getInstance().start();
            JPushManager.init();
        }

        this.initUmeng();
        // The current handler has to be read before crashHandler replaces it, or the crash handler
        // would forward to itself.
        this.defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this.crashHandler);
        // The ad SDK gets the process name too, so it is initialized in every process.
        AdSdkInitializer.getInstance().init(this, currentProcessName);
        this.recordStartTime();
        // Needs API 28 or higher; see the method below.
        this.disableHiddenApiWarning();
    }

    /**
     * Returns the live map itself, not a copy, as a raw Map.
     */
    public Map getObjectCache() {
        return this.objectCache;
    }

    public void registerObject(String key, CachedAdManager value) {
        this.objectCache.put(key, value);
    }

    public static void setInstance(GlobalApp i) {
        instance = i;
    }

    public static GlobalApp getInstance() {
        return instance;
    }

    public DisplayImageOptions getDefaultCoverOptions() {
        return this.defaultCoverOptions;
    }

    public DisplayImageOptions getThumbnailOptions() {
        return this.thumbnailOptions;
    }

    public DisplayImageOptions getRoundedCoverOptions() {
        return this.roundedCoverOptions;
    }

    public DisplayImageOptions getRoundedOptions() {
        return this.roundedOptions;
    }

    /**
     * BatteryMonitor is created only here; until this runs, and after exitApp clears it,
     * setBatteryLevel does nothing.
     */
    public void init(ZLApplication application) {
        this.batteryMonitor = new BatteryMonitor(application);
    }

    public void setBatteryLevel(int batteryLevel) {
        if (this.batteryMonitor != null) {
            this.batteryMonitor.setBatteryLevel(batteryLevel);
        }
    }

    /**
     * Teardown order: search and the rankings thread are released, then the pushed activities are
     * finished, then the battery monitor and the ad and cover caches are dropped, and last the
     * main-process duration report runs.
     */
    public void exitApp() {
        SearchManager.getInstance().release();
        RankingsRepository.startThreadIfNeeded().quitThread();

        // Popping finishes the most recently pushed activity first and leaves the stack empty.
        while (!this.activityStack.isEmpty()) {
            this.activityStack.pop().finish();
        }

        if (this.batteryMonitor != null) {
            this.batteryMonitor = null;
        }

        AdUtils.clearCache();
        ShelfCoverGenerator.release();
        BookCoverGenerator.release();
        this.clearProcessCaches();
    }

    public void overridePageTransition(Context context) {
        // A non-Activity context is ignored, since only an Activity can override its transition.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.anim_enter, R.anim.anim_myself);
        }
    }

    /**
     * Returns the cached slider data if present, otherwise parses a bundled asset; the asset
     * result is not cached here, which saveSliderBean does. An IOException while opening or
     * reading the asset gives null.
     */
    public SliderBean loadSliderBean() {
        SliderBean pz = (SliderBean) ACache.get(this).getAsObject("slider_json_data");
        if (pz != null)
            return pz;

        // Android 7.0 and higher get their own asset file.
        String dataFile = DeviceInfo2.isVersion7OrAbove() ? "slider_data/slider_json_data_7.0.json" : "slider_data/slider_json_data.json";
        InputStream stream = null;
        try {
            stream = this.getAssets().open(dataFile);
            String json = FileUtils.readStream(stream);
            pz = JsonUtils.fromJson(json, SliderBean.class);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return pz;
    }

    public void saveSliderBean(SliderBean bean) {
        // A null bean is ignored, so a cached value is never cleared through this method.
        if (bean != null) {
            ACache.get(this).put("slider_json_data", bean);
        }

    }

    /**
     * Creates a WebView only when no user agent is stored; if that fails the stored value stays
     * empty and the next launch tries again.
     */
    private void setupUserAgent() {
        if (TextUtils.isEmpty(AppPrefs.getInstance().getUserAgent())) {
            try {
                String e = (new WebView(this)).getSettings().getUserAgentString();
                AppPrefs.getInstance().setUserAgent(e);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public String getUserAgent() {
        return AppPrefs.getInstance().getUserAgent();
    }

    /**
     * The IPC receiver is registered before the handler is added, and the handler acts on messages
     * by their what code.
     */
    private void registerMessageHandlers() {
        MessageCenter.registerIpcReceiver(this);
        MessageCenter.addHandler(new Handler() {
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 1284:
                        if (message.obj == null) {
                            return;
                        }

                        // A Boolean sets the screen status and a String saves a theme; any other
                        // object type is ignored.
                        if (message.obj instanceof Boolean) {
                            ReadSettings.getInstance().setScreenStatus(((Boolean) message.obj).booleanValue());
                        } else if (message.obj instanceof String) {
                            ReadSettings.getInstance().saveReadTheme((String) message.obj);
                        }
                        break;
                    case 1285:
                        // Expects an int array of at least four values, passed in order to
                        // applyTextStyle.
                        int[] pars = (int[]) message.obj;
                        ReadSettings.getInstance().applyTextStyle(pars[0], pars[1], pars[2], pars[3]);
                        break;
                    case 1537:
                        AccountData accountData = (AccountData) message.obj;
                        if (accountData != null) {
                            // After the user is set, a 1288 message is dispatched locally.
                            GlobalApp.this.setUser(accountData);
                            Message msg = Message.obtain();
                            msg.what = 1288;
                            MessageCenter.dispatchLocally(msg);
                        }
                        break;
                    case 1538:
                        // Only the main process saves the account, so other processes that get the
                        // same message do not write it again.
                        if (GlobalApp.this.getPackageName().equals(DeviceInfo2.getCurrentProcessName(GlobalApp.this))) {
                            GlobalApp.this.saveUser((AccountData) message.obj);
                        }
                        break;
                    case 4100:
                        String procName = DeviceInfo2.getCurrentProcessName(GlobalApp.getInstance());
                        // Reloads the URL tables and stamps the interface list time, only in the
                        // main process.
                        if (!TextUtils.isEmpty(procName) && GlobalApp.this.getPackageName().equals(procName)) {
                            UrlManager.init();
                            DynamicUrlManager.getInstance().loadLocalInterfaceList();
                            LogUtil.d(GlobalApp.TAG, "init current process is " + procName);
                            LogUtil.d(GlobalApp.TAG, (String) message.obj);
                            AppPrefs.getInstance().setInterfaceListTime(System.currentTimeMillis());
                        }
                        break;
                    case 20561:
                        int[] pars1 = (int[]) message.obj;
                        // Only the first array element is used, as the line space value for the
                        // refresh task.
                        ReaderRefreshTaskFactory.create(LineSpaceTask.class).apply(pars1[0]);
                        break;
                }

            }
        });
    }

    private void initUmeng() {
        UMConfigure.init(this, this.getUmengAppKey(), this.getCnName(), 1, "");
        // In non-release builds Umeng logging is on, and below Umeng's crash capture is turned
        // off; pages are collected manually.
        UMConfigure.setLogEnabled(!LogUtil.isRelease);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
        if (!LogUtil.isRelease) {
            MobclickAgent.setCatchUncaughtExceptions(false);
        }

    }

    private void initImageLoader() {
        // Falls back to external storage plus /FreeBook only when getExternalCacheDir returns
        // null; the disk cache goes in an img subfolder.
        String sdcardPath = Environment.getExternalStorageDirectory() + "/FreeBook";
        File file = this.getExternalCacheDir();
        if (file != null) {
            sdcardPath = file.getAbsolutePath();
        }

        // Three threads take tasks in LIFO order, so the newest requests load first, with
        // weak-reference memory caching and MD5-named files.
        ImageLoaderConfiguration config = (new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(this)).threadPriority(3).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).denyCacheImageMultipleSizesInMemory().diskCache(new UnlimitedDiscCache(new File(sdcardPath + "/img"))).threadPoolSize(3).discCacheFileCount(100).imageDownloader(new AuthImageDownloader(this)).memoryCache(new WeakMemoryCache()).build();
        ImageLoader.getInstance().init(config);
        // The default cover and thumbnail options are identical: a small placeholder for loading,
        // empty and failed images, cached in memory and on disk.
        this.defaultCoverOptions = (new DisplayImageOptions.Builder()).showImageOnLoading(R.drawable.default_book_bg_small).showImageForEmptyUri(R.drawable.default_book_bg_small).showImageOnFail(R.drawable.default_book_bg_small).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
        this.thumbnailOptions = (new DisplayImageOptions.Builder()).showImageOnLoading(R.drawable.default_book_bg_small).showImageForEmptyUri(R.drawable.default_book_bg_small).showImageOnFail(R.drawable.default_book_bg_small).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
        this.shadowCoverOptions = (new DisplayImageOptions.Builder()).showImageOnLoading(R.drawable.shadow_group_cover).showImageForEmptyUri(R.drawable.shadow_group_cover).showImageOnFail(R.drawable.shadow_group_cover).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
        // The rounded variants below skip the memory cache, subsample with IN_SAMPLE_INT and
        // decode as RGB_565, which uses 2 bytes per pixel against 4 for ARGB_8888.
        this.sliderHeaderOptions = (new DisplayImageOptions.Builder()).showImageOnLoading(R.drawable.img_slider_header).showImageForEmptyUri(R.drawable.img_slider_header).showImageOnFail(R.drawable.img_slider_header).cacheInMemory(false).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(DeviceInfo2.dip2px(63))).build();
        this.roundedCoverOptions = (new DisplayImageOptions.Builder()).showImageOnLoading(R.drawable.default_book_bg_small).showImageForEmptyUri(R.drawable.default_book_bg_small).showImageOnFail(R.drawable.default_book_bg_small).cacheInMemory(false).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(this.cornerRadius)).build();
        // The radius of 8 is passed as is here, while the slider header and custom options convert
        // dp to pixels with dip2px.
        this.roundedOptions = (new DisplayImageOptions.Builder()).cacheInMemory(false).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(8)).build();
        this.customRoundedOptions = (new DisplayImageOptions.Builder()).cacheInMemory(false).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).displayer(new CustomRoundedBitmapDisplayer(DeviceInfo2.dip2px(5), 3)).build();
    }

    public void onTerminate() {
        super.onTerminate();
    }

    public static DBManager getDbManager() {
        return DBManager.peekInstance();
    }

    /**
     * Loads the AsyncTask class so its static setup runs on the thread that runs onCreate; any
     * failure is ignored.
     */
    private void preloadAsyncTask() {
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignored) {
        }

    }

    public void setTailAdInterval(long interval) {
        // Zero is ignored and the old interval kept; a negative value is accepted and lets any
        // return from the background show the ad.
        if (interval == 0L) {
            return;
        }

        this.tailAdIntervalMillis = interval;
    }

    /**
     * Called from exitApp and from the crash handler; only the main process reports today's
     * reading duration.
     */
    public void clearProcessCaches() {
        String procName = DeviceInfo2.getCurrentProcessName(this);
        if (!TextUtils.isEmpty(procName) && this.getPackageName().equals(procName)) {
            ReadingTracker.getInstance().reportTodayDuration();
        }

    }

    private void recordStartTime() {
        AppPrefs.getInstance().setAppStartTime(System.currentTimeMillis());
    }

    // Marks the hidden API warning as already shown so the system does not display it on API 28+
    private void disableHiddenApiWarning() {
        // Below API 28 it returns at once.
        if (Build.VERSION.SDK_INT < 28)
            return;

        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null receiver; any
            // reflection failure is printed and startup goes on.
            Object o = currentActivityThread.invoke((Object) null);
            Field declaredField = clazz.getDeclaredField("mHiddenApiWarningShown");
            declaredField.setAccessible(true);
            declaredField.setBoolean(o, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls both onInit overloads in this order, the second with the release flag.
     */
    private void initThirdParty() {
        this.initializer = new CommonAppInitializer();
        this.initializer.onInit(this);
        this.initializer.onInit(this, this.isRelease());
    }

    public int getActivityCount() {
        return this.activityCount;
    }

    /**
     * Missing APK values fall back to the default id "1062" and the name "default"; each one is
     * checked separately.
     */
    public void initChannel() {
        String cnId = WalleChannelReader.get(this, "channel");
        String cnName = WalleChannelReader.get(this, "channelName");
        if (TextUtils.isEmpty(cnId)) {
            cnId = "1062";
        }

        if (TextUtils.isEmpty(cnName)) {
            cnName = "default";
        }

        this.setmCnId(cnId);
        this.setmCnName(cnName);
    }

    /**
     * Only a value equal to "true" in any letter case enables single mode; for example "TRUE"
     * gives true, while "yes" or a missing value gives false.
     */
    public void initSingleMode() {
        String single = WalleChannelReader.get(this, "single");
        if (TextUtils.isEmpty(single)) {
            this.setSingle(false);
        } else if (single.toLowerCase().equals("true")) {
            this.setSingle(true);
        } else {
            this.setSingle(false);
        }

    }
}
