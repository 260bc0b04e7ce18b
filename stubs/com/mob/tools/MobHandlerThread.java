/* Stand-in for the MobTech SDK (not served by any registry): a handler on a new background thread. */
package com.mob.tools;

import android.os.Handler;
import android.os.HandlerThread;

public class MobHandlerThread {
    public static Handler newHandler(String name, Handler.Callback callback) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return new Handler(thread.getLooper(), callback);
    }
}
