/*
 * Reports the app's name, key and version from the Context and PackageManager. It also keeps
 * string extras in a HashMap stored under "sdk_req_ext" on the Intent of the Activity that
 * StatusManager holds. putExtra and getExtras share that map, so extras exist only after
 * StatusManager.init has received an Activity.
 */
package com.fenvozo.ffmob.common.status;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bytedance.bdtracker.adc;
import com.bytedance.bdtracker.StringUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class APPStatus {
    private Context context;

    public APPStatus(Context context) {
        this.context = context;
    }


    /**
     * Resolves the application label resource through the current resources; any failure, such as
     * a missing label resource, yields an empty string.
     */
    public String getAppName() {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Falls back to the package name when adc.a().e() returns null or an empty string.
     */
    public String getAppKey() {
        String appKey = adc.a().e();
        if (!TextUtils.isEmpty(appKey)) {
            return appKey;
        }
        return context.getPackageName();
    }

    public String getVersionName() {
        String packageName = context.getPackageName();
        if (StringUtil.isBlank(packageName)) {
            return "";
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(packageName, 0);
            // Returns "" when the package lookup fails or StringUtil.isBlank rejects the package name.
            return packInfo.versionName;
        } catch (Exception e) {
        }
        return "";
    }

    public String getExtra(String key) {
        Map map = getExtras();
        if (map == null) {
            return "";
        }
        // Keys not present give null; with no Activity or no stored map, getExtras returns an
        // empty map, so the result is also null.
        if (!map.containsKey(key)) {
            return null;
        }
        return (String) map.get(key);
    }

    public void putExtra(String key, String value) {
        try {
            Activity activity = StatusManager.getActivity();
            if (activity == null) {
                return;
            }
            activity.getIntent().getSerializableExtra("sdk_req_ext");
            HashMap map = (HashMap) activity.getIntent().getSerializableExtra("sdk_req_ext");
            // When the Intent has no map yet, a new one is attached before the key is added.
            if (map == null) {
                map = new HashMap();
                activity.getIntent().putExtra("sdk_req_ext", map);
            }
            map.put(key, value);
        } catch (Throwable e) {
            return;
        }
    }

    /**
     * Returns an immutable empty map when no Activity is held, the Intent has no map, or reading
     * fails, so callers must not add to the result.
     */
    public Map getExtras() {
        try {
            Activity activity = StatusManager.getActivity();
            if (activity == null) {
                return Collections.emptyMap();
            }
            Map extras = (Map) activity.getIntent().getSerializableExtra("sdk_req_ext");
            if (extras == null) {
                return Collections.emptyMap();
            }
            return extras;
        } catch (Throwable e) {
            return Collections.emptyMap();
        }
    }

}
