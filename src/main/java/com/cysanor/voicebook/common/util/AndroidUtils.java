/*
 * Static helpers for unrelated tasks: unit conversion from display density, network checks through
 * ConnectivityManager, soft keyboard control, process, task and service queries through
 * ActivityManager, text formatting for sizes, counts and durations, and bordered ShapeDrawables.
 * Several methods take no Context and use CommonApp.getInstance().getContext() instead, so that
 * application context has to be available before they are called. The methods share no state; the
 * class is abstract and has only static members.
 */
package com.cysanor.voicebook.common.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.bytedance.bdtracker.LogUtil;
import com.cysanor.voicebook.common.CommonApp;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public abstract class AndroidUtils {

    /**
     * Adds 0.5 so that an int cast rounds to nearest; e.g. 9 dp at density 2.75 is 24.75 + 0.5 =
     * 25.25, which callers such as createRoundBorderDrawable cast to 25.
     */
    public static float dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return dp * density + 0.5f;
    }

    /**
     * The 0.5 offset is added here too and the result stays a float; e.g. 30 px at density 3.0
     * returns 10.5.
     */
    public static float pxToDp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return px / density + 0.5f;
    }

    /**
     * Uses scaledDensity, which includes the user's font scale; e.g. 42 px at scaledDensity 3.0
     * gives (int) 14.5 = 14.
     */
    public static int pxToSp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * e.g. 14 sp at scaledDensity 2.0 gives (int) 28.5 = 28.
     */
    public static int spToPx(Context context, int sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static float getDensity(Context context) {
        // Returns density plus 0.5, e.g. 2.5 for a density of 2.0.
        return context.getResources().getDisplayMetrics().density + 0.5f;
    }

    /**
     * Returns "none" when there is no connected active network, when the connected network is
     * neither Wi-Fi, Ethernet nor mobile, or when any exception occurs; mobile networks map to
     * "2G", "3G", "4G" or "unknown".
     */
    public static String getNetworkType() {

        String netType = "none";

        NetworkInfo networkInfo = null;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) CommonApp.getInstance().getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = connectivityManager.getActiveNetworkInfo();
            if (null != networkInfo && networkInfo.isConnected()) {

                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    netType = "wifi";
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                    netType = "ethernet";
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

                    String subTypeName = networkInfo.getSubtypeName();
                    int networkType = networkInfo.getSubtype();
                    // Subtype name and code are logged on every mobile lookup.
                    LogUtil.e("network", "subTypeName==" + subTypeName + ",,,,networkType==" + networkType);
                    switch (networkType) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            netType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0: // 3G
                        case TelephonyManager.NETWORK_TYPE_EVDO_A: // 3G
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B: // 3G
                        case TelephonyManager.NETWORK_TYPE_EHRPD:  // 3G
                        case TelephonyManager.NETWORK_TYPE_HSPAP: // 3G
                            netType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE: // 4G
                        // IWLAN is reported in the same group as LTE.
                        case TelephonyManager.NETWORK_TYPE_IWLAN:
                            netType = "4G";
                            break;
                        default:
                            // unknown subtype: decide by the subtype name
                            if ("TD-SCDMA".equalsIgnoreCase(subTypeName) || "WCDMA".equalsIgnoreCase(subTypeName)
                                    || "CDMA2000".equalsIgnoreCase(subTypeName)) {
                                netType = "3G";
                            } else if ("FDD-LTE".equalsIgnoreCase(subTypeName)
                                    || "LTE_CA".equalsIgnoreCase(subTypeName)) {
                                netType = "4G";
                            } else {
                                netType = "unknown";
                            }
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netType;
    }

    /**
     * A new Rect has top 0, so the height is always read by reflection from the status_bar_height
     * field of the framework's internal dimen class, which holds a resource id; any failure there
     * returns 0.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight;
        Rect sbar = new Rect();
        statusBarHeight = sbar.top;

        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object dimenInstance = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(dimenInstance).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return statusBarHeight;

    }

    /**
     * HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * context has to be an Activity with a focused view, since it is cast and getCurrentFocus is
     * dereferenced.
     */
    public static void hideKeyboardForFocus(Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Toggles the keyboard without reference to the view's window.
     */
    public static void toggleKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Any package the PackageManager resolves counts as installed; only NameNotFoundException
     * gives false.
     */
    public static boolean isPackageInstalled(Context context,
                                             String packageName) {
        boolean isInstalled = true;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }

        return isInstalled;
    }

    public static boolean isSdCardMounted() {
        String status = Environment.getExternalStorageState();
        // "mounted" is the value of Environment.MEDIA_MOUNTED; any other state, read-only
        // included, gives false.
        boolean mountedAndWritable = "mounted".equals(status);
        if (!mountedAndWritable) {
            return false;
        }
        return true;
    }

    /**
     * Returns (width, height) in pixels of the default display; from API 17 getRealMetrics gives
     * the full size including system bars, while below it getMetrics may leave them out.
     */
    public static Pair<Integer, Integer> getScreenSize() {
        Display display = ((WindowManager) CommonApp.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealMetrics(dm);
        } else {
            display.getMetrics(dm);
        }
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        return Pair.create(screenWidth, screenHeight);
    }

    /**
     * Returns the current process name if available.
     *
     * @return the current process name if available, null otherwise
     */
    public static String getCurrentProcessName(Context context) {
        final int pid = android.os.Process.myPid();

        final ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        // Matches this process's pid against the running app processes.
        for (final ActivityManager.RunningAppProcessInfo process : activityManager
                .getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }

        return null;
    }

    /**
     * An app's default process is named after its package, so a process declared with its own
     * name, such as "package:remote", gives false, as does a null or empty name.
     */
    public static boolean isMainProcess(Context context) {
        final String processName = getCurrentProcessName(context);
        return !TextUtils.isEmpty(processName) && context.getPackageName().equals(processName);
    }

    public static String emptyString() {
        return "";
    }

    public static String formatFileSize(long fileSize) {
        DecimalFormat df = new DecimalFormat(".0");//定义文件大小显示格式
        String fileSizeString = emptyString();
        // Size in megabytes, or in kilobytes below 0.1 MB; e.g. 51200 bytes is about 0.049 MB, so
        // it is shown as "50.0 K", and 3145728 bytes gives "3.0 M".
        float temp = fileSize * 1.0f / 1024 / 1024;

        String end = emptyString();
        if (temp < 0.1f) {
            end = " K";
            temp = fileSize * 1.0f / 1024;
        } else {
            end = " M";
        }
        // Zero and negative sizes both end here as "0 K"; the ".0" pattern prints no integer digit
        // below 1, so 512 bytes gives ".5 K".
        if (temp <= 0) {
            fileSizeString = "0" + end;
        } else {
            fileSizeString = df.format(temp) + end;
        }
        return fileSizeString;
    }

    /**
     * Any orientation other than landscape, undefined included, returns false.
     */
    public static boolean isLandscape(Context context) {
        int ori = context.getResources().getConfiguration().orientation; //获取屏幕方向

        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }
        return false;
    }

    /**
     * True only on API 19 and 20.
     */
    public static boolean isKitKat() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Scans up to 100 tasks and returns true if one has both its top and its base activity in
     * packageName.
     */
    public static boolean isAppForeground(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(100);
        boolean result = false;
        for (ActivityManager.RunningTaskInfo task : runningTasks) {
            if (task.topActivity.getPackageName().equals(packageName) && task.baseActivity.getPackageName().equals(packageName)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Integer division truncates: 999 gives "999字", 3500 gives "3千字" and 12345 gives "1万字".
     */
    public static String formatCount(int count) {
        String temp = "0";
        if (count < 1000) {
            temp = count + "字";
        } else if (1000 <= count && count < 10000) {
            temp = count / 1000 + "千字";
        } else {
            temp = count / 10000 + "万字";
        }

        return temp;
    }


    /**
     * duration is in milliseconds; hours appear only when non-zero and are not wrapped, e.g.
     * 3725000 gives "1:02:05" and 125000 gives "02:05".
     */
    public static String formatDuration(int duration) {
        StringBuilder mFormatBuilder;
        Formatter mFormatter;

        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        int seconds = (duration / 1000) % 60;
        int minutes = (duration / (1000 * 60)) % 60;
        int hours = (duration / (1000 * 60 * 60));

        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Same layout as formatDuration but the input is in seconds, e.g. 3725 gives "1:02:05".
     */
    public static String formatSeconds(int seconds) {
        StringBuilder mFormatBuilder;
        Formatter mFormatter;

        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        int second = (seconds) % 60;
        int minutes = (seconds / 60) % 60;
        int hours = (seconds / 3600);

        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, second).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, second).toString();
        }
    }

    /**
     * Each character of chars colours only its first occurrence in text. color is a colour string for
     * Color.parseColor, such as "#FF0000", and an invalid value throws IllegalArgumentException.
     * An empty text yields an empty builder; an empty chars yields an unstyled copy.
     */
    public static SpannableStringBuilder highlightChars(String text, String chars, String color) {
        SpannableStringBuilder result;
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(chars)) {
            result = new SpannableStringBuilder(text);
            for (int pos = 0; pos < chars.length(); pos++) {
                int idx = text.indexOf(String.valueOf(chars.charAt(pos)));
                // Color.parseColor runs only for a found character, so an invalid colour throws
                // only when at least one character of chars occurs in text.
                if (idx != -1) {
                    // 替换指定位置的字符颜色
                    result.setSpan(new ForegroundColorSpan(Color.parseColor(color)), idx,
                            idx + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        } else if (TextUtils.isEmpty(text)) {
            result = new SpannableStringBuilder("");
        } else {
            result = new SpannableStringBuilder(text);
        }
        return result;
    }

    /**
     * Compares serviceName with the fully qualified class name of each of up to 100 running
     * services, logging every name it checks.
     */
    public static boolean isServiceRunning(String serviceName, Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(100);
        boolean isRunning = false;

        LogUtil.e("服务列表","servicename===="+serviceName);

        for (ActivityManager.RunningServiceInfo runningServiceInfo : serviceList) {

            LogUtil.e("服务列表","循环----servicename===="+runningServiceInfo.service.getClassName());

            if (serviceName.equals(runningServiceInfo.service.getClassName())) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }


    /**
     * 判断当前应用剩余可分配内存是否不超过10M
     */
    public static boolean isMemoryLow(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The memory class is logged only and plays no part in the result.
        LogUtil.e("创建新的视图", "----memory==" + am.getMemoryClass());

        float maxMemory = (float) (Runtime.getRuntime().maxMemory() * 1.0 / (1024 * 1024));
        float totalMemory = (float) (Runtime.getRuntime().totalMemory() * 1.0 / (1024 * 1024));
        float freeMemory = (float) (Runtime.getRuntime().freeMemory() * 1.0 / (1024 * 1024));

        LogUtil.e("创建新的视图", "----最大内容maxMemory==" + maxMemory);
        LogUtil.e("创建新的视图", "----当前分配的总内存totalMemory==" + totalMemory);
        LogUtil.e("创建新的视图", "----剩余内存freeMemory==" + freeMemory);

        // Only heap growth room counts: true when maxMemory minus totalMemory is 10 MB or less,
        // while freeMemory inside the current heap is logged but ignored; e.g. max 256 and total
        // 248 leave 8, so true.
        if (maxMemory - totalMemory <= 10) {
            return true;
        } else {
            return false;
        }

    }


    /**
     * Returns "" when READ_PHONE_STATE is not granted or when no subscriber id is returned.
     */
    public static String getSubscriberId() {

        TelephonyManager telephonyManager = (TelephonyManager) CommonApp.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);

        if (ActivityCompat.checkSelfPermission(CommonApp.getInstance().getContext(), Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED) {
            return "";
        }

        String subscriberId = telephonyManager.getSubscriberId();
        if (subscriberId == null) {
            return "";
        } else {
            return subscriberId;
        }
    }


    /**
     * 判断当前是否有网络连接
     *
     * @return true : 有网络     false:无网络
     */
    public static boolean isNetworkAvailable() {
        boolean available = false;
        try {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) CommonApp.getInstance().getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

            // isAvailable is checked rather than isConnected, so an available network that is not
            // yet connected also counts; any exception gives false.
            if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {

                available = true;
            }
        } catch (Exception e) {
            available = false;
        }
        return available;
    }


    /**
     * 创建一个带边框的shape
     */
    public static Drawable createRoundBorderDrawable(final int color) {
        // Radius 9 dp, horizontal padding 5 dp and vertical padding 2 dp, converted with the
        // application context's density.
        final int radius = (int) dpToPx(CommonApp.getInstance().getContext(), 9);
        int paddingleft = (int) dpToPx(CommonApp.getInstance().getContext(), 5);
        int paddingTop   = (int) dpToPx(CommonApp.getInstance().getContext(), 2);
        final ShapeDrawable drawable = new ShapeDrawable();
        drawable.setPadding(paddingleft,paddingTop,paddingleft,paddingTop);
        drawable.setShape(new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                paint.setAntiAlias(true);
                paint.setColor(color);
                // A 1 pixel outline in color is drawn around a rectangle spanning the canvas width
                // and height, with no fill.
                RectF rectF = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1);
                canvas.drawRoundRect(rectF, radius, radius, paint);
            }
        });
        return drawable;
    }

    /**
     * 创建一个带边框的shape
     */
    public static Drawable createThinBorderDrawable(final int color) {
        // Smaller variant: radius 2 dp, padding 2 dp sideways and 1 dp vertically, and a 2 pixel
        // outline.
        final int radius = (int) dpToPx(CommonApp.getInstance().getContext(), 2);
        int paddingleft = (int) dpToPx(CommonApp.getInstance().getContext(), 2);
        int paddingTop   = (int) dpToPx(CommonApp.getInstance().getContext(), 1);
        final ShapeDrawable drawable = new ShapeDrawable();
        drawable.setPadding(paddingleft,paddingTop,paddingleft,paddingTop);
        drawable.setShape(new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                paint.setAntiAlias(true);
                paint.setColor(color);
                RectF rectF = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2);
                canvas.drawRoundRect(rectF, radius, radius, paint);
            }
        });
        return drawable;
    }

}
