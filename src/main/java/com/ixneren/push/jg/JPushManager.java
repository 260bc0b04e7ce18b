/*
 * Connects the app to the JPush service and keeps the server's copy of the device's push
 * registration id current. init runs a fixed sequence: it configures the push library, creates the
 * Android notification channel, uploads the current registration id and sets the device tags.
 * uploadRegistrationId stores the last id the server accepted in AppPrefs and skips any id equal
 * to it. It also skips an empty id and the case where no user is signed in, so JPushReceiver calls
 * it again when a registration broadcast arrives. refreshRegistrationId clears that stored id to
 * force a new upload.
 */
package com.ixneren.push.jg;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.bytedance.bdtracker.LogUtil;
import com.ixneren.reader.ui.util.AppPrefs;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.network.AppApiRequest;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.NetworkApi;
import com.ixneren.readerapi.network.request.ParamRequestSpec;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.network.request.ResponseCallback;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushManager {
    private static final String TAG = "JPush";

    private JPushManager() {

    }

    /**
     * Order matters: the library must be initialised before the channel is set and the
     * registration id is read. The upload and tag steps come last, so they can use whatever id the
     * library already holds.
     */
    public static void init(){
        JPushInterface.stopCrashHandler(GlobalApp.getInstance());
        // Push library debug logging is on only in builds where LogUtil.isRelease is false.
        JPushInterface.setDebugMode(!LogUtil.isRelease);
        JPushInterface.init(GlobalApp.getInstance());
        // This is the app's distribution channel name sent to the push library; it is unrelated to
        // the Android notification channel created next.
        JPushInterface.setChannel(GlobalApp.getInstance(), GlobalApp.getInstance().getCnName());
        createNotificationChannel(GlobalApp.getInstance());
        // The id can still be empty here if registration has not finished; the upload then returns
        // early, and the REGISTRATION broadcast in JPushReceiver uploads the id once it exists.
        String registrationId = getRegistrationId();
        uploadRegistrationId(registrationId);
        syncTags();
    }

    /**
     * Notification channels exist only from API 26, so older devices skip the whole block; the
     * method also returns quietly if the system service is unavailable.
     */
    private static void createNotificationChannel(Context context){
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager == null) {
                return;
            }
            String groupId ="MyGroupId";
            NotificationChannelGroup group = new NotificationChannelGroup(groupId, "类别");
            mNotificationManager.createNotificationChannelGroup(group);

            String channelId = GlobalApp.getInstance().getPackageName();//应用自定义
            String channelName = "AppNotification";                 //应用自定义
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mNotificationChannel = new NotificationChannel(channelId, channelName, importance);
            mNotificationChannel.setGroup(groupId);
            mNotificationChannel.enableLights(false);
            mNotificationChannel.enableVibration(true);

            // Calling this on every init with the same channel id does not reset the channel:
            // Android keeps an existing channel and the user's settings for it.
            mNotificationManager.createNotificationChannel(mNotificationChannel); //在创建NotificationChannel 添加到NotificationManager之后才能使用
        }
    }

    /**
     * The tags are the value from getCnid and the version name. Because they go into a HashSet,
     * equal values become a single tag. Each call replaces the tag set using sequence number 0.
     */
    public static void syncTags() {
        Set<String> set = new HashSet<String>();
        set.add(GlobalApp.getInstance().getCnid());
        set.add(GlobalApp.getInstance().getVersionName());
        JPushInterface.setTags(GlobalApp.getInstance(), 0, set);
    }

    public static void refreshRegistrationId() {
        //清除已上传的注册Id后重新上传
        AppPrefs.getInstance().putString4(REGISTRATION_ID_KEY, "");
        uploadRegistrationId(getRegistrationId());
    }

    public static String getRegistrationId() {
        return JPushInterface.getRegistrationID(GlobalApp.getInstance());
    }
    /**
     * Preference key for the last registration id the server accepted; it is read and written only
     * to skip repeated uploads.
     */
    private static final String REGISTRATION_ID_KEY = "JPUSH_REGISTION_ID";
    /**
     * Sends the id once per accepted value. Nothing is sent for an empty id, for an id equal to
     * the stored one, or when there is no user. Because nothing is stored in those cases, a later
     * call tries again.
     */
    public static void uploadRegistrationId(final String registrationId) {
        if(TextUtils.isEmpty(registrationId)){
            return;
        }

        if(registrationId.equals(AppPrefs.getInstance().getString4(REGISTRATION_ID_KEY))){
            return;
        }
        // A user id of -1 means no signed-in user, so the upload waits; nothing is cached, so a
        // later call retries.
        if (GlobalApp.getInstance().getMyUserId() == -1) {
            return;
        }
        ParamRequestSpec queryInfoSpec = new ParamRequestSpec(UrlManager.UrlConfig.getPushIdUploadUrl().getDomainName(), 0) {
            @Override
            public String getPath() {
                // The id is passed only as the jgcid query parameter in the path; this spec
                // returns null for both parameter maps, so it adds no parameters of its own.
                return UrlManager.UrlConfig.getPushIdUploadUrl().getRequestAddress() + "?jgcid=" + registrationId;
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            public Map<String, String> getExtraParams() {
                return null;
            }
        };
        NetworkApi.executeTask(new AppApiRequest(String.class, new ResponseCallback() {
            @Override
            public void onResponse(Object response, RequestDataException exception) {
                // The id is stored only for a JSON body whose code reads as 0. optInt also returns
                // 0 when code is missing, so such a body counts as accepted. An empty body, a
                // non-zero code or unparsable text leaves the store unchanged, so the next call
                // retries.
                String result = (String) response;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if(jsonObject.optInt("code")==0){
                            AppPrefs.getInstance().putString4(REGISTRATION_ID_KEY, registrationId);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, queryInfoSpec));
    }


    /**
     * Thin pass-throughs to JPushInterface for reporting opens and for stopping, resuming and
     * checking the push service; they add no logic of their own.
     */
    public static void reportNotificationOpened(Context context,String msgID){
        JPushInterface.reportNotificationOpened(context,msgID);
    }

    public static void stopPush(Context context){
        JPushInterface.stopPush(context);
    }

    public static void resumePush(Context context){
        JPushInterface.resumePush(context);
    }

    public static boolean isPushStopped(Context context){
        return JPushInterface.isPushStopped(context);
    }
}
