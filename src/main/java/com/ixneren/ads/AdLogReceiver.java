/*
 * Receives log broadcasts and ignores any whose log extra is empty. Otherwise it writes the advId
 * extra and the text under the AdLog tag and shows the text in a short toast.
 */
package com.ixneren.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

/**
 * 广告调试日志输出: 打开"广告日志输出"后, AdUtils 发来的每条日志写到 logcat 并在屏幕上提示.
 */
public class AdLogReceiver extends BroadcastReceiver {
    private static final String TAG = "AdLog";

    @Override
    public void onReceive(Context context, Intent intent) {
        String log = intent.getStringExtra("log");
        if (TextUtils.isEmpty(log)) {
            return;
        }
        String advId = intent.getStringExtra("advId");
        // advId may be missing; string concatenation then prints "null" in front of the text.
        Log.i(TAG, advId + " " + log);
        Toast.makeText(context.getApplicationContext(), log, Toast.LENGTH_SHORT).show();
    }
}
