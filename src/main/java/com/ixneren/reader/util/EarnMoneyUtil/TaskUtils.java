package com.ixneren.reader.util.EarnMoneyUtil;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.bytedance.bdtracker.acx;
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

/**
 * Keeps today's earn-money task list per user as a JSON file named TASK_DIR +
 * "<yyyy-MM-dd><userId>". Every method here reads or rewrites that file as a whole.
 */
public class TaskUtils {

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

        String path = GlobalConstants.TASK_DIR + dateStr + userId;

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

        String path = GlobalConstants.TASK_DIR + time + userId;

        String str = com.ixneren.dbservice.common.JsonUtils.toJson(listRead);


        // The file is overwritten, not appended, so saving replaces any status and read time
        // already stored under that name.
        FileTotalUtils.getInstance().writeFile(new File(path), str, false);
    }


    /**
     * Returns the unfinished type 1 task with the smallest taskNum. Returns null when there is no
     * user, no file, no match or a parse error.
     */
    public static TaskInfoBean.DataBean getFirstUnfinishedTask() {

        AccountData user = GlobalApp.getInstance().getUser_2();

        if (user == null) {
            return null;
        }

        try {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String dateStr = sdf.format(new Date());

            String path = GlobalConstants.TASK_DIR + dateStr + user.getId();

            String str = FileTotalUtils.getInstance().readFile(path, "utf-8");

            acx.b(TAG, "获取阅读任务--->>>###" + str);

            if (TextUtils.isEmpty(str)) {
                return null;
            }

            java.lang.reflect.Type type = new TypeToken<List<TaskInfoBean.DataBean>>() {
            }.getType();

            List<TaskInfoBean.DataBean> listTask = com.ixneren.dbservice.common.JsonUtils.fromJson(str, type);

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

        AccountData user = GlobalApp.getInstance().getUser_2();

        if (user == null) {
            return;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = sdf.format(new Date());

        String path = GlobalConstants.TASK_DIR + dateStr + user.getId();

        String str = FileTotalUtils.getInstance().readFile(path, "utf-8");

        if (TextUtils.isEmpty(str)) {
            return;
        }

        java.lang.reflect.Type type2 = new TypeToken<List<TaskInfoBean.DataBean>>() {
        }.getType();

        List<TaskInfoBean.DataBean> listTask = com.ixneren.dbservice.common.JsonUtils.fromJson(str, type2);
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

        AccountData user = GlobalApp.getInstance().getUser_2();

        if (user == null) {
            return;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = sdf.format(new Date());

        String path = GlobalConstants.TASK_DIR + dateStr + user.getId();

        String str = FileTotalUtils.getInstance().readFile(path, "utf-8");

        if (TextUtils.isEmpty(str)) {
            return;
        }

        java.lang.reflect.Type type2 = new TypeToken<List<TaskInfoBean.DataBean>>() {
        }.getType();

        List<TaskInfoBean.DataBean> listTask = com.ixneren.dbservice.common.JsonUtils.fromJson(str, type2);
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

                            acx.b(TAG, "w完成任务--->>>###" + taskBean.getTaskName());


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
        AccountData user = GlobalApp.getInstance().getUser_2();

        if (user != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String dateStr = sdf.format(new Date());

            String path = GlobalConstants.TASK_DIR + dateStr + user.getId();

            String str = FileTotalUtils.getInstance().readFile(path, "utf-8");

            if (TextUtils.isEmpty(str)) {
                return 0;
            }

            java.lang.reflect.Type type = new TypeToken<List<TaskInfoBean.DataBean>>() {
            }.getType();

            List<TaskInfoBean.DataBean> listTask = com.ixneren.dbservice.common.JsonUtils.fromJson(str, type);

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
        AccountData user = GlobalApp.getInstance().getUser_2();

        if (user != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String dateStr = sdf.format(new Date());

            String path = GlobalConstants.TASK_DIR + dateStr + user.getId();

            String str = FileTotalUtils.getInstance().readFile(path, "utf-8");

            if (TextUtils.isEmpty(str)) {
                return false;
            }

            java.lang.reflect.Type type = new TypeToken<List<TaskInfoBean.DataBean>>() {
            }.getType();

            List<TaskInfoBean.DataBean> listTask = com.ixneren.dbservice.common.JsonUtils.fromJson(str, type);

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
