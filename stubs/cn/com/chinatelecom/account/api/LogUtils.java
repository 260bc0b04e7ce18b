/* Stand-in for the China Telecom account SDK (not served by any registry): its debug log, written to logcat. */
package cn.com.chinatelecom.account.api;

import android.util.Log;

public class LogUtils {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
