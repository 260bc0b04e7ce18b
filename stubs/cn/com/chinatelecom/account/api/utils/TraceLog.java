/* Stand-in for the China Telecom account SDK (not served by any registry): the trace of one login attempt, kept per app id and written to logcat. */
package cn.com.chinatelecom.account.api.utils;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class TraceLog {
    private static final Map<String, TraceLog> TRACES = new HashMap<>();
    private final String appId;
    private String appKey;
    private String action;

    private TraceLog(String appId) {
        this.appId = appId;
    }

    public static synchronized TraceLog forId(String appId) {
        TraceLog trace = TRACES.get(appId);
        if (trace == null) {
            trace = new TraceLog(appId);
            TRACES.put(appId, trace);
        }
        return trace;
    }

    public TraceLog setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public TraceLog setAction(String action) {
        this.action = action;
        return this;
    }

    public TraceLog setDeviceInfo(String deviceInfo) {
        Log.d("TraceLog", appId + " " + action + " " + deviceInfo);
        return this;
    }
}
