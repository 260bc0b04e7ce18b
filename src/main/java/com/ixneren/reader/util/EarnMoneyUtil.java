package com.ixneren.reader.util;

import android.text.TextUtils;
import com.android.volley.DefaultRetryPolicy;
import com.bytedance.bdtracker.LogUtil;
import com.ixneren.dbservice.entity.AccountData;
import com.ixneren.reader.index.entity.TaskInfoBean;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.util.IntegralToast;
import com.ixneren.readerapi.common.GlobalConstants;
import com.ixneren.readerapi.network.AppApiRequest;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.NetworkApi;
import com.ixneren.readerapi.network.request.ParamRequestSpec;
import com.ixneren.readerapi.network.request.ResponseCallback;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.google.gson.reflect.TypeToken;
import com.cysanor.freebook.common.utils.FileTotalUtils;
import com.mianfeia.book.R;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

import android.content.pm.PackageInfo;
import android.os.RemoteException;

import com.ixneren.dbservice.aidl.EarnIntegralItem;
import com.ixneren.reader.index.entity.EarnIntegralDataInfo;
import com.ixneren.reader.index.entity.EarnReadTimeBean;
import com.ixneren.reader.index.entity.EarnReadTimeData;
import com.ixneren.readerapi.entity.BaseBean;
import com.ixneren.readerapi.entity.ZTAdApkDwonBean;
import com.ixneren.readerapi.utils.ACache;
import com.ixneren.dbservice.common.JsonUtils;
import java.util.Iterator;

/**
 * 赚积分、阅读赚钱的本地数据：当天的阅读任务文件（TaskUtils）、做过的赚积分任务（IntegralItemStore）、
 * H5 领取的浏览任务（EarnTaskStore）以及相关的请求和回包。
 */
public class EarnMoneyUtil {

    private EarnMoneyUtil() {
    }

    /**
     * A page opened for an earn-money task. Entry type 256 (0x100) means the page counts ad
     * clicks and exposures towards the task getTaskId().
     */
    public interface EarnTaskHost {
        int getEntryType();

        int getTaskId();
    }

    /**
     * Adds time reported for a task type (3: live watching, reported by the live app) to the
     * browsing tasks taken on the H5 earn page. The page reads the totals back through
     * jsEarnReadTask.
     */
    public static void reportTaskTime(int time, int type) {
        EarnTaskStore.addTime(time, type);
    }

    /**
     * Browsing tasks taken on the H5 earn page, kept in ACache under "earn_read_task_key".
     */
    public static class EarnTaskStore {
        private static final String KEY = "earn_read_task_key";

        private EarnTaskStore() {
        }

        private static ACache cache() {
            return ACache.get(GlobalApp.getInstance());
        }

        /** Adds the task, replacing a stored task with the same id. */
        public static synchronized void saveTask(EarnReadTimeData task) {
            if (task == null) {
                return;
            }
            EarnReadTimeBean bean = (EarnReadTimeBean) cache().getAsObject(KEY);
            if (bean == null) {
                bean = new EarnReadTimeBean();
            }
            List<EarnReadTimeData> list = bean.getData() == null ? new ArrayList<EarnReadTimeData>() : bean.getData();
            for (Iterator<EarnReadTimeData> iterator = list.iterator(); iterator.hasNext(); ) {
                EarnReadTimeData item = iterator.next();
                if (item != null && item.getId() == task.getId()) {
                    iterator.remove();
                }
            }
            list.add(task);
            bean.setData(list);
            cache().put(KEY, bean);
        }

        public static synchronized boolean hasTask() {
            EarnReadTimeBean bean = (EarnReadTimeBean) cache().getAsObject(KEY);
            return bean != null && bean.getData() != null && !bean.getData().isEmpty();
        }

        /** Removes the tasks of this type and id; the key goes when no task is left. */
        public static synchronized void removeTask(int type, int taskId) {
            EarnReadTimeBean bean = (EarnReadTimeBean) cache().getAsObject(KEY);
            if (bean == null || bean.getData() == null) {
                return;
            }
            List<EarnReadTimeData> list = bean.getData();
            for (Iterator<EarnReadTimeData> iterator = list.iterator(); iterator.hasNext(); ) {
                EarnReadTimeData item = iterator.next();
                if (item != null && item.getType() == type && item.getId() == taskId) {
                    iterator.remove();
                }
            }
            if (list.isEmpty()) {
                cache().remove(KEY);
            } else {
                bean.setData(list);
                cache().put(KEY, bean);
            }
        }

        static synchronized void addTime(int time, int type) {
            EarnReadTimeBean bean = (EarnReadTimeBean) cache().getAsObject(KEY);
            if (bean == null || bean.getData() == null || time <= 0) {
                return;
            }
            boolean changed = false;
            for (EarnReadTimeData item : bean.getData()) {
                if (item != null && item.getType() == type) {
                    item.setReadtime(item.getReadtime() + time);
                    changed = true;
                }
            }
            if (changed) {
                cache().put(KEY, bean);
            }
        }

        static synchronized void clear() {
            cache().remove(KEY);
        }
    }

    /**
     * The earn-integral tasks the user has taken (apps to install, comments to post), stored in
     * the EARN_INTEGRAL_ITEM table and keyed by pack (the app's download url or the task id).
     */
    public static class IntegralItemStore {
        private static IntegralItemStore instance;

        public static synchronized IntegralItemStore getInstance() {
            if (instance == null) {
                instance = new IntegralItemStore();
            }
            return instance;
        }

        private IntegralItemStore() {
        }

        public void saveItem(EarnIntegralItem item) {
            if (item == null || TextUtils.isEmpty(item.getPack())) {
                return;
            }
            if (item.getTime() == null) {
                item.setTime(System.currentTimeMillis());
            }
            try {
                GlobalApp.getDbManager().saveEarnIntegralItem(JsonUtils.toJson(item));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        /** The item whose pack is this download url or task id, or null. */
        public EarnIntegralItem findByDownUrl(String pack) {
            if (TextUtils.isEmpty(pack)) {
                return null;
            }
            try {
                String json = GlobalApp.getDbManager().getEarnIntegralItem(pack);
                return TextUtils.isEmpty(json) ? null : JsonUtils.fromJson(json, EarnIntegralItem.class);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return null;
        }

        public List<EarnIntegralItem> getIntegralItems() {
            try {
                String json = GlobalApp.getDbManager().getEarnIntegralItems();
                if (!TextUtils.isEmpty(json)) {
                    return JsonUtils.fromJson(json, new TypeToken<List<EarnIntegralItem>>() {
                    }.getType());
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return null;
        }

        void clear() {
            try {
                GlobalApp.getDbManager().clearEarnIntegralItems();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the earn-money records that belong to the previous user (on a user change) or to
     * the previous version (init after an upgrade): taken integral tasks, browsing tasks and the
     * clicked earn apps.
     */
    public static class Manager {
        private static Manager instance;

        public static synchronized Manager getInstance() {
            if (instance == null) {
                instance = new Manager();
            }
            return instance;
        }

        private Manager() {
        }

        public void init() {
            clearRecords();
        }

        public void onUserChanged() {
            clearRecords();
        }

        private void clearRecords() {
            IntegralItemStore.getInstance().clear();
            EarnTaskStore.clear();
            ACache.get(GlobalApp.getInstance()).remove("EARN_MONEY_CLICKED_DATA");
        }
    }

    /**
     * Looks up the earn apps the user clicked (ACache "EARN_MONEY_CLICKED_DATA").
     */
    public static class ClickedDataHelper {
        private ClickedDataHelper() {
        }

        public static EarnIntegralDataInfo findByPackageName(List<EarnIntegralDataInfo> list, String packageName) {
            if (list == null || TextUtils.isEmpty(packageName)) {
                return null;
            }
            for (EarnIntegralDataInfo info : list) {
                if (info != null && packageName.equals(info.getPackageName())) {
                    return info;
                }
            }
            return null;
        }
    }

    /**
     * Reads a downloaded earn app: null unless the file is a complete, readable apk.
     */
    public static class ApkInfoReader {
        private ApkInfoReader() {
        }

        public static ZTAdApkDwonBean readBean(String apkPath) {
            File file = new File(apkPath);
            if (!file.exists()) {
                return null;
            }
            PackageInfo info = GlobalApp.getInstance().getPackageManager().getPackageArchiveInfo(apkPath, 0);
            if (info == null) {
                return null;
            }
            ZTAdApkDwonBean bean = new ZTAdApkDwonBean();
            bean.setPackageName(info.packageName);
            bean.setApkSize(file.length());
            return bean;
        }
    }

    /**
     * Answer to an earn-task report: status 0 not taken, 1 task taken, 2 reward taken.
     */
    public static class EarnReportTaskBean extends BaseBean {
        private int status;
        private int myTaskId;

        public static boolean isReceiveTask(int status) {
            return status == 1;
        }

        public static boolean isReceiveReward(int status) {
            return status == 2;
        }

        public static boolean isReceive(int status) {
            return status == 1 || status == 2;
        }

        public int getStatus() {
            return status;
        }

        public int getMyTaskId() {
            return myTaskId;
        }

        @Override
        public Object parseJson(String json) {
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            EarnReportTaskBean bean = new EarnReportTaskBean();
            try {
                JSONObject root = new JSONObject(json);
                bean.setCode(root.optInt("code", -1));
                JSONObject data = root.optJSONObject("data");
                if (data != null) {
                    bean.status = data.optInt("status");
                    bean.myTaskId = data.optInt("myTaskId");
                }
            } catch (Exception e) {
                return null;
            }
            return bean;
        }
    }

    /** Takes an earn task or its reward (POST). */
    public static class EarnReportRequest extends ParamRequestSpec {
        private final int btId;
        private final int tckId;
        private final int tmdId;
        private final int tasId;

        public EarnReportRequest(int btId, int tckId, int tmdId, int tasId) {
            super(UrlManager.UrlConfig.taskRewardUrl().getDomainName(), 1);
            this.btId = btId;
            this.tckId = tckId;
            this.tmdId = tmdId;
            this.tasId = tasId;
        }

        @Override
        public String getPath() {
            return UrlManager.UrlConfig.taskRewardUrl().getRequestAddress();
        }

        @Override
        public Map<String, String> getExtraParams() {
            Map<String, String> map = new HashMap<>();
            map.put("uid", GlobalApp.getInstance().getMyUserId() + "");
            map.put("btId", btId + "");
            map.put("tckId", tckId + "");
            map.put("tmdId", tmdId + "");
            map.put("tasId", tasId + "");
            map.put("appname", "xmd");
            return map;
        }

        @Override
        public Map<String, String> getParams() {
            return null;
        }
    }

    /** Asks for the status text of an earn unit (GET, answered as a raw string). */
    public static class EarnStringRequest extends ParamRequestSpec {
        private final String unitName;
        private final int type;

        public EarnStringRequest(String unitName, int type) {
            super(UrlManager.UrlConfig.taskStatusUrl().getDomainName(), 0);
            this.unitName = unitName;
            this.type = type;
        }

        @Override
        public String getPath() {
            return UrlManager.UrlConfig.taskStatusUrl().getRequestAddress();
        }

        @Override
        public Map<String, String> getExtraParams() {
            return null;
        }

        @Override
        public Map<String, String> getParams() {
            Map<String, String> map = new HashMap<>();
            map.put("uid", GlobalApp.getInstance().getMyUserId() + "");
            map.put("unitName", unitName);
            map.put("type", type + "");
            return map;
        }
    }

/**
 * Keeps today's earn-money task list per user as a JSON file named READ_TASK_PATH_PREFIX +
 * "<yyyy-MM-dd><userId>". Every method here reads or rewrites that file as a whole.
 */
public static class TaskUtils {

    private static final String TAG = "TaskUtils";


    private TaskUtils() {
    }


    /**
     * Empties today's file instead of removing it. Every reader treats empty content as "no
     * tasks": getFirstUnfinishedTask returns null, getTodayReadMinutes 0 and claimReadTasks false.
     */
    public static void deleteTaskFile(String userId) {

        // SimpleDateFormat uses the default time zone, so "today" rolls over at local midnight and
        // each new day starts with no file.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = sdf.format(new Date());

        String path = GlobalConstants.READ_TASK_PATH_PREFIX + dateStr + userId;

        FileTotalUtils.getInstance().writeFile(new File(path), "", false);
    }


    /**
     * time must have the same yyyy-MM-dd form the readers build from today's date, or the file
     * lands under a name nothing reads back. A null or empty argument leaves any existing file
     * untouched.
     */
    public static void saveTasks(String userId, List<TaskInfoBean.DataBean> tasks, String time) {

        if (TextUtils.isEmpty(userId)) {
            return;
        }

        if (tasks == null || tasks.size() <= 0) {
            return;
        }

        if (TextUtils.isEmpty(time)) {
            return;
        }

        List<TaskInfoBean.DataBean> listRead = new ArrayList<>();

        // Only type 1 entries are kept. Any other task id is absent from the file, so
        // markTaskFinished finds nothing to update for it.
        for (TaskInfoBean.DataBean item : tasks) {
            if (item.getType() == 1) {
                listRead.add(item);
            }
        }

        String path = GlobalConstants.READ_TASK_PATH_PREFIX + time + userId;

        String tasksJson = com.ixneren.dbservice.common.JsonUtils.toJson(listRead);


        // The file is overwritten, not appended, so saving replaces any status and read time
        // already stored under that name.
        FileTotalUtils.getInstance().writeFile(new File(path), tasksJson, false);
    }


    /**
     * Returns the unfinished type 1 task with the smallest taskNum. Returns null when there is no
     * user, no file, no match or a parse error.
     */
    public static TaskInfoBean.DataBean getFirstUnfinishedTask() {

        AccountData user = GlobalApp.getInstance().getCurrentUser();

        if (user == null) {
            return null;
        }

        try {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String dateStr = sdf.format(new Date());

            String path = GlobalConstants.READ_TASK_PATH_PREFIX + dateStr + user.getId();

            String tasksJson = FileTotalUtils.getInstance().readFile(path, "utf-8");

            LogUtil.d(TAG, "获取阅读任务--->>>###" + tasksJson);

            if (TextUtils.isEmpty(tasksJson)) {
                return null;
            }

            java.lang.reflect.Type type = new TypeToken<List<TaskInfoBean.DataBean>>() {
            }.getType();

            List<TaskInfoBean.DataBean> listTask = com.ixneren.dbservice.common.JsonUtils.fromJson(tasksJson, type);

            if (listTask != null && listTask.size() > 0) {

                // Ascending taskNum makes the first unfinished match the nearest threshold, e.g.
                // 10 before 30 before 60.
                Collections.sort(listTask, new Comparator<TaskInfoBean.DataBean>() {
                    @Override
                    public int compare(TaskInfoBean.DataBean o1, TaskInfoBean.DataBean o2) {
                        return o1.getTaskNum() - o2.getTaskNum();
                    }
                });
                if (!listTask.isEmpty()) {
                    for (int i = 0; i < listTask.size(); i++) {

                        if (!listTask.get(i).isFinishTash() && listTask.get(i).getType() == 1) {
                            return listTask.get(i);
                        }
                    }

                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * update finish task.
     */
    public static void markTaskFinished(int type, int taskId) {

        AccountData user = GlobalApp.getInstance().getCurrentUser();

        if (user == null) {
            return;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = sdf.format(new Date());

        String path = GlobalConstants.READ_TASK_PATH_PREFIX + dateStr + user.getId();

        String tasksJson = FileTotalUtils.getInstance().readFile(path, "utf-8");

        if (TextUtils.isEmpty(tasksJson)) {
            return;
        }

        java.lang.reflect.Type type2 = new TypeToken<List<TaskInfoBean.DataBean>>() {
        }.getType();

        List<TaskInfoBean.DataBean> listTask = com.ixneren.dbservice.common.JsonUtils.fromJson(tasksJson, type2);
        if (listTask != null && !listTask.isEmpty()) {
            for (int i = 0; i < listTask.size(); i++) {
                TaskInfoBean.DataBean dataBean = listTask.get(i);
                // Only the first entry with a matching id changes. The list is then written back
                // even when no id matched.
                if (dataBean.getId() == taskId) {
                    dataBean.setStatus(1);
                    break;
                }
            }

            String tmp = com.ixneren.dbservice.common.JsonUtils.toJson(listTask);

            FileTotalUtils.getInstance().writeFile(new File(path), tmp, false);
        }

    }


    /**
     * 增加阅读时间。
     *
     * @param time 毫秒数
     */
    public static void addReadTime(long time, int type) {

        AccountData user = GlobalApp.getInstance().getCurrentUser();

        if (user == null) {
            return;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = sdf.format(new Date());

        String path = GlobalConstants.READ_TASK_PATH_PREFIX + dateStr + user.getId();

        String tasksJson = FileTotalUtils.getInstance().readFile(path, "utf-8");

        if (TextUtils.isEmpty(tasksJson)) {
            return;
        }

        java.lang.reflect.Type type2 = new TypeToken<List<TaskInfoBean.DataBean>>() {
        }.getType();

        List<TaskInfoBean.DataBean> listTask = com.ixneren.dbservice.common.JsonUtils.fromJson(tasksJson, type2);
        if (listTask != null && !listTask.isEmpty()) {
            for (int i = 0; i < listTask.size(); i++) {
                TaskInfoBean.DataBean dataBean = listTask.get(i);
                // Every type 1 entry gets the same increment, so all of them carry the same
                // running total. getTodayReadMinutes relies on this by reading only the first one.
                // time is in milliseconds.
                if (dataBean.getType() == 1) {
                    dataBean.setReadtime(dataBean.getReadtime() + time);
                }

            }

            String tmp = com.ixneren.dbservice.common.JsonUtils.toJson(listTask);

            FileTotalUtils.getInstance().writeFile(new File(path), tmp, false);
        }

    }


    /**
     * 领取任务。1.后台标记完成；2.更新本地文件。
     *
     * @param taskChain 完成任务的连锁
     */
    public static void completeTask(String userId, final TaskInfoBean.DataBean taskBean, final int taskChain, final TaskCallback callback) {

        // When offline, the callback is never called, so a caller waiting on it gets no result for
        // this task.
        if (DeviceInfo2.isOnline() == false) {
            return;
        }

        ParamRequestSpec requestSpec = new ParamRequestSpec(
                UrlManager.BookApiUrl.completeTask().getDomainName(), 1) {
            @Override
            public String getPath() {
                return UrlManager.BookApiUrl.completeTask().getRequestAddress();
            }

            @Override
            public Map<String, String> getExtraParams() {
                Map<String, String> map = new HashMap<>();
                map.put("uid", userId);
                map.put("taskId", "" + taskBean.getId());

                map.put("appname", "xmd");
                return map;
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

        };

        AppApiRequest appApiRequest = new AppApiRequest<>(String.class, new ResponseCallback<String>() {

            @Override
            public void onResponse(String response, RequestDataException exception) {

                String responseObject = response;
                if (!TextUtils.isEmpty(responseObject)) {

                    try {
                        JSONObject jsonObject = new JSONObject(responseObject);
                        int code = jsonObject.optInt("code");
                        // The task is marked finished locally before getFirstUnfinishedTask runs,
                        // so the callback receives the next task, not this one.
                        if (code == 0) {
                            JSONObject dataObj = new JSONObject(jsonObject.getJSONObject("data").toString());
                            int userIntegral = dataObj.optInt("userIntegral");
                            int addIntegral = dataObj.optInt("addIntegral");

                            String taskTips = null;
                            if (taskBean.getId() == 10) {
                                taskTips = String.format(GlobalApp.getInstance().getResources().getString(R.string.txt_newuser_read_task), taskBean.getTaskNum() + "", addIntegral + "");
                            } else {
                                taskTips = String.format(GlobalApp.getInstance().getResources().getString(R.string.txt_read_task), taskBean.getTaskNum() + "", addIntegral + "");
                            }

                            LogUtil.d(TAG, "w完成任务--->>>###" + taskBean.getTaskName());


                            markTaskFinished(2, taskBean.getId());

                            // The toast shows only for taskChain 0. claimReadTasks always passes
                            // its batch count, which is at least 1, so batch claims never toast
                            // per task.
                            if (taskChain == 0) {
                                IntegralToast.show(taskTips, addIntegral + "");
                            }

                            if (callback != null) {

                                callback.onResult(taskChain, getFirstUnfinishedTask());
                            }
                        } else if (code == 1003) {

                            // Code 1003 updates the local file the same way as success, but
                            // without a toast.
                            markTaskFinished(2, taskBean.getId());

                            if (callback != null) {
                                callback.onResult(taskChain, getFirstUnfinishedTask());
                            }

                        } else {
                            // Any other code, a parse failure or an empty response still calls
                            // back so the caller can refresh. The local file stays unchanged.
                            if (callback != null) {
                                callback.onResult(taskChain, getFirstUnfinishedTask());
                            }
                        }


                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onResult(taskChain, getFirstUnfinishedTask());
                        }
                    }

                } else {
                    if (callback != null) {
                        callback.onResult(taskChain, getFirstUnfinishedTask());
                    }

                }


            }
        }, requestSpec);

        // 5000 ms timeout and zero retries, so each call sends the claim at most once.
        appApiRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0F));
        NetworkApi.executeTask(appApiRequest);

    }


    /**
     * 今日阅读时间。
     */
    public static int getTodayReadMinutes() {
        AccountData user = GlobalApp.getInstance().getCurrentUser();

        if (user != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String dateStr = sdf.format(new Date());

            String path = GlobalConstants.READ_TASK_PATH_PREFIX + dateStr + user.getId();

            String tasksJson = FileTotalUtils.getInstance().readFile(path, "utf-8");

            if (TextUtils.isEmpty(tasksJson)) {
                return 0;
            }

            java.lang.reflect.Type type = new TypeToken<List<TaskInfoBean.DataBean>>() {
            }.getType();

            List<TaskInfoBean.DataBean> listTask = com.ixneren.dbservice.common.JsonUtils.fromJson(tasksJson, type);

            if (listTask != null && !listTask.isEmpty()) {

                TaskInfoBean.DataBean taskInfo = null;

                for (int i = 0; i < listTask.size(); i++) {
                    if (listTask.get(i).getType() == 1) {
                        taskInfo = listTask.get(i);
                        break;
                    }
                }

                if (taskInfo != null) {
                    // Truncates to whole minutes, e.g. 150000 ms / 60000 = 2.
                    return (int) (taskInfo.getReadtime() / (1000 * 60));
                } else {
                    return 0;
                }

            }
        }


        return 0;
    }

    /**
     * 领取阅读任务。
     */
    public static boolean claimReadTasks(int progress, TaskCallback callback) {
        AccountData user = GlobalApp.getInstance().getCurrentUser();

        if (user != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String dateStr = sdf.format(new Date());

            String path = GlobalConstants.READ_TASK_PATH_PREFIX + dateStr + user.getId();

            String tasksJson = FileTotalUtils.getInstance().readFile(path, "utf-8");

            if (TextUtils.isEmpty(tasksJson)) {
                return false;
            }

            java.lang.reflect.Type type = new TypeToken<List<TaskInfoBean.DataBean>>() {
            }.getType();

            List<TaskInfoBean.DataBean> listTask = com.ixneren.dbservice.common.JsonUtils.fromJson(tasksJson, type);

            if (listTask != null && !listTask.isEmpty()) {
                Collections.sort(listTask, new Comparator<TaskInfoBean.DataBean>() {
                    @Override
                    public int compare(TaskInfoBean.DataBean o1, TaskInfoBean.DataBean o2) {
                        return o1.getTaskNum() - o2.getTaskNum();
                    }
                });

                if (listTask != null && !listTask.isEmpty()) {

                    int chainCount = 0;

                    List<TaskInfoBean.DataBean> taskList = new ArrayList<>();

                    for (int i = 0; i < listTask.size(); i++) {

                        TaskInfoBean.DataBean dataBean = listTask.get(i);

                        // Picks every unfinished task whose threshold the progress has reached, of
                        // any type. E.g. progress 30 with taskNum 10, 30 and 60 picks two.
                        if (!dataBean.isFinishTash() && progress >= dataBean.getTaskNum()) {
                            chainCount++;
                            taskList.add(dataBean);
                        }
                    }

                    // The first callback carries the count and a null bean before any request
                    // starts. Each completeTask then calls back again with that same count.
                    if (callback != null) {
                        callback.onResult(chainCount, null);
                    }

                    if (chainCount != 0) {
                        int cnt = chainCount;
                        for (int i = 0; i < cnt; i++) {
                            // Requests run independently. Each response re-reads and rewrites the
                            // file, so results may arrive in any order.
                            completeTask(user.getId() + "", taskList.get(i), chainCount, callback);
                        }
                        return true;
                    }


                }
            }
        }
        return false;
    }


    public interface TaskCallback {

        public void onResult(int chainCount, TaskInfoBean.DataBean bean);
    }

}
}
