/* Stand-in for the MobTech SecVerify SDK (not served by any registry): the SIM's operator, read from Android (1 China Mobile, 2 China Unicom, 3 China Telecom, 0 other, -1 no SIM, -2 mobile data off), and error text. */
package com.mob.secverify.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.mob.MobSDK;
import com.mob.secverify.exception.VerifyErr;
import com.mob.secverify.exception.VerifyException;

/**
 * Finds the operator from the SIM's operator code once the SIM is ready and mobile data is
 * available, and turns a VerifyException into code and message text, with any cause appended.
 */
public class SdkUtils {

    public static int getOperatorType() {
        Context context = MobSDK.getContext();
        if (context == null) {
            return -1;
        }
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony == null || telephony.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return -1;
        }
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connectivity == null ? null : connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobile == null || !mobile.isAvailable()) {
            return -2;
        }
        String operator = telephony.getSimOperator();
        if (operator == null) {
            return 0;
        }
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return 1;
            case "46001":
            case "46006":
            case "46009":
                return 2;
            case "46003":
            case "46005":
            case "46011":
                return 3;
            default:
                return 0;
        }
    }

    /**
     * [0] China Telecom, [1] China Unicom, [2] China Mobile; 1 switches the operator off. None is switched off here.
     */
    public static int[] getOperatorSupportFlags() {
        return new int[]{0, 0, 0};
    }

    public static String getCurrentSimId() {
        Context context = MobSDK.getContext();
        if (context == null) {
            return null;
        }
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephony == null ? null : telephony.getSimSerialNumber();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getErrorCode(VerifyException e) {
        return e == null ? null : String.valueOf(e.getCode());
    }

    public static String getErrorDetail(VerifyException e) {
        if (e == null) {
            return null;
        }
        return e.getCause() == null ? e.getMessage() : e.getMessage() + ": " + e.getCause();
    }

    public static String describeError(VerifyException e) {
        // A null exception gives "null null".
        return getErrorCode(e) + " " + getErrorDetail(e);
    }

    public static boolean isTokenProblem(int code) {
        return code == VerifyErr.C_ONE_KEY_OBTAIN_SERVER_TOKEN_ERR.getCode();
    }
}
