/* Stand-in for the China Telecom account SDK (not served by any registry): the app id and key the host app registered. This app registers no id with the SDK, so the id is null; the key is read from the manifest meta-data "CT_APP_KEY". */
package cn.com.chinatelecom.account.api.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppInfo {
    private static String appId;

    public static String getAppId() {
        return appId;
    }

    public static String getAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("CT_APP_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
