/* Stand-in for the Baidu Mobads SDK (not served by any registry): the SDK's switches for what it may read on the device; the stand-in reads nothing and only keeps them. */
package com.baidu.mobads;

public class MobadsPermissionSettings {
    private static boolean readDeviceId;
    private static boolean appList;

    public static void setPermissionReadDeviceID(boolean allow) {
        readDeviceId = allow;
    }

    public static void setPermissionAppList(boolean allow) {
        appList = allow;
    }
}
