/*
 * Stand-in for Tencent Bugly crash reporting (an outside service). The served AAR contacts Bugly's servers and reads
 * /proc at start, which the host can't do; this keeps the calls the app makes: the strategy and user id are kept, and
 * an uncaught exception is logged with the extra data the app's callback gives, then handed to the previous handler.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class CrashReport {
    private static final String TAG = "CrashReport";
    private static String userId;

    public static void initCrashReport(Context context, String appId, boolean debug, final UserStrategy strategy) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                Map<String, String> extra = strategy.callback == null ? null
                        : strategy.callback.onCrashHandleStart(0, e.getClass().getName(), e.getMessage(), Log.getStackTraceString(e));
                Log.e(TAG, "crash of " + strategy.appVersion + " (" + strategy.appChannel + "), user " + userId + ", " + extra, e);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static class UserStrategy {
        String appChannel;
        String appVersion;
        CrashHandleCallback callback;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String channel) {
            this.appChannel = channel;
        }

        public void setAppVersion(String version) {
            this.appVersion = version;
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            this.callback = callback;
        }

        public void setAppPackageName(String packageName) {
        }
    }

    public static class CrashHandleCallback {
        public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }

        public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }
    }
}
