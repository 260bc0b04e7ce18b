/* Stand-in for the MobTech SecVerify SDK (not served by any registry): the public entry. It hands on to the SDK core in the tree (VerifyImpl); with no operator service and no MobTech server the verify ends in onFailure, so the app opens its own login page. */
package com.mob.secverify;

import com.mob.secverify.core.VerifyImpl;
import com.mob.secverify.datatype.UiSettings;

public class SecVerify {
    public static final int SDK_VERSION_CODE = 1;
    private static VerifyImpl impl;

    private static synchronized VerifyImpl impl() {
        if (impl == null) {
            impl = new VerifyImpl();
        }
        return impl;
    }

    public static String getVersion() {
        return String.valueOf(SDK_VERSION_CODE);
    }

    public static void verify(VerifyCallback callback) {
        impl().verify(callback);
    }

    public static void setUiSettings(UiSettings uiSettings) {
        impl().setUiSettings(uiSettings);
    }

    public static void finishOAuthPage() {
        impl().finishAuthPage();
    }
}
