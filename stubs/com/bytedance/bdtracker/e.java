/* Stand-in for the China Telecom one-key-login SDK's auth manager (carrier sign-in SDK, not served by any registry): it keeps the app id and the last auth result and closes the auth screen when a result arrives; sign-in itself is not available. */
package com.bytedance.bdtracker;

import android.app.Activity;

import cn.com.chinatelecom.account.sdk.ui.AuthActivity;

public class e {

    private static e instance;
    private String appId;
    private String lastResult;

    public static synchronized e a() {
        if (instance == null) {
            instance = new e();
        }
        return instance;
    }

    /** Prepares the auth screen for the given app id. */
    public void a(Activity activity, boolean preAuth, String appId) {
        this.appId = appId;
    }

    /** Delivers an auth result (such as a cancel) and closes the auth screen. */
    public void a(String result) {
        lastResult = result;
        AuthActivity activity = AuthActivity.getInstance();
        if (activity != null) {
            activity.finishActivity();
        }
    }

    /** The last delivered auth result, or null. */
    public String b() {
        return lastResult;
    }

    /** The carrier's privacy agreement link; empty because the SDK is not present. */
    public String e() {
        return "";
    }
}
