/* Stand-in for the JPush (Jiguang) SDK (not served by any registry): the SDK's callback receiver; with no push service nothing is delivered to it. */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
