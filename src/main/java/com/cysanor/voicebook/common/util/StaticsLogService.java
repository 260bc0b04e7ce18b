/*
 * Collects analytics log items and crash logs, stores them through DBManager, and uploads stored
 * items in batches on two single background threads fed by blocking queues. The logEvent family
 * funnels into sendVoiceLog, which stamps common fields and offers the item to saveQueue.
 * saveRunnable writes each item to the database and puts an action marker on postQueue.
 * postRunnable takes the markers and calls uploadPendingLogs, which reads a batch, sends it
 * through the app callback and deletes it once sent. The queues exist only after start, and
 * getInstance runs start on first use.
 */
package com.cysanor.voicebook.common.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.bdtracker.LogUtil;
import com.ixneren.dbservice.DBManager;
import com.ixneren.dbservice.aidl.CrashLog;
import com.ixneren.dbservice.aidl.VoiceLogItem;
import com.ixneren.dbservice.common.JsonUtils;
import com.google.gson.reflect.TypeToken;
import com.cysanor.voicebook.common.CommonApp;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONObject;

public class StaticsLogService {

    private final static String TAG = "StaticsLogService";
    /**
     * Marker prefixes for postQueue entries. A marker is a prefix followed by the current time in
     * milliseconds, and the post thread chooses what to do from the prefix.
     */
    private final static String CRASH_TYPE = "Crash:";
    private final static String ACTION_TYPE = "Action:";
    private final static String ACTION_NOW_TYPE = "ActionNow:";
    private final static String ACTION_ADS_TYPE = "ActionADS:";

    private static StaticsLogService INSTANCE = null;
    /**
     * Capacity of saveQueue. offer silently drops an item when 10 are already waiting, and
     * postQueue's capacity of 30 works the same way.
     */
    private final static int SAVE_QUEUE_SIZE = 10;
    /**
     * running keeps both worker loops alive, and initialized makes start a one-time call.
     */
    private boolean running = false, initialized;

    private BlockingQueue<Object> saveQueue;
    private BlockingQueue<String> postQueue;
    private ExecutorService saveExecutor, postExecutor;

    private StaticsLogService() {
    }

    /**
     * Synchronized so that only one instance is created and started, even when several threads
     * call at once.
     */
    public static synchronized StaticsLogService getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new StaticsLogService();
            if (!INSTANCE.initialized) {
                INSTANCE.start();
            }
        }
        return INSTANCE;
    }

    /**
     * 开始发送数据
     */
    public void start() {
        if (initialized) {
            return;
        }
        // Must be set before the workers start, since each loop exits as soon as it reads running
        // as false.
        running = true;
        // 未发送数据保存
        saveQueue = new ArrayBlockingQueue<Object>(SAVE_QUEUE_SIZE);
        saveExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {

            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "static-log-service#save");
                thread.setPriority(Thread.NORM_PRIORITY - 1);
                return thread;
            }
        });
        // saveRunnable and postRunnable are field initializers, so they are already assigned by
        // the time start runs.
        saveExecutor.execute(saveRunnable);

        // 未发送数据post
        postQueue = new ArrayBlockingQueue<String>(30);
        postExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {

            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "static-log-service#post");
                thread.setPriority(Thread.NORM_PRIORITY - 1);
                return thread;
            }
        });
        postExecutor.execute(postRunnable);
        // One second later, on the main looper, this queues a crash marker and an action marker so
        // that an upload pass runs for items already in the database.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                enqueueCrashMarker();
                enqueueDefaultAction();
            }
        }, 1000);
        initialized = true;
    }

    /**
     * 标记队列中存在要发送的crash
     */
    private void enqueueCrashMarker() {
        postQueue.offer(CRASH_TYPE + System.currentTimeMillis());
    }

    /**
     * 标记队列中存在要发送的action
     */
    private void enqueueDefaultAction() {
        enqueueAction(false);
    }

    /**
     * 标记队列中存在要发送的action
     *
     * @param now true 立即发送日志
     */
    private void enqueueAction(boolean now) {
        // At time 5000 a forced marker reads "Action:5000ActionNow:". It starts with ACTION_TYPE
        // and ends with ACTION_NOW_TYPE, so the post thread runs it as an action with forceSend
        // true.
        String taskFlag = ACTION_TYPE + System.currentTimeMillis();
        if (now) {
            taskFlag += ACTION_NOW_TYPE;
        }
        // If 30 markers are already pending, this one is dropped without error.
        postQueue.offer(taskFlag);
    }

    private boolean isCrashType(String taskFlag) {
        return taskFlag != null && taskFlag.startsWith(CRASH_TYPE);
    }

    private boolean isAdsType(String taskFlag) {
        return taskFlag != null && taskFlag.startsWith(ACTION_ADS_TYPE);
    }

    private boolean isActionType(String taskFlag) {
        return taskFlag != null && taskFlag.startsWith(ACTION_TYPE);
    }

    /**
     * 紧急action任务
     */
    public void enqueueActionNow() {
        enqueueAction(true);
    }

    public void logEvent(Activity activity, String aid, String pageCode, String localSource, String localSourcePos) {
        logEventWithKeyValue(activity, aid, pageCode, localSource, localSourcePos, null, null);
    }

    public void logEventWithKeyValue(Activity activity, String aid, String pageCode, String localSource, String localSourcePos, String key, String value) {
        JSONObject obj = null;
        try {
            // The JSON object is built only for a non-empty key, and without one ext is "" rather
            // than "{}". With key "bookId" and a null value, ext becomes {"bookId":""}.
            if (!TextUtils.isEmpty(key)) {
                obj = new JSONObject();
                obj.put(key, value == null ? "" : value);
            }
            logVoiceEvent(aid, pageCode, localSource, localSourcePos, obj == null ? "" : obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logEventWithTwoKeyValues(Activity activity, String aid, String pageCode, String localSource,
                                         String localSourcePos, String key1, String value1, String key2, String value2) {
        JSONObject obj = null;
        try {
            if (!TextUtils.isEmpty(key1)) {
                obj = new JSONObject();
                obj.put(key1, value1 == null ? "" : value1);
            }
            // The second pair joins the same object. If key2 equals key1, value2 overwrites
            // value1.
            if (!TextUtils.isEmpty(key2)) {
                if (obj == null) {
                    obj = new JSONObject();
                }
                obj.put(key2, value2 == null ? "" : value2);
            }
            logVoiceEvent(aid, pageCode, localSource, localSourcePos, obj == null ? "" : obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logEventWithJson(Activity activity, String aid, String pageCode, String localSource, String localSourcePos, String json) {
        try {
            // new JSONObject throws on null text or text that is not an object. The exception is
            // printed and no event is logged.
            JSONObject obj = new JSONObject(json);
            logVoiceEvent(aid, pageCode, localSource, localSourcePos, obj == null ? "" : obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 只有上报的代码。
     */
    public void logSimpleEvent(String pageCode, String pneuma) {
        // pneuma goes into the pfp field, while did, msg and ext are left empty.
        logVoiceEvent("", pageCode, pneuma, "", "");
    }

    /**
     * 只有上报的代码与did。
     */
    public void logEventWithPfp(String aid, String pageCode, String pneuma) {
        logVoiceEvent(aid, pageCode, pneuma, "", "");
    }

    /**
     * 只有上报的代码与did及msg
     */
    public void logEventWithMsg(String aid, String pageCode, String pneuma, String msg) {
        logVoiceEvent(aid, pageCode, pneuma, msg, "");
    }

    /**
     * @param msg      上传的信息1
     * @param ext      上传的信息2
     */
    public void logVoiceEvent(String aid, String pageCode, String pneuma, String msg, String ext) {
        VoiceLogItem item = new VoiceLogItem();
        item.setDid(aid);
        item.setPft(pageCode);
        item.setPfp(pneuma);
        item.setMsg(msg);
        item.setExt(ext);
        sendVoiceLog(item);
    }

    /**
     * 发送一条log，所有发送请调用此方法
     */
    public void sendVoiceLog(VoiceLogItem item) {
        if (item != null) {
            // The upload date is in seconds, written as text.
            item.setUploaddate(System.currentTimeMillis() / 1000 + "");
            item.setVersion(CommonApp.getInstance().getVersionName());
            item.setUid(CommonApp.getInstance().getUserId());
            item.setCnid(CommonApp.getInstance().getChannelId());
            item.setImsi(AndroidUtils.emptyString());
            item.generateToken();
            LogUtil.i(TAG, "sendLog item :" + item.toString());
            // Dropped silently when saveQueue already holds 10 entries.
            saveQueue.offer(item);
        }
    }

    /**
     * 发送一条crash log
     */
    public void sendCrashLog(CrashLog item) {
        // Nothing is queued unless LogUtil.isRelease is true.
        if ((item != null) && LogUtil.isRelease) {
            // Crash logs get their date in milliseconds, unlike voice items, which use seconds.
            item.setUploaddate(System.currentTimeMillis() + "");
            item.setVersion(CommonApp.getInstance().getVersionName());
            saveQueue.offer(item);
        }
    }

    /**
     * @param forceSend 强制发送
     */
    private void uploadPendingLogs(boolean forceSend) {
        if (AndroidUtils.isNetworkAvailable()) {
            // The batch size is 10 normally and 1 in buried-debug mode, so in that mode each saved
            // item uploads on its own.
            int sendCount = 10;
            if (CommonApp.getInstance().isBuriedDebug()) {
                sendCount = 1;
            }
            try {
                String itemsJson = DBManager.peekInstance().getVoiceLogItems(sendCount);
                if (itemsJson != null && !itemsJson.isEmpty()) {
                    List<VoiceLogItem> items = (List<VoiceLogItem>) JsonUtils.fromJson(itemsJson, new TypeToken<List<VoiceLogItem>>() {
                    }.getType());
                    // A batch is sent only when a full sendCount is stored, or when forceSend is
                    // true. With 7 items stored and sendCount 10, an ordinary marker sends
                    // nothing, while the marker from enqueueActionNow sends all 7.
                    if (items != null && !items.isEmpty() && (items.size() == sendCount || forceSend)) {
                        boolean success = CommonApp.getInstance().getCallBack().sendLogo(items, CommonApp.getInstance().getAppName());
                        if (success) {
                            //成功上传后再删除该条数据
                            DBManager.peekInstance().deleteVoiceLogItems(JsonUtils.toJson(items));
                            enqueueDefaultAction();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private Runnable saveRunnable = new Runnable() {

        @Override
        public void run() {
            // Holds the hash of the last saved item's toString. Only an item equal to the one
            // saved just before it is skipped, not earlier repeats.
            String hashCode = null;
            while (running) {
                Object object = null;
                try {
                    // Blocks until an item arrives.
                    object = saveQueue.take();
                    if (object instanceof CrashLog) {
                        CrashLog crashLog = (CrashLog) object;
                        if (LogUtil.isRelease) {
                            DBManager.peekInstance().saveCrashLog(JsonUtils.toJson(crashLog));
                        }
                        // Each crash log queues a crash marker after it is handled.
                        enqueueCrashMarker();
                    } else if (object instanceof VoiceLogItem) {
                        VoiceLogItem voiceLogItem = (VoiceLogItem) object;
                        String cureentHash;
                        if (hashCode == null) {
                            cureentHash = String.valueOf(voiceLogItem.toString().hashCode());
                        } else {
                            cureentHash = String.valueOf(voiceLogItem.toString().hashCode());
                            // 与上一条相同的日志不再保存
                            if (hashCode.equals(cureentHash)) {
                                // continue still runs the finally block below.
                                continue;
                            }
                        }
                        hashCode = cureentHash;
                        LogUtil.i(TAG, "save item pft:" + voiceLogItem.getPft() + ", pfp:" + voiceLogItem.getPfp());
                        DBManager.peekInstance().saveVoiceLogItem(JsonUtils.toJson(voiceLogItem));
                        // Every saved item queues an action marker, so a batch check follows each
                        // save.
                        enqueueDefaultAction();
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, e.getMessage());
                    e.printStackTrace();
                } finally {
                    if (object != null) {
                        saveQueue.remove(object);
                    }
                }
            }
        }
    };

    private Runnable postRunnable = new Runnable() {

        @Override
        public void run() {
            while (running) {
                String taskFlag = null;
                try {
                    taskFlag = postQueue.take();
                    if (isActionType(taskFlag)) {
                        // The check looks at the end of the marker, where enqueueAction appends
                        // ACTION_NOW_TYPE after the timestamp.
                        boolean forceSend = taskFlag.endsWith(ACTION_NOW_TYPE);
                        uploadPendingLogs(forceSend);
                    }
                    LogUtil.i(TAG, "post type:" + taskFlag + " end");
                } catch (InterruptedException e) {
                    LogUtil.e(TAG, e.getMessage());
                    e.printStackTrace();
                } finally {
                    if (taskFlag != null) {
                        postQueue.remove(taskFlag);
                    }
                }
            }
        }
    };
}
