/*
 * Static device queries. getNetworkType reads the active connection from ConnectivityManager and
 * sorts it into one of the five NETWORK_ constants. getDeviceInfo builds a one-line description
 * from Build fields.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 设备网络与型号信息
 */
public class DeviceInfoUtil {

    public static final int NETWORK_UNKNOWN = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;

    /**
     * 网络类型：0 未知或无网络，1 WIFI，2 2G，3 3G，4 4G 及以上
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing service, no active network, or a network that is not yet connected all give
        // NETWORK_UNKNOWN.
        if (info == null || !info.isConnected()) {
            return NETWORK_UNKNOWN;
        }
        // Wi-Fi is decided before the mobile subtype is examined.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Every connection that is not Wi-Fi falls into this subtype switch.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_3G;
            // An unknown subtype stays 0 instead of falling through to the 4G default.
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return NETWORK_UNKNOWN;
            // Every subtype not listed above, including LTE and newer ones, counts as 4G.
            default:
                return NETWORK_4G;
        }
    }

    /**
     * 设备信息：品牌、型号与系统版本
     */
    public static String getDeviceInfo(Context context) {
        // For example, brand Foo and model Bar on Android 10 give "Foo Bar Android 10 (API 29)".
        return Build.BRAND + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }
}
