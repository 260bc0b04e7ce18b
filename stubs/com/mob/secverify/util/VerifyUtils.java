/* Stand-in for the MobTech SecVerify SDK (not served by any registry): url and error helpers. */
package com.mob.secverify.util;

import com.mob.secverify.exception.VerifyException;

public class VerifyUtils {

    public static String resolveUrl(String url) {
        return url;
    }

    public static String getOperator() {
        switch (SdkUtils.getOperatorType()) {
            case 1:
                return "CMCC";
            case 2:
                return "CUCC";
            case 3:
                return "CTCC";
            default:
                return "UNKNOWN";
        }
    }

    public static String getErrorMessage(VerifyException e) {
        return SdkUtils.getErrorCode(e);
    }

    public static String getErrorInfo(VerifyException e) {
        return SdkUtils.getErrorDetail(e);
    }

    public static String describeError(VerifyException e) {
        return SdkUtils.describeError(e);
    }
}
