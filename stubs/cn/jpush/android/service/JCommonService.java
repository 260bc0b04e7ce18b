/* Stand-in for the JPush (Jiguang) SDK (not served by any registry): the SDK's keep-alive service; it offers no binding. */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
