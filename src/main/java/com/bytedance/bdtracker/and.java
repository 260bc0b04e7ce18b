package com.bytedance.bdtracker;

import android.content.Intent;
import android.content.IntentFilter;

import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.InstallorUnstallAppBroadcastReceiver;

/**
 * 应用安装监听的开关：e() 在主界面创建时注册安装广播（安装任务应用后上报积分），f() 在主界面销毁时注销
 */
public class and {

    private static and instance;
    private InstallorUnstallAppBroadcastReceiver receiver;

    private and() {
    }

    public static synchronized and a() {
        if (instance == null) {
            instance = new and();
        }
        return instance;
    }

    public synchronized void e() {
        if (receiver != null) {
            return;
        }
        receiver = new InstallorUnstallAppBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        GlobalApp.getInstance().registerReceiver(receiver, filter);
    }

    public synchronized void f() {
        if (receiver == null) {
            return;
        }
        try {
            GlobalApp.getInstance().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        receiver = null;
    }
}
