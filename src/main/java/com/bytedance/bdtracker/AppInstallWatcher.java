/*
 * Process-wide singleton that owns at most one package-added receiver, registered on the
 * application object. register and unregister are synchronized and idempotent: a second register
 * is ignored while a receiver exists, and unregister does nothing without one.
 */
package com.bytedance.bdtracker;

import android.content.Intent;
import android.content.IntentFilter;

import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.InstallorUnstallAppBroadcastReceiver;

/**
 * 应用安装监听的开关：register() 在主界面创建时注册安装广播（安装任务应用后上报积分），unregister() 在主界面销毁时注销
 */
public class AppInstallWatcher {

    private static AppInstallWatcher instance;
    private InstallorUnstallAppBroadcastReceiver receiver;

    private AppInstallWatcher() {
    }

    public static synchronized AppInstallWatcher getInstance() {
        if (instance == null) {
            instance = new AppInstallWatcher();
        }
        return instance;
    }

    public synchronized void register() {
        if (receiver != null) {
            return;
        }
        receiver = new InstallorUnstallAppBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        GlobalApp.getInstance().registerReceiver(receiver, filter);
    }

    public synchronized void unregister() {
        if (receiver == null) {
            return;
        }
        // An IllegalArgumentException from unregisterReceiver is only logged. The field is still
        // cleared afterwards, so a later register can add a fresh receiver.
        try {
            GlobalApp.getInstance().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        receiver = null;
    }
}
