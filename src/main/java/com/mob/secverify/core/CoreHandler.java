/*
 * Queues log uploads onto a handler named VerifyCore: sendLog packs its four arguments into a
 * message with what 3, and the handler unpacks them in the same order and calls
 * VerifyApiClient.uploadLog, so uploads run off the caller's thread, one message at a time.
 */
package com.mob.secverify.core;

import android.os.Handler;
import android.os.Message;

import com.mob.tools.MobHandlerThread;

public class CoreHandler {
    private static CoreHandler instance;
    private Handler messageHandler;
    private VerifyApiClient apiClient;

    public static CoreHandler getInstance() {
        if (instance == null) {
            instance = new CoreHandler();
        }
        return instance;
    }

    private CoreHandler() {
        messageHandler = MobHandlerThread.newHandler("VerifyCore", new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                int code = msg.what;
                apiClient = new VerifyApiClient();
                if (code == 3) {
                    // The array slots must match sendLog: operation, isError, errorMsg, errorInfo;
                    // messages with any other what value are ignored.
                    Object[] objects = (Object[]) msg.obj;
                    String operation = (String) objects[0];
                    Boolean isError = (Boolean) objects[1];
                    String errorMsg = (String) objects[2];
                    String errorInfo = (String) objects[3];
                    apiClient.uploadLog(operation, isError, errorMsg, errorInfo);
                }
                return false;
            }
        });
    }

    public void sendLog(String operation, boolean isError, String errorMsg, String errorInfo) {
        Message message = new Message();
        message.obj = new Object[]{operation, isError, errorMsg, errorInfo};
        message.what = 3;
        messageHandler.sendMessage(message);
    }
}
