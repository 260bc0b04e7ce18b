/*
 * Handles the JPush broadcasts by action. Registration passes the new id to JPushManager and
 * re-syncs the tags. Custom messages and notifications are routed by the notification_type field
 * in the EXTRA JSON: type 1 goes to the general push handlers and type 2 to the in-app message
 * handlers. Arrivals are reported through EventReporter. An unread in-app message counter stored
 * in ACache under StandInsideMessage goes up when a type 2 notification arrives and down when one
 * is opened, and each new value is sent to MsgCountDispatcher. A reconnect triggers another tag
 * sync.
 */
package com.ixneren.push.jg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.bdtracker.LogUtil;
import com.bytedance.bdtracker.MsgCountDispatcher;
import com.ixneren.push.PushHelper;
import com.ixneren.reader.util.EventReporter;
import com.ixneren.readerapi.utils.ACache;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPushReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        // The registration broadcast covers the case where init ran before an id existed: the id
        // is uploaded and the tags are set once it arrives.
        if ("cn.jpush.android.intent.REGISTRATION".equals(action)) {
            // 当收到注册Id后，上传注册Id和标签到服务器
            String id = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            LogUtil.i(TAG, "registration id: " + id);
            JPushManager.uploadRegistrationId(id);
            JPushManager.syncTags();
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(action)) {
            Bundle bundle1 = intent.getExtras();
            // Custom message path: the EXTRA JSON decides how the message is handled.
            String Tag = bundle1.getString("cn.jpush.android.MSG_ID");
            String TITLE = bundle1.getString("cn.jpush.android.TITLE");
            String MESSAGE = bundle1.getString("cn.jpush.android.MESSAGE");
            String EXTRA = bundle1.getString("cn.jpush.android.EXTRA");
            // With an empty or missing EXTRA, this branch neither reports nor handles the message.
            if(!TextUtils.isEmpty(EXTRA)){
                try {
                    JSONObject jsonObject = new JSONObject(EXTRA);
                    // Defaults to 1 when notification_type is absent or JSON null. Values other
                    // than 1 and 2 are reported but match no case.
                    String notificationType = "1";
                    if(jsonObject.has("notification_type")&&!jsonObject.isNull("notification_type")){
                        notificationType = jsonObject.optString("notification_type");
                    }
                    //1、message  2 、站内消息
                    EventReporter.getInstance().reportContentPush("pushArrived",Tag,MESSAGE,notificationType);
                    // The arrival report just above runs for every type, before this dispatch.
                    switch (notificationType){
                        case "1":
                            // action_data stays null when absent and is passed to handleMessage as
                            // null.
                            String actionData =null;
                            if(jsonObject.has("action_data")&&!jsonObject.isNull("action_data")) {
                                actionData = jsonObject.optString("action_data");
                            }
                            LogUtil.d(TAG,"MESSAGE_RECEIVED"+EXTRA);
                            PushHelper.handleMessage(context, PushHelper.PushProvider.JPush, PushHelper.PushType.Message, bundle1.getString("cn.jpush.android.MSG_ID"),"1", TITLE,MESSAGE, actionData);
                            break;
                        case "2":
                            // The page fields default to empty strings, not null, when absent or
                            // JSON null.
                            String pageType = "";
                            String pageValue = "";
                            if(jsonObject.has("page_type")&&!jsonObject.isNull("page_type")){
                                pageType = jsonObject.optString("page_type");
                            }
                            if(jsonObject.has("page_value")&&!jsonObject.isNull("page_value")){
                                pageValue = jsonObject.optString("page_value");
                            }
                            PushHelper.handleInsideMessage(context, PushHelper.PushType.StandInsideMessage, bundle1.getString("cn.jpush.android.MSG_ID"), TITLE,MESSAGE, pageType, pageValue);
                            break;
                    }

                } catch (JSONException e) {
                    // For malformed EXTRA the error is logged and the message is neither reported
                    // nor handled, since parsing fails before both.
                    e.printStackTrace();
                }

            }


        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(action)) {
            Bundle bundle1 = intent.getExtras();
            String TITLE = bundle1.getString("cn.jpush.android.TITLE");
            String MESSAGE = bundle1.getString("cn.jpush.android.MESSAGE");
            String Tag = bundle1.getString("cn.jpush.android.MSG_ID");
            String EXTRA = bundle1.getString("cn.jpush.android.EXTRA");
            // actionData starts empty, so the report at the end of this branch runs even when
            // EXTRA is missing or malformed.
            String actionData = "";
            if(!TextUtils.isEmpty(EXTRA)) {
                try {
                    JSONObject jsonObject = new JSONObject(EXTRA);
                    String notificationType = "1";
                    if (jsonObject.has("notification_type") && !jsonObject.isNull("notification_type")) {
                        notificationType = jsonObject.optString("notification_type");
                    }

                    switch (notificationType) {
                        case "1":
                            if (jsonObject.has("action_data")&&!jsonObject.isNull("action_data")) {
                                actionData = jsonObject.optString("action_data");
                            }
                            break;
                        case "2":
                            // Adds one to the unread in-app count, treating a missing or empty
                            // entry as 0. For example, a stored 3 becomes 4, which is written back
                            // and sent to MsgCountDispatcher.
                            String badgecount = ACache.get(context).getAsString("StandInsideMessage");
                            int count = 0;
                            if(!TextUtils.isEmpty(badgecount)){
                                count = Integer.parseInt(badgecount);
                            }
                            count = count+1;
                            ACache.get(context).put("StandInsideMessage",String.valueOf(count));
                            MsgCountDispatcher.notifyCount(count);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs for every notification; the report carries action_data for type 1 and an empty
            // string otherwise.
            EventReporter.getInstance().reportContentPush("pushArrived",Tag,actionData,"ACTION_NOTIFICATION_RECEIVED");
            LogUtil.i(TAG, "cn.jpush.android.intent.NOTIFICATION_RECEIVED");//收到通知
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(action)) {
            LogUtil.i(TAG, "cn.jpush.android.intent.NOTIFICATION_OPENED");
            //打开自定义的Activity
            Bundle bundle1 = intent.getExtras();
            String EXTRA = bundle1.getString("cn.jpush.android.EXTRA");
            String TITLE = bundle1.getString("cn.jpush.android.TITLE");
            String MESSAGE = bundle1.getString("cn.jpush.android.MESSAGE");
            // Without EXTRA, opening the notification takes no action here beyond the log line.
            if(!TextUtils.isEmpty(EXTRA)) {
                try {
                    JSONObject jsonObject = new JSONObject(EXTRA);
                    String notificationType = "1";
                    String actionData = null;
                    if (jsonObject.has("notification_type") && !jsonObject.isNull("notification_type")) {
                        notificationType = jsonObject.optString("notification_type");
                    }
                    if (jsonObject.has("action_data") && !jsonObject.isNull("action_data")) {
                        actionData = jsonObject.optString("action_data");
                    }
                    switch (notificationType) {
                        case "1":
                            // Type 1 builds the open intent from the message id and action_data
                            // (null if absent) and starts it from the receiver's context.
                            Intent intent1 = PushHelper.createOpenIntent(context, PushHelper.PushProvider.JPush, PushHelper.PushType.Notification, bundle1.getString("cn.jpush.android.MSG_ID"), actionData);
                            context.startActivity(intent1);
                            break;
                        case "2":
                            String pageType = "";
                            String pageValue = "";
                            if (jsonObject.has("page_type") && !jsonObject.isNull("page_type")) {
                                pageType = jsonObject.optString("page_type");
                            }
                            if (jsonObject.has("page_value") && !jsonObject.isNull("page_value")) {
                                pageValue = jsonObject.optString("page_value");
                            }
                            // Takes one off the same counter the received branch adds to, never
                            // going below zero. For example, 4 becomes 3 and 0 stays 0; the result
                            // is saved and sent before the message is opened.
                            String badgecount = ACache.get(context).getAsString("StandInsideMessage");
                            int count = 0;
                            if (!TextUtils.isEmpty(badgecount)) {
                                count = Integer.parseInt(badgecount);
                            }
                            if (count > 0) {
                                count = count - 1;
                            }
                            ACache.get(context).put("StandInsideMessage", String.valueOf(count));
                            MsgCountDispatcher.notifyCount(count);
                            PushHelper.openInsideMessage(context, PushHelper.PushType.StandInsideMessage, bundle1.getString("cn.jpush.android.MSG_ID"),TITLE,MESSAGE, pageType, pageValue);
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if ("cn.jpush.android.intent.CONNECTION".equals(action)) {
            // Only a change to connected resyncs the tags; a disconnect does nothing.
            boolean connected = intent.getExtras().getBoolean("cn.jpush.android.CONNECTION_CHANGE", false);
            if (connected) {// 连接服务器之后, 重新添加标签
                JPushManager.syncTags();
            }
        }
    }

}
