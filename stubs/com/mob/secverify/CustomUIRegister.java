/* Stand-in for the MobTech SecVerify SDK (not served by any registry): adds the app's own views to the auth page (kept in the core's CustomViewRegistry). */
package com.mob.secverify;

import android.view.View;

import com.mob.secverify.core.CustomViewRegistry;

import java.util.List;

public class CustomUIRegister {
    public static void addCustomizedUi(List<View> views, CustomViewClickListener listener) {
        CustomViewRegistry.getInstance().setPrimaryViews(views, listener);
    }
}
