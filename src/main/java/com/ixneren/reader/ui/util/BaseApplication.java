/*
 * Acts as the application object: at startup it reads package and manifest metadata into fields,
 * measures the display, sets log levels and crash reporting, and then serves these values to the
 * rest of the app through getters. The build type comes from the TARGET metadata and decides the
 * log level, the channel name suffix and the crash reporting app id. Getters for version, package
 * and channel rerun init() while their field is still empty, so init() may run more than once. The
 * signed-in account is cached in mUser, loaded lazily from UserInfoManager and replaced through
 * setUser or saveUser.
 */
package com.ixneren.reader.ui.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.WindowManager;

import com.bun.miitmdid.core.JLibrary;
import com.bytedance.bdtracker.LogUtil;
import com.bytedance.bdtracker.UserInfoManager;
import com.bytedance.bdtracker.CrashHandler;
import com.ixneren.dbservice.entity.AccountData;
import com.ixneren.push.jg.JPushManager;
import com.ixneren.reader.util.EarnMoneyUtil;
import com.ixneren.reader.util.MessageCenter;
import com.ixneren.reader.util.ShareConfig;
import com.ixneren.readerapi.utils.ACache;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.ixneren.readerapi.utils.OaidHelper;
import com.mianfeia.book.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

public class BaseApplication extends MultiDexApplication {
    private String mVersionName;       // 版本名称
    private int mScreenWidth;          // 当前屏幕分辨率的宽-竖屏
    private int mScreenHeight;         // 当前屏幕分辨率的高-竖屏
    private AccountData mUser;
    private String mTarget; // 打包目标 alpha beta qa release
    private boolean isShowAdCloseBtn;
    private String UmengAppKey;

    /**
     * -1 marks that the version code has not been read yet; getVersionCode reruns init() while it
     * stays -1.
     */
    private int mVersionCode = -1; //版本号

    private String mAppName;
    private String mApplicationName; // apk包名
    private String mCnName;
    private String mCnId;
    /**
     * Display metrics filled by init(); getRealScreenSize reads them, so init() must run before
     * any screen size getter.
     */
    private DisplayMetrics dm;
    private boolean isSingle;
    private ACache mACache;

    @Override
    public void onCreate() {
        super.onCreate();
        mACache = ACache.get(this);

        // init() must come first: it assigns dm, which getRealScreenSize reads, and the version,
        // channel and target fields that initBugly passes to the crash reporter.
        init();
        getRealScreenSize();
        initBugly();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Runs before onCreate; SDK_INT above P means Android 10 or later. Any exception is
        // printed and startup goes on.
        try {
            //oppo手机修复getAssetManager错误
            fixOppoAssetManager();

            // 安卓 10 及以上适配初始化
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P){
                JLibrary.InitEntry(base);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void init() {
        // 安卓 10 及以上初始化
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            // The OAID helper is set up only on Android 10 and later, the same range as the
            // library entry in attachBaseContext.
            OaidHelper.initialize(this);
        }

        PackageManager pm = getPackageManager();
        try {
            PackageInfo pkgInfo = pm.getPackageInfo(getPackageName(), 0);
            mVersionName = pkgInfo.versionName;
            mVersionCode = pkgInfo.versionCode;
            ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            mAppName = getResources().getString(appInfo.labelRes);
            mApplicationName = getPackageName();
            // Share setup, channel init, target, Umeng key and log setup all depend on manifest
            // metadata; without it these fields stay unset, and a null target makes every is*
            // check return false.
            if (appInfo != null && appInfo.metaData != null) {
                ShareConfig.configureShareSdk(this, appInfo);
                GlobalApp.getInstance().initChannel();
                mTarget = appInfo.metaData.getString("TARGET");
                UmengAppKey = appInfo.metaData.getString("UMENG_APPKEY");
                // Alpha targets get _test appended to the channel name and beta targets get _beta;
                // qa and release keep the name unchanged.
                if (isDebug()){
                    mCnName = mCnName + "_test";
                } else if (isBeta()){
                    mCnName = mCnName + "_beta";
                }
                isShowAdCloseBtn = appInfo.metaData.getBoolean("IS_SHOW_CLOSE");
                init_log();
                GlobalApp.getInstance().initSingleMode();
            }

        } catch (PackageManager.NameNotFoundException e) {
            // Not finding the app's own package is treated as fatal and ends startup.
            throw new RuntimeException(
                    "Could not read the name in the manifest file.", e);
        }

        WindowManager mWindowManager = (WindowManager)
                getSystemService(Context.WINDOW_SERVICE);
        Display display = mWindowManager.getDefaultDisplay();
        dm = new DisplayMetrics();
        // getRealMetrics is called by reflection to get the full display size including system
        // bars; if that fails, the resource metrics are used instead.
        try {
            Method method2 = Class.forName("android.view.Display")
                    .getMethod("getRealMetrics", DisplayMetrics.class);
            method2.invoke(display, dm);
        } catch (Exception e) {
            dm = getResources().getDisplayMetrics();
        }
    }

    /**
     * 是否Release版本
     *
     * @return
     */
    public boolean isRelease() {
        // The comparison ignores case, and a null mTarget never matches, so a missing TARGET value
        // makes this and the other build-type checks false.
        if ("release".equalsIgnoreCase(mTarget))
            return true;
        return false;
    }

    /**
     * 是否Beta版本
     *
     * @return
     */
    public boolean isBeta() {
        if ("beta".equalsIgnoreCase(mTarget))
            return true;
        return false;
    }

    public boolean isQa() {
        if ("qa".equalsIgnoreCase(mTarget))
            return true;
        return false;
    }

    /**
     * 是否Debug(alpha)版本
     *
     * @return
     */
    public boolean isDebug() {
        if ("alpha".equalsIgnoreCase(mTarget))
            return true;
        return false;
    }

    public String getCnid() {
        // An empty field triggers a full init(), which repeats the share, channel, log and crash
        // handler setup along with the reads.
        if (TextUtils.isEmpty(mCnId)) {
            init();
        }
        return this.mCnId;
    }

    public String getVersionName() {
        if (TextUtils.isEmpty(mVersionName)) {
            init();
        }
        return mVersionName;
    }

    /**
     * 返回apk包名
     * @return
     */
    public String getApplicationName() {
        if (TextUtils.isEmpty(mApplicationName)) {
            init();
        }
        return mApplicationName;
    }
    public String getCnName() {
        if (TextUtils.isEmpty(mCnName)) {
            init();
        }
        return mCnName;
    }
    public int getVersionCode() {
        if (mVersionCode == -1) {
            init();
        }
        return mVersionCode;
    }

    /**
     * 返回application单机状态
     * @return
     */
    public boolean isSingle() {
        return isSingle;
    }

    /**
     * 设置application是否为单机模式
     * @param single 是true，否false
     */
    public void setSingle(boolean single) {
        isSingle = single;
    }
    /**
     * 返回当前设备分辨率的宽(竖屏)
     *
     * @return
     */

    public int getScreenWidth() {
        getRealScreenSize();
        //有的无虚拟菜单设备，这里计算的值不准？
        //使用DeviceInfo2 里面计算的值 ，来修改这个值
        Pair<Integer, Integer> screenSize = DeviceInfo2.getScreenSize();
        // The larger of the two widths wins, e.g. dm width 1080 and a DeviceInfo2 width of 1080
        // keep 1080, while a DeviceInfo2 width of 1440 replaces it.
        if (screenSize.first > mScreenWidth){
            mScreenWidth = screenSize.first;
        }

        return mScreenWidth;
    }

    /**
     * 计算
     */
    private void getRealScreenSize() {
        //有的无虚拟菜单设备，这里计算的值不准？
        mScreenWidth = dm.widthPixels;
        // Both sizes are reset from dm on each call, so each getter starts again from the measured
        // metrics before comparing with DeviceInfo2.
        mScreenHeight = dm.heightPixels;
    }

    /**
     * 返回当前设备的高度(竖屏)
     *
     * @return
     */

    public int getScreenHeight() {
        getRealScreenSize();
        Pair<Integer, Integer> screenSize = DeviceInfo2.getScreenSize();
        if (screenSize.second > mScreenHeight){
            mScreenHeight = screenSize.second;
        }

        return mScreenHeight;
    }

    public void setUser(AccountData user) {
        mUser = user;
        // Unlike saveUser, this only caches the account and notifies other processes with a
        // message whose what is 1538; nothing is persisted.
        Message message = Message.obtain();
        message.what = 1538;
        message.obj = user;
        MessageCenter.broadcastToOtherProcesses(message);
    }

    /**
     * 第三方登录获取Token以后或者其它返回Token的地方调用该方法
     * @param user
     */
    public void saveUser(AccountData user) {

        boolean flag = false;
        // The id is checked against the previously cached or stored user before mUser is replaced,
        // e.g. old id 42 and new id 42 set the flag; a null user sets it too.
        if(user == null || user.getId() == this.getMyUserId()){
            flag = true;
        }

        mUser = user;

        // 存储 account
        UserInfoManager.getInstance().saveAccount(user);

        // Only a different account refreshes the crash reporter user id, the earn-money state and
        // the push registration id.
        if(flag) {
            return;
        }
        setBuglyUserId();
        EarnMoneyUtil.Manager.getInstance().onUserChanged();
        JPushManager.refreshRegistrationId();
    }

    public AccountData getCurrentUser() {
        // The stored account is loaded here; a null result is not cached, so later calls try the
        // load again.
        if (mUser == null) {
            // 获取 account
            AccountData account = UserInfoManager.getInstance().loadAccount();
            if(account != null){
                mUser = account;
            }
            return account;
        } else {
            return mUser;
        }
    }

    public int getMyUserId() {
        // Returns -1 when no account is cached or stored; setBuglyUserId treats -1 as signed out.
        if (mUser == null) {
            if(this.getCurrentUser() != null){
                return mUser.getId();
            }
            return -1;
        } else {
            return mUser.getId();
        }
    }

    public String getAppName() {
        return mAppName;
    }

    public void setAppName(String appName) {
        this.mAppName = appName;
    }

    public String getUserName() {
        if (mUser == null) {
            // getCurrentUser fills mUser whenever it finds an account, so mUser is not null inside
            // this branch.
            if (this.getCurrentUser() != null) {
                return mUser.getName();
            }
            return "";
        } else {
            return mUser.getName();
        }
    }

    public String getUserNickName() {
        if (mUser == null) {
            this.getCurrentUser();
        }

        if(mUser != null){
            String nickName = mUser.getNickName();
            // Falls back to the account name when the nickname is empty; without any account an
            // empty string is returned.
            if (TextUtils.isEmpty(nickName)) {
                return mUser.getName();
            } else {
                return nickName;
            }
        }

        return "";
    }

    public boolean getIsShowCloseBtn() {
        return isShowAdCloseBtn;
    }

    /**
     * 初始化日志
     */
    private void init_log() {
        // Alpha, beta and qa log verbosely; release and any other or missing target log only
        // errors.
        if (isDebug() || isBeta() || isQa()) {
            LogUtil.isRelease = false;
            LogUtil.setLevel(Log.VERBOSE);
        } else {
            LogUtil.isRelease = true;
            LogUtil.setLevel(Log.ERROR);
        }

        CrashHandler.getInstance().init(this);
        // Log files go under the app's external files directory, in logs/.debug, when it is available.
        File externalDir = getExternalFilesDir("");
        // getExternalFilesDir returns null when external storage is not available, and the log
        // directory is then left unchanged.
        if (externalDir != null) {
            LogUtil.setLogDir(externalDir.getAbsolutePath() + "/logs/.debug");
        }
    }

    public void setmCnId(String CnId){
        mCnId = CnId;
    }
    public void setmCnName(String CnName){
        mCnName = CnName;
    }

    public String getUmengAppKey() {
        // manifest 未配置时按包名返回默认 key
        if (TextUtils.isEmpty(UmengAppKey)) {
            if (getPackageName().equals("com.mfyueduqi.book")) {
                return "YOUR_UMENG_APP_KEY_1";
            } else if (getPackageName().equals("com.mianfeizs.book")) {
                return "YOUR_UMENG_APP_KEY_2";
            } else if (getPackageName().equals("com.mianfea.book")) {
                return "YOUR_UMENG_APP_KEY_3";
            }
        }
        return UmengAppKey;
    }

    public void initBugly() {
        String processName = DeviceInfo2.getCurrentProcessName(this);

        // 判断是主进程并初始化Bugly
        if (!TextUtils.isEmpty(processName) && processName.equals(this.getPackageName())) {

            Context context = getApplicationContext();
            // 设置 渠道名 和 版本号
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
            strategy.setAppChannel(mCnName); //设置渠道
            // The version string joins name and code, e.g. 3.2.1 and 321 give 3.2.1_321.
            strategy.setAppVersion(mVersionName + "_" + mVersionCode);
            strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {

                @Override
                public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                                           String errorMessage, String errorStack) {
                    //这里返回的信息会显示在Bugly的extraData字段里
                    try {
                        // The extra fields carry the device IMEI and OAID; if reading them throws,
                        // the default callback result is returned.
                        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                        map.put("IMEI", DeviceInfo2.getImei());
                        map.put("OAID", DeviceInfo2.getOaid());

                        return map;
                    } catch (Exception e) {

                    }

                    return super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
                }

                @Override
                public synchronized byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType,
                                                                            String errorMessage, String errorStack) {
                    /**
                     若存在Extra Data，会以文件形式附加到下一次crash的log里，这里的Extra Data仅供参考
                     **/
                    try {
                        return "Extra data.".getBytes("UTF-8");
                    } catch (Exception e) {

                    }
                    return super.onCrashHandleStart2GetExtraDatas(crashType, errorType, errorMessage, errorStack);
                }
            });
            strategy.setAppPackageName(this.getPackageName());

            // 非 release 或未配置时使用默认 App ID
            String appId = getResources().getString(R.string.bugly_appid);
            // Non-release builds and an empty resource id use the default app id; the third
            // argument turns on debug mode for every build except release.
            if(!isRelease() || TextUtils.isEmpty(appId)){
                appId = "YOUR_BUGLY_APP_ID";
            }
            CrashReport.initCrashReport(getApplicationContext(), appId, !isRelease(), strategy);
            // Runs after initCrashReport so that the id goes to the reporter that was just set up.
            setBuglyUserId();
        }
    }

    /**
     * 设置bugly的userid：已登录用用户id，否则将 imei 和 oaid拼起来
     */
    public void setBuglyUserId(){
        String uid = "";
        // A signed-in user gives its id; otherwise IMEI and OAID are joined, e.g. A and B give
        // A_B, only A gives A_, only B gives B, and neither gives an empty id.
        if(GlobalApp.getInstance() != null && -1 != GlobalApp.getInstance().getMyUserId()){
            uid = String.valueOf(GlobalApp.getInstance().getMyUserId());
        }else{
            if (!TextUtils.isEmpty(DeviceInfo2.getImei())){
                uid =  DeviceInfo2.getImei()+"_";
            }

            if (!TextUtils.isEmpty(DeviceInfo2.getOaid())){
                uid =  uid + DeviceInfo2.getOaid();
            }
        }

        CrashReport.setUserId(uid);
    }

    private void fixOppoAssetManager() {
        String property = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(property)) {
            // On devices whose manufacturer string contains this value, this fetches the finalizer
            // watchdog daemon instance by reflection and calls the stop method declared on its
            // superclass; any failure is printed and ignored.
            if (property.contains("OPPO")) {
                try {
                    Class clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
                    Method method = clazz.getSuperclass().getDeclaredMethod("stop");
                    method.setAccessible(true);
                    Field field = clazz.getDeclaredField("INSTANCE");
                    field.setAccessible(true);

                    Object object = field.get(null);
                    method.invoke(object);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
    }

    public String getTokenKey() {
        return "YOUR_TOKEN_KEY";
    }
}
