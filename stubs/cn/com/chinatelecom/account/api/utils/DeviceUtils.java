/* Stand-in for the China Telecom account SDK (not served by any registry): a short description of the device for the trace log. */
package cn.com.chinatelecom.account.api.utils;

import android.content.Context;
import android.os.Build;

public class DeviceUtils {
    public static String getDeviceInfo(Context context) {
        return Build.BRAND + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }
}
