/*
 * A singleton that queues app log events, crash logs and ad-task records, stores them, and uploads
 * them in the background. Callers use the logEvent overloads, enqueueLogItem or enqueueCrashLog,
 * which stamp items and offer them to a bounded save queue. One save thread writes each item to
 * the database or an in-memory task queue, then offers a marker string to a post queue. A second
 * post thread reads each marker and runs the matching upload. getInstance must be called first,
 * because it creates the instance and runs start, which builds both queues that every enqueue
 * method uses.
 */
package com.ixneren.reader.ui.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.bdtracker.LogUtil;
import com.ixneren.dbservice.aidl.CrashLog;
import com.ixneren.dbservice.aidl.LogItem;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.common.JsonUtils;
import com.ixneren.reader.index.entity.EarnTaskLog;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.readerapi.network.BookNetwork;
import com.ixneren.readerapi.network.ErrorMsgException;
import com.ixneren.readerapi.network.NetErrorException;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.ixneren.readerapi.utils.SyncQueue;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class LogService {

    public static final String FLAG_NO = "0";
    public static final String FLAG_YES = "1";
    private static final String TAG = "o";

    private static LogService instance;
    private boolean initialized;


    //*** 工作队列  和  保存队列 ***//
    private BlockingQueue<Object> saveQueue;
    /**
     * Holds marker strings, not data. Each marker only asks the post thread to check the database
     * or task queue, so a marker dropped by offer on a full queue loses no stored data.
     */
    private BlockingQueue<String> postQueue;
    //*** 传输线程池 ***//
    private ExecutorService saveExecutor;
    private ExecutorService postExecutor;
    /**
     * Both worker loops test this flag. Nothing in this class ever sets it back to false.
     */
    private boolean running = false;

    private AppPrefs adConfig;
    private GlobalApp app = GlobalApp.getInstance();

    private static final String CRASH_PREFIX = "Crash:";
    private static final String ACTION_PREFIX = "Action:";
    private static final String ACTION_NOW_PREFIX = "ActionNow:";
    private static final String ACTION_ADS_PREFIX = "ActionADS:";

    private static final int BATCH_SIZE = 10;

    /**
     * Gates both creating and uploading ad-task records. The server reply in postAdsTasks can
     * switch it off, and refreshAdUpdateFlag reloads it from preferences.
     */
    private boolean adUpdateEnabled = true;

    /**
     * Holds ad-task records that the save thread has moved here until postAdsTasks uploads them,
     * and takes back any record the server did not accept.
     */
    private SyncQueue<EarnTaskLog> earnTaskQueue = new SyncQueue<>();

    private LogService() {
    }

    /**
     * The instance is created and started in one synchronized step, so the queues exist before any
     * caller can enqueue.
     */
    public static synchronized LogService getInstance() {
        if (instance == null) {
            instance = new LogService();
            if (!instance.initialized) {
                instance.start();
            }
        }
        return instance;
    }

    /**
     * 开启日志队列等信息
     */
    public void start() {
        // Makes repeated calls do nothing, so a second pair of threads and queues is never
        // created.
        if (initialized) {
            return;
        }
        running = true;
        // The capacity is BATCH_SIZE (10). Enqueue methods use offer, so an item offered while ten
        // are waiting is dropped silently.
        saveQueue = new ArrayBlockingQueue<>(BATCH_SIZE);
        saveExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "static-log-service#save");
                t.setPriority(4);
                return t;
            }
        });
        saveExecutor.execute(saveRunnable);
        postQueue = new ArrayBlockingQueue<>(30);
        postExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "static-log-service#post");
                t.setPriority(4);
                return t;
            }
        });
        postExecutor.execute(postRunnable);
        // After a one-second delay on the main thread, a crash marker and a regular action marker
        // are queued, so logs stored in an earlier run get a chance to upload without a new event.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                enqueueCrashMarker();
                enqueueRegularAction();
            }
        }, 1000);
        // Set before initialized becomes true, but the post thread is already running. Its upload
        // methods read adConfig and assume it has been assigned by then.
        adConfig = AppPrefs.getInstance();
        initialized = true;
    }


    /**
     * 保存数据线程
     */
    private Runnable saveRunnable = new Runnable() {
        @Override
        public void run() {
            // The hash of the last saved LogItem's toString. It lets the save thread skip an item
            // identical to the one just saved.
            String preItemHash = null;
            while (running) {
                Object object = null;
                try {
                    // take blocks until an item arrives. The object it returns is already out of
                    // the queue.
                    object = saveQueue.take();
                    //*** 数据不为空时，保存数据 ***//
                    if (object instanceof CrashLog) {
                        CrashLog log = (CrashLog) object;
                        // The crash log is written only when LogUtil.isRelease is set, but a crash marker is
                        // queued either way.
                        if (LogUtil.isRelease) {
                            GlobalApp.getDbManager().saveCrashLog(JsonUtils.toJson(log));
                        }
                        enqueueCrashMarker();
                    } else if (object instanceof LogItem) {
                        LogItem item = (LogItem) object;
                        String newHash;
                        // Only a back-to-back repeat is skipped. Given items A, A, B, A, the
                        // second A is dropped, but the last A is saved because B replaced the
                        // stored hash.
                        if (preItemHash != null) {
                            newHash = String.valueOf(item.toString().hashCode());
                            if (preItemHash.equals(newHash)) {
                                // The continue still runs the finally block before the loop
                                // repeats.
                                continue;
                            }
                        } else {
                            newHash = String.valueOf(item.toString().hashCode());
                        }
                        preItemHash = newHash;
                        LogUtil.i(TAG, "save item pft:" + item.getPft() + ", pfp:"+item.getPfp());
                        GlobalApp.getDbManager().saveLogItem(JsonUtils.toJson(item));
                        // Each saved item queues a regular (not urgent) marker. uploadSavedActions
                        // sends nothing until a full batch is stored.
                        enqueueRegularAction();
                    } else if (object instanceof EarnTaskLog) {
                        LogUtil.e(TAG, "saveRunnable EarnTaskLog >>>>>>");
                        EarnTaskLog log = (EarnTaskLog) object;
                        // The record is not written to the database. It exists only in
                        // earnTaskQueue, so pending ad tasks are lost if the process ends.
                        earnTaskQueue.push(log);
                        enqueueAdsMarker();
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, e.getMessage());
                    e.printStackTrace();
                } finally {
                    //*** 移除该数据 ***//
                    if (object != null) {
                        // take has already removed this object, so this call removes only another
                        // queued element that equals it, if one exists.
                        saveQueue.remove(object);
                    }
                }
            }
        }
    };

    /**
     * 处理任务发送任务队列
     */
    private Runnable postRunnable = new Runnable() {
        @Override
        public void run() {
            while (running) {
                String task = null;
                try {
                    //*** 任务队列 ***//
                    task = postQueue.take();
                    // The action check runs first. "ActionADS:" markers do not match "Action:"
                    // because their seventh character is "A", so they fall through to isAdsItem.
                    if (isActionItem(task)) {
                        // Urgent markers are built as "Action:<millis>ActionNow:", so the now-text
                        // is tested at the end of the string, not the start.
                        uploadSavedActions(task.endsWith(ACTION_NOW_PREFIX));
                    } else if (isCrashItem(task)) {
                        postCrashLogs();
                    }else if(isAdsItem(task)){
                        postAdsTasks();
                    }
                    LogUtil.i(TAG, "post type:" + task + " end");
                } catch (InterruptedException e) {
                    LogUtil.e(TAG, e.getMessage());
                    e.printStackTrace();
                } finally {
                    if (task != null) {
                        postQueue.remove(task);
                    }
                }
            }
        }
    };

    /**
     * Crash,Action 日志发送标示位
     */
    private void enqueueCrashMarker() {
        // The timestamp makes each marker string different. This matters because the finally block
        // in postRunnable removes any queued marker equal to the one just handled.
        postQueue.offer(CRASH_PREFIX + System.currentTimeMillis());
    }

    private void enqueueAdsMarker(){
        postQueue.offer(ACTION_ADS_PREFIX+System.currentTimeMillis());
    }

    private void enqueueRegularAction() {
        enqueueAction(false);
    }

    /**
     * 日志保存后，发送日志的Runable
     */
    private void enqueueAction(boolean sendNow) {
        // For sendNow, the result is "Action:<millis>ActionNow:". postRunnable's endsWith check
        // picks out that suffix to force a send below batch size.
        String itemString = ACTION_PREFIX + System.currentTimeMillis();
        itemString = sendNow ? itemString + ACTION_NOW_PREFIX : itemString;
        postQueue.offer(itemString);
    }

    private boolean isCrashItem(String task) {
        return task != null && task.startsWith(CRASH_PREFIX);
    }

    private boolean isAdsItem(String task){
        return task!=null && task.startsWith(ACTION_ADS_PREFIX);
    }

    private boolean isActionItem(String task) {
        return task != null && task.startsWith(ACTION_PREFIX);
    }

    /**
     * 立即发送日志
     */
    public void flushNow() {
        // Forces an upload of whatever LogItems are stored, even fewer than a full batch. It does
        // this only when a single marker is handled while the device is online, so it is not a
        // guaranteed flush.
        enqueueAction(true);
    }

    public void logEvent(Activity activity, String did, String pft, String pfp, String msg) {
        logEvent(activity, did, pft, pfp, msg, null, null);
    }

    /**
     * Builds the ext JSON from one optional key and value. A null value becomes "". If the caller
     * is a ReadActivity with a current shelf book, it adds "bookid". When neither applies, ext is
     * an empty string rather than "{}".
     */
    public void logEvent(Activity activity, String did, String pft, String pfp, String msg, String extKey, String extValue) {
        try {
            JSONObject object = null;
            if (!TextUtils.isEmpty(extKey)) {
                object = new JSONObject();
                object.put(extKey, extValue == null ? "" : extValue);
            }
            if (activity != null && activity instanceof ReadActivity) {
                ShelfBook book = ((ReadActivity) activity).getShelfBook();
                if (book != null) {
                    if (object == null) {
                        object = new JSONObject();
                    }
                    object.put("bookid", book.getBookId());
                }
            }
            // Any JSONException or runtime failure while building the JSON is caught below, so the
            // event is then not logged at all.
            logEvent(did, pft, pfp, msg, object == null ? "" : object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the single-pair overload, but takes two optional pairs. A pair whose key is empty is
     * skipped. If the two keys are equal, the second value overwrites the first.
     */
    public void logEvent(Activity activity, String did, String pft, String pfp, String msg, String extKey1, String extValue1, String extKey2, String extValue2) {
        try {
            JSONObject object = null;
            if (!TextUtils.isEmpty(extKey1)) {
                object = new JSONObject();
                object.put(extKey1, extValue1 == null ? "" : extValue1);
            }
            if (!TextUtils.isEmpty(extKey2)) {
                if (object == null) {
                    object = new JSONObject();
                }
                object.put(extKey2, extValue2 == null ? "" : extValue2);
            }
            if (activity != null && activity instanceof ReadActivity) {
                ShelfBook book = ((ReadActivity) activity).getShelfBook();
                if (book != null) {
                    if (object == null) {
                        object = new JSONObject();
                    }
                    object.put("bookid", book.getBookId());
                }
            }
            logEvent(did, pft, pfp, msg, object == null ? "" : object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies every map entry into ext. A null map throws on isEmpty, which the catch swallows, so
     * no event is logged.
     */
    public void logEvent(Activity activity, String did, String pft, String pfp, String msg, Map<String, String> map) {
        try {
            JSONObject object = null;
            if (!map.isEmpty()) {
                object = new JSONObject();
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    object.put(entry.getKey(), entry.getValue());
                }
            }
            if (activity != null && activity instanceof ReadActivity) {
                ShelfBook book = ((ReadActivity) activity).getShelfBook();
                if (book != null) {
                    if (object == null) {
                        object = new JSONObject();
                    }
                    object.put("bookid", book.getBookId());
                }
            }
            logEvent(did, pft, pfp, msg, object == null ? "" : object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logEventJson(Activity activity, String did, String pft, String pfp, String msg, String json) {
        try {
            JSONObject object = null;
            // An unparsable or null json string throws here, and the catch drops the event.
            // Because parsing succeeds or throws, the null checks that follow never take effect.
            object = new JSONObject(json);
            if (activity != null && activity instanceof ReadActivity) {
                ShelfBook book = ((ReadActivity) activity).getShelfBook();
                if (book != null) {
                    if (object == null) {
                        object = new JSONObject();
                    }
                    object.put("bookid", book.getBookId());
                }
            }
            logEvent(did, pft, pfp, msg, object == null ? "" : object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送日志数据，流程为 接收数据->保存数据->验证状态->发送数据
     */
    public void logEvent(String pft, String pfp) {
        logEvent("", pft, pfp, "", "");
    }

    public void logEvent(String did, String pft, String pfp) {
        logEvent(did, pft, pfp, "", "");
    }

    public void logEvent(String did, String pft, String pfp, String msg) {
        logEvent(did, pft, pfp, msg, "");
    }

    /**
     * The base overload that all the others reach. It fills a LogItem, and enqueueLogItem stamps
     * and queues it.
     */
    public void logEvent(String did, String pft, String pfp, String msg, String ext) {
        LogItem item = new LogItem();
        item.setDid(did);
        item.setPft(pft);
        item.setPfp(pfp);
        item.setMsg(msg);
        item.setExt(ext);
        enqueueLogItem(item);
    }

    /**
     * 数据入队列，saveQueue消费队列
     */
    public void enqueueLogItem(LogItem item) {
        if (item != null) {
            // Upload time is in seconds here, while enqueueCrashLog stamps milliseconds.
            item.setUploaddate(""+System.currentTimeMillis()/1000);
            item.setVersion(app.getVersionName());
            item.setUid(Integer.toString(app.getMyUserId()));
            item.setCnid(app.getCnid());
            item.setImsi(DeviceInfo2.getImsi());
            // Called after every field is set, so the token covers the stamped values.
            item.generateToken();
            //*** 生成数据Token值加入传输队列 ***//
            LogUtil.i(TAG, "sendLog item :"+item.toString());
            saveQueue.offer(item);

            //*** 加入任务数据 ***//
            if(adUpdateEnabled && item.getDid() != null && item.getDid().startsWith("GG") && item.getPfp() != null && item.getPfp().startsWith("1-")){
                EarnTaskLog log = new EarnTaskLog();
                // "GG-45" and "GG-50" get adType 6. Any other GG id, for example "GG-12", gets
                // adType 1.
                if(!item.getDid().equals("GG-45") && !item.getDid().equals("GG-50")){
                    log.setAdType(1);
                }else{
                    log.setAdType(6);
                }
                log.setAdvertNo(item.getDid());
                log.setEtype(0);
                log.setUid(app.getMyUserId());
                saveQueue.offer(log);
            }
        }
    }

    public void enqueueCrashLog(CrashLog item) {
        // Crash logs are accepted only while LogUtil.isRelease is set. Otherwise they are not queued at all.
        if (item != null && LogUtil.isRelease) {
            // Stamped in milliseconds, unlike the seconds used for LogItem upload dates.
            item.setUploaddate(""+System.currentTimeMillis());
            item.setVersion(UrlManager.getVersionName());
            saveQueue.offer(item);
        }
    }

    /**
     * post 日志保存
     */
    private void uploadSavedActions(boolean urgent) {
        if (DeviceInfo2.isOnline()) {
            // Normally ten items per request. When buried-debug mode is on, the count is one, so
            // each stored item is sent as soon as a marker is handled.
            int count = BATCH_SIZE;
            if (adConfig.isBuriedDebug()) {
                count = 1;
            }
            try {
                //从数据库查询处未发送的日志
                String jsonList = GlobalApp.getDbManager().getLogItems(count);
                if (jsonList == null || jsonList.isEmpty()) {
                    return;
                }
                //成功查到后，发送数据
                List<LogItem> itemList = (List<LogItem>) JsonUtils.fromJson(jsonList, new TypeToken<List<LogItem>>() {
                }.getType());
                if (itemList == null) {
                    return;
                }
                // A non-urgent marker sends only a full batch. With count 10 and 7 items stored, a
                // regular marker returns without sending, and flushNow sends all 7.
                if (itemList.isEmpty() || (itemList.size() != count && !urgent)) {
                    return;
                }
                if (BookNetwork.sendLogs(itemList)) {
                    //发送成功，更新日志发送状态
                    GlobalApp.getDbManager().deleteLogItems(JsonUtils.toJson(itemList));
                    enqueueRegularAction();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void postAdsTasks(){
        if(!DeviceInfo2.isOnline()){
            return;
        }
        EarnTaskLog earnTaskLog = null;
        try {
            if(earnTaskQueue == null || earnTaskQueue.isEmpty() || !adUpdateEnabled) {
                return;
            }
            // Takes the oldest record. It stays in earnTaskLog until the server reply is accepted,
            // so the finally block can put it back.
            earnTaskLog = earnTaskQueue.removeAt(0);
            String json = BookNetwork.uploadEarnTaskLog(earnTaskLog);
            // An empty reply returns with earnTaskLog still set, so the finally block puts the
            // record back into the queue.
            if(TextUtils.isEmpty(json)) return;
            LogUtil.i(TAG,">>>>>postAdsItems json = "+json);
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.optInt("code");
            if(code == 0) {
                //更新任务状态
                int uploadActivityStatus = jsonObject.optInt("isupdate");
                // Only a reply with code 0 clears earnTaskLog. Its "isupdate" field (1 or not)
                // then sets whether future ad tasks are created and uploaded, and the flag is
                // saved to preferences.
                adUpdateEnabled = uploadActivityStatus == 1?true:false;
                adConfig.setEarnTaskFlag(adUpdateEnabled);
                earnTaskLog = null;
            }
            LogUtil.d(TAG,"jdoe >>>>>>>>>>post Ads Task Earn sucess " +json);
        }catch (NetErrorException nee) {
            nee.printStackTrace();
        }catch (ErrorMsgException eme) {
            eme.printStackTrace();
        }catch (JSONException e) {
            e.printStackTrace();
        }finally {
            // a task that was not accepted goes back to the queue
            if(earnTaskLog != null){
                earnTaskQueue.push(earnTaskLog);
            }
        }
    }

    /**
     * post CrashLog
     */
    private void postCrashLogs() {
        if (!DeviceInfo2.isOnline()) {
            return;
        }

        // Crash uploads happen only in release mode, which matches the checks in enqueueCrashLog
        // and the save thread.
        if (!LogUtil.isRelease) {
            return;
        }

        List<CrashLog> crashLogList = null;
        try {
            String jsonList = GlobalApp.getDbManager().getCrashLogs(BATCH_SIZE);
            if (jsonList == null || jsonList.isEmpty()) {
                return;
            }
            crashLogList = (List<CrashLog>) JsonUtils.fromJson(jsonList, new TypeToken<List<CrashLog>>() {
            }.getType());
            LogUtil.d(TAG, "postCrashItems size:" + (crashLogList == null ? 0 : crashLogList.size()));
            if (crashLogList != null && !crashLogList.isEmpty()) {
                if (BookNetwork.sendErrorLogs(crashLogList)) {
                    // Stored crash logs are deleted only after a successful send. A failed send
                    // keeps them for the next crash marker, which is queued after every saved
                    // crash or at start.
                    GlobalApp.getDbManager().deleteCrashLogs(JsonUtils.toJson(crashLogList));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (crashLogList != null) {
                crashLogList.clear();
            }
        }
    }

    public void refreshAdUpdateFlag(){
        // Reloads the ad-task flag from preferences, for example after postAdsTasks has saved a
        // new value there.
        adUpdateEnabled = adConfig.isEarnTaskFlag();
    }
}
