/* Stand-in for the MobTech SDK (not served by any registry): the device id; with no MobTech server it is a random id made once and kept in the app's preferences. */
package com.mob.commons.authorize;

import android.content.Context;
import android.content.SharedPreferences;

import com.mob.MobSDK;
import com.mob.commons.SECVERIFY;

import java.util.UUID;

public class DeviceAuthorizer {
    public static synchronized String authorize(SECVERIFY product) {
        Context context = MobSDK.getContext();
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences("mob_commons", Context.MODE_PRIVATE);
        String duid = prefs.getString("duid", null);
        if (duid == null) {
            duid = UUID.randomUUID().toString();
            prefs.edit().putString("duid", duid).apply();
        }
        return duid;
    }
}
