/* Stand-in for the MobTech SDK (not served by any registry): the SDK's context and app key. The context comes from MobProvider, which Android starts with the app; the key from the manifest meta-data "Mob-AppKey". No MobTech server is asked, so nothing is forbidden. */
package com.mob;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MobSDK {
    private static Context context;

    static void setContext(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppkey() {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("Mob-AppKey");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isForb() {
        return false;
    }
}
