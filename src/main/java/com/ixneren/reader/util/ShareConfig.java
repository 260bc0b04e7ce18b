/*
 * Initializes the Umeng share API and registers WeChat and QQ credentials taken from appInfo's
 * manifest meta-data; appInfo must carry meta-data, and a missing key is passed as the string
 * "null".
 */
package com.ixneren.reader.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

public class ShareConfig {
    public static void configureShareSdk(Context context, ApplicationInfo appInfo) {
        UMShareAPI.get(context);
        PlatformConfig.setWeixin(String.valueOf(appInfo.metaData.get("WX_APP_ID")), String.valueOf(appInfo.metaData.get("WX_APP_SECRET")));
        PlatformConfig.setQQZone(String.valueOf(appInfo.metaData.get("QQ_APP_ID")), String.valueOf(appInfo.metaData.get("QQ_APP_KEY")));
    }
}
