/*
 * Lazily created singleton that owns one PhoneListener and the TelephonyManager. startListening
 * subscribes that listener to call-state changes, and stopListening cancels the subscription by
 * listening again with LISTEN_NONE. Only the context from the first getInstance call is used.
 */
package com.cysanor.player.phonelistener;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * 功能描述 : 来电状态监听处理
 */

public class PhoneListenerManager {
    private static volatile PhoneListenerManager instance;
    private PhoneListener listener;
    private Context context;
    private TelephonyManager telephonyManager;

    private PhoneListenerManager(Context context) {

        this.context = context;
        listener = new PhoneListener(this.context);
        telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static PhoneListenerManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PhoneListenerManager.class) {
                if (instance == null) {
                    instance = new PhoneListenerManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * start
     */
    public void startListening() {
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * stop
     */
    public void stopListening() {
        // Passes the same listener object that startListening used, so that listener's call-state
        // subscription is removed.
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
    }

}
