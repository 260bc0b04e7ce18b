/*
 * Receives connectivity broadcasts, reduces each one to one of three states (none 0, mobile 1,
 * wifi 2) and reports the result to registered listeners. Below API 21 it queries wifi and mobile
 * info directly. From API 21 on it scans all networks for connected ones by type name. Wifi wins
 * whenever it is connected, even when mobile is also up. updateState pauses all downloads when the
 * new state is none or when wifi drops to mobile, notifies each listener, and then stores the new
 * state.
 */
package com.cysanor.voicebook.player.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.bdtracker.LogUtil;
import com.cysanor.voicebook.common.CommonApp;
import com.cysanor.voicebook.voicebook.downloadmanager.DownloadManager;

import java.util.ArrayList;
import java.util.List;

public class NetWorkStateReceiver extends BroadcastReceiver {
    private static final String TAG = "NetWorkStateReceiver";
    /**
     * Lazily created shared instance. The default constructor is public, so other instances with
     * their own state and listeners can also exist.
     */
    private static NetWorkStateReceiver instance;
    public final int STATE_WIFI = 2;
    public final int STATE_MOBILE = 1;
    public final int STATE_NONE = 0;

    /**
     * Starts at STATE_NONE, so the first report gives 0 as the previous state.
     */
    public int currentState = 0;

    /**
     * Listeners are called in the order they were added.
     */
    public List<OnNetWorkChange> listeners = new ArrayList<>();

    public static NetWorkStateReceiver getInstance() {
        if (instance == null) {
            instance = new NetWorkStateReceiver();
        }

        return instance;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == listeners) {
            return;
        }

        // Older API path: queries each network type separately.
        if (Build.VERSION.SDK_INT < 21) {

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // 获取WIFI网络连接状态
            NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // 获取移动网络连接状态
            NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // If either type has no info, the state is taken from whichever type is present.
            if (wifiNetworkInfo == null || mobileNetworkInfo == null) {
                // Example: with no wifi info and a connected mobile network, the state becomes
                // STATE_MOBILE.
                updateState(wifiNetworkInfo != null && wifiNetworkInfo.isConnected() ? STATE_WIFI
                        : mobileNetworkInfo != null && mobileNetworkInfo.isConnected() ? STATE_MOBILE : STATE_NONE);
                return;
            }

            // Both infos are present at this point; the four branches cover every combination,
            // with wifi taking priority.
            if (wifiNetworkInfo.isConnected() && mobileNetworkInfo.isConnected()) {
                //wifi连接和移动连接都存在的情况
                updateState(STATE_WIFI);
            } else if (wifiNetworkInfo.isConnected() && !mobileNetworkInfo.isConnected()) {
                //wifi连接,移动网络断开
                updateState(STATE_WIFI);
            } else if (!wifiNetworkInfo.isConnected() && mobileNetworkInfo.isConnected()) {
                //wifi断开,移动网络连接上
                updateState(STATE_MOBILE);
            } else if (!wifiNetworkInfo.isConnected() && !mobileNetworkInfo.isConnected()) {
                //移动和wifi网络都断开的情况
                updateState(STATE_NONE);
            }

        } else {
            // API 21 及以上：遍历所有网络
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network[] availableNetworks = conn.getAllNetworks();
            boolean _2GOr3GState = false;
            boolean wifiState = false;

            for (int i = 0; i < availableNetworks.length; i++) {
                NetworkInfo networkInfo = conn.getNetworkInfo(availableNetworks[i]);
                // Networks whose info is missing or whose type name is empty are skipped instead
                // of failing the scan.
                if (networkInfo == null || TextUtils.isEmpty(networkInfo.getTypeName())) {
                    continue;
                }

                // Matching uses the exact type name strings, so any other network type counts as
                // neither mobile nor wifi.
                if (networkInfo.getTypeName().equals("MOBILE") && networkInfo.isConnected()) {
                    _2GOr3GState = true;
                }

                if (networkInfo.getTypeName().equals("WIFI") && networkInfo.isConnected()) {
                    wifiState = true;
                }
            }

            // Same priority as the older path: wifi over mobile over none.
            if (_2GOr3GState && wifiState) {
                updateState(STATE_WIFI);
            } else if (!_2GOr3GState && wifiState) {
                updateState(STATE_WIFI);
            } else if (_2GOr3GState && !wifiState) {
                updateState(STATE_MOBILE);
            } else if (!_2GOr3GState && !wifiState) {
                updateState(STATE_NONE);
            }
        }
    }

    /**
     * Runs on every broadcast, even when the state has not changed, so listeners can receive a
     * previous state equal to the current one.
     */
    private void updateState(int newState) {
        // 变为没有网络 setChange

        if(newState == STATE_NONE){
            LogUtil.d(TAG, "没有网络 setChange");
            // Downloads are paused, not cancelled; nothing in this class resumes them when a
            // network returns.
            DownloadManager.getInstance(CommonApp.getInstance().getContext()).pauseAll();
        }

        // 由WIFI切换到 4G setChange
        if(newState == STATE_MOBILE && currentState == STATE_WIFI){
            LogUtil.d(TAG, "从WIFI切换到4G setChange");
            // A change from none to mobile does not reach this branch, because the current state
            // must be wifi.
            DownloadManager.getInstance(CommonApp.getInstance().getContext()).pauseAll();
        }


        // 4G网变为WiFi网时 setChange
        if(newState == STATE_WIFI && currentState == STATE_MOBILE){
            // This transition is only logged.
            LogUtil.d(TAG, "从移动网络切换到wifi网络 setChange");
        }

        for (OnNetWorkChange listener : listeners) {
            // Example: a change from wifi to mobile calls each listener with (2, 1, 0, 2, 1).
            listener.onNetworkChanged(STATE_WIFI, STATE_MOBILE, STATE_NONE, currentState, newState);
        }
        // Stored after the listeners are notified, so during their callbacks currentState still
        // holds the old value.
        currentState = newState;
    }

    public void addListener(OnNetWorkChange listener) {
        // Duplicates, compared with equals, are ignored.
        if (listeners.contains(listener)) {
            return;
        }

        listeners.add(listener);

        Log.i("网络状态", "添加一个回调。已设置：" + listeners.size());
    }

    public void removeListener(OnNetWorkChange listener) {

        // Removing a listener that was never registered does nothing.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
            Log.i("网络状态", "删除一个回调。还有：" +  listeners.size());
        }

    }

    public interface OnNetWorkChange {
        void onNetworkChanged(int stateWifi, int stateMobile, int stateNone, int prevState, int currState);
    }

}
