/*
 * Delivers Message objects to each registered Handler in this process and, through a broadcast
 * intent, to the other processes of the same package. Handlers live in one static list that is
 * read and changed under the class lock. Cross-process sends wrap what, arg1, arg2, obj and delay
 * in a Serializable IPCMessage and tag the intent with the sender's pid. Each process's receiver
 * drops its own echo, rebuilds a Message and hands it to its local handlers. The receiver is
 * registered lazily by the first dispatchLocally or broadcast call.
 */
package com.ixneren.reader.util;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.bdtracker.LogUtil;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.utils.DeviceInfo2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 消息分发中心
 */
public class MessageCenter {
    /**
     * Values for Message.what; this class forwards them and never branches on them.
     */
    public static final int MESSAGE_TYPE_256 = 256;
    public static final int MESSAGE_TYPE_513 = 513;
    public static final int MESSAGE_TYPE_514 = 514;
    public static final int MESSAGE_TYPE_515 = 515;
    public static final int MESSAGE_TYPE_516 = 516;
    public static final int MESSAGE_TYPE_517 = 517;
    public static final int MESSAGE_TYPE_518 = 518;
    public static final int MESSAGE_TYPE_519 = 519;
    public static final int MESSAGE_TYPE_520 = 520;
    public static final int MESSAGE_TYPE_521 = 521;
    public static final int MESSAGE_TYPE_1025 = 1025;
    public static final int MESSAGE_TYPE_1026 = 1026;
    public static final int MESSAGE_TYPE_1031 = 1031;
    public static final int MESSAGE_TYPE_16497 = 16497;
    public static final int MESSAGE_TYPE_1032 = 1032;
    public static final int MESSAGE_TYPE_1027 = 1027;
    public static final int MESSAGE_TYPE_1282 = 1282;
    public static final int MESSAGE_TYPE_1283 = 1283;
    public static final int MESSAGE_TYPE_1284 = 1284;
    public static final int MESSAGE_TYPE_1285 = 1285;
    public static final int MESSAGE_TYPE_20561 = 20561;
    public static final int MESSAGE_TYPE_1286 = 1286;
    public static final int MESSAGE_TYPE_1287 = 1287;
    public static final int MESSAGE_TYPE_1288 = 1288;
    public static final int MESSAGE_TYPE_1537 = 1537;
    public static final int MESSAGE_TYPE_1554 = 1554;
    public static final int MESSAGE_TYPE_1538 = 1538;
    public static final int MESSAGE_TYPE_1555 = 1555;
    public static final int MESSAGE_TYPE_1048 = 1048;
    public static final int MESSAGE_TYPE_1049 = 1049;
    public static final int MESSAGE_TYPE_1296 = 1296;
    public static final int MESSAGE_TYPE_1793 = 1793;
    public static final int MESSAGE_TYPE_1056 = 1056;
    public static final int MESSAGE_TYPE_1312 = 1312;
    public static final int MESSAGE_TYPE_1313 = 1313;
    public static final int MESSAGE_TYPE_1314 = 1314;

    public static final int MESSAGE_TYPE_4100 = 4100;
    public static final int MESSAGE_TYPE_4101 = 4101;
    public static final int MESSAGE_TYPE_4105 = 4105;

    /**
     * Set at the start of registerIpcReceiver; dispatchLocally and broadcast check it so that they
     * register only if no registration has run yet.
     */
    private static boolean receiverRegistered = false;
    private static BroadcastReceiver ipcReceiver;

    private final static String LOG_TAG = MessageCenter.class.getSimpleName();
    private static boolean processReady = false;

    /**
     * Holds no duplicates because addHandler checks contains; a handler stays until removeHandler
     * or clearHandlers.
     */
    private static final List<Handler> handlers = new ArrayList<>();

    public static final void registerIpcReceiver(final Context context) {
        receiverRegistered = true;
        ipcReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // broadcast has already served this process's handlers directly, so skipping
                    // the echo prevents a second delivery. Intents without a pid extra read -1,
                    // which matches no process, so those sent by broadcastToOtherProcesses and
                    // broadcastSticky reach local handlers through this receiver.
                    if (intent.getIntExtra("msg_pid", -1) == android.os.Process.myPid()) {
                        return;
                    }
                    IPCMessage ipcMsg = (IPCMessage) intent
                            .getSerializableExtra("msg_data");
                    if (ipcMsg == null) {
                        return;
                    }
                    Message msg;
                    // The delay counts from when the intent arrives here, not from when it was
                    // sent.
                    if (ipcMsg.delay > 0) {
                        msg = IPCMessage.getMessge(ipcMsg);
                        dispatchLocallyDelayed(msg, ipcMsg.delay);
                    } else {
                        msg = IPCMessage.getMessge(ipcMsg);
                        broadcastLocally(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Must equal the action set by the three send methods, or the receiver never matches.
        IntentFilter filter = new IntentFilter(GlobalApp.getInstance().getPackageName() + ".broadcast");
        // From Android 14 a runtime receiver must say whether other apps may reach it; this one
        // only takes the app's own processes. Before 13 the app's signature permission keeps
        // other apps' senders out.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            GlobalApp.getInstance().registerReceiver(ipcReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            GlobalApp.getInstance().registerReceiver(ipcReceiver, filter, GlobalApp.getInstance().getPackageName() + ".permission.BROADCAST", null);
        }
    }
    public static synchronized void addHandler(Handler handler) {
        if (!handlers.contains(handler))
            handlers.add(handler);
    }

    public static synchronized void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    /**
     * Each handler gets its own copy from Message.obtain, because one Message instance can sit in
     * only one queue; the caller's msg itself is never sent. No cross-process send happens here.
     */
    public static synchronized void broadcastLocally(Message msg) {
        String curProcessName = DeviceInfo2.getCurrentProcessName(GlobalApp
                .getInstance());
        LogUtil.d(LOG_TAG, "broadcastLocally broadcast curProcessName is =="
                + curProcessName + " message what is = " + msg.what);
        for (Handler handler : handlers) {
            Message handlerMsg = Message.obtain(msg);
            handlerMsg.setTarget(handler);
            handler.sendMessage(handlerMsg);
        }
    }

    /**
     * Registers the receiver if needed, then delivers only within this process.
     */
    public static synchronized void dispatchLocally(Message msg) {
        if (!receiverRegistered) {
            registerIpcReceiver(GlobalApp.getInstance());
        }
        DeviceInfo2.getCurrentProcessName(GlobalApp
                .getInstance());
        GlobalApp.getInstance().getPackageName();
        LogUtil.d(LOG_TAG, "broadcastLocally broadcast curProcessName is =="
                + Looper.getMainLooper().getThread().getName());

        broadcastLocally(msg);
    }

    public static synchronized void clearHandlers() {
        handlers.clear();
    }

    /**
     * send this message to all process who has registered with it
     */
    public static synchronized void broadcast(Message msg, long delay) {
        if (!receiverRegistered) {
            registerIpcReceiver(GlobalApp.getInstance());
        }
        Intent bd = new Intent();
        // The cast of msg.obj to Serializable throws ClassCastException for a non-Serializable obj
        // before anything is sent; a null obj passes.
        IPCMessage iMsg = IPCMessage.get(msg, delay);
        bd.setAction(GlobalApp.getInstance().getPackageName()+".broadcast");
        bd.putExtra("msg_data", iMsg);
        bd.putExtra("msg_pid", android.os.Process.myPid());
        bd.setPackage(GlobalApp.getInstance().getPackageName());
        GlobalApp.getInstance().sendBroadcast(bd);
        for (Handler handler : handlers) {
            Message handlerMsg = Message.obtain(msg);
            handlerMsg.setTarget(handler);
            if (delay > 0) {
                handler.sendMessageDelayed(handlerMsg, delay);
            } else {
                handler.sendMessage(handlerMsg);
            }
        }
    }

    /**
     * Same per-handler copying as broadcastLocally; a delay of zero or less sends at once.
     */
    public static synchronized void dispatchLocallyDelayed(Message msg,
                                                           long delay) {
        for (Handler handler : handlers) {
            Message handlerMsg = Message.obtain(msg);
            handlerMsg.setTarget(handler);
            if (delay > 0) {
                handler.sendMessageDelayed(handlerMsg, delay);
            } else {
                handler.sendMessage(handlerMsg);
            }
        }

    }

    /**
     * Finds this pid among the running app processes and returns null when no entry matches.
     */
    static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String procName = null;
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> l = mActivityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : l) {
            if (info.pid == pid) {
                procName = info.processName;
                break;
            }
        }
        l.clear();
        LogUtil.d(LOG_TAG, "getCurProcessName:" + procName);
        return procName;
    }

    /**
     * Only what, arg1, arg2, obj and delay cross processes; the Message's Bundle data, replyTo and
     * target are dropped. A delay of -1 means no delay.
     */
    public static final class IPCMessage implements Serializable {
        private static final long serialVersionUID = -335293772706863493L;
        private long delay = -1;
        private Serializable obj;
        private int arg1;
        private int arg2;
        private int what;

        private static IPCMessage get(Message msg, long delay) {
            IPCMessage ipcMsg = new IPCMessage();
            ipcMsg.obj = (Serializable) msg.obj;
            ipcMsg.arg1 = msg.arg1;
            ipcMsg.arg2 = msg.arg2;
            ipcMsg.what = msg.what;
            ipcMsg.delay = delay;
            return ipcMsg;
        }

        private static Message getMessge(IPCMessage ipcMsg) {
            Message msg = Message.obtain();
            msg.what = ipcMsg.what;
            msg.arg1 = ipcMsg.arg1;
            msg.arg2 = ipcMsg.arg2;
            msg.obj = ipcMsg.obj;
            return msg;
        }
    }

    /**
     * Carries no pid and no delay, so the receiver in every process, this one included, delivers
     * it immediately. Local handlers get it only through that receiver.
     */
    public static void broadcastToOtherProcesses(Message msg) {
        Intent bd = new Intent();
        IPCMessage iMsg = IPCMessage.get(msg, -1);
        bd.setAction(GlobalApp.getInstance().getPackageName()+".broadcast");
        bd.putExtra("msg_data", iMsg);
        GlobalApp.getInstance().sendBroadcast(bd);
    }

    /**
     * Also lacks a pid extra, so the sending process's own receiver delivers it too.
     */
    public static void broadcastSticky(Message msg) {
        Intent bd = new Intent();
        IPCMessage iMsg = IPCMessage.get(msg, -1);
        bd.setAction(GlobalApp.getInstance().getPackageName()+".broadcast");
        bd.putExtra("msg_data", iMsg);
        // A sticky broadcast can't be kept from other apps, so only holders of the app's signature
        // permission receive this one.
        GlobalApp.getInstance().sendBroadcast(bd, GlobalApp.getInstance().getPackageName() + ".permission.BROADCAST");
    }

}
