/* Stand-in for the China Telecom one-key-login SDK's UI configuration holder (carrier sign-in SDK, not served by any registry): it keeps the layout provider and UI style the app sets. */
package com.bytedance.bdtracker;

import cn.com.chinatelecom.account.sdk.LayoutProvider;
import cn.com.chinatelecom.account.sdk.UiStyle;

public class h {

    private static h instance;
    private LayoutProvider layoutProvider;
    private UiStyle uiStyle;

    public static synchronized h a() {
        if (instance == null) {
            instance = new h();
        }
        return instance;
    }

    public void a(LayoutProvider layoutProvider, UiStyle uiStyle) {
        this.layoutProvider = layoutProvider;
        this.uiStyle = uiStyle;
    }

    /** The auth screen's layout provider. */
    public LayoutProvider b() {
        return layoutProvider;
    }

    /** The auth screen's UI style, or null. */
    public UiStyle c() {
        return uiStyle;
    }
}
