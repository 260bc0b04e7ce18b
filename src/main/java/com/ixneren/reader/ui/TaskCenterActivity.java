/*
 * Drives the task center screen, where signed-in users see their point balance and a list of
 * earning tasks, and can start a rewarded-video task. On every resume, and on a tap on the empty
 * view, it fires two independent requests: one for the point total and one for the task list. The
 * task list callback fills the adapter, swaps between the scroll view and the empty view, and on
 * the first load of this instance also rebuilds the day's task cache file and logs the task ids. A
 * task click stores the task id and loads a reward video. submitTaskReward later sends that stored
 * id with the user id and shows the points earned.
 */
package com.ixneren.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.bytedance.bdtracker.LogUtil;
import com.ixneren.ads.view.TaskRewardVideoAdView;
import com.ixneren.dbservice.entity.AccountData;
import com.ixneren.reader.index.adapter.TaskListAdapter;
import com.ixneren.reader.index.entity.TaskInfoBean;
import com.ixneren.reader.integral.IntegralRecordActivity;
import com.ixneren.reader.ui.dialog.TaskFinishDialog;
import com.ixneren.reader.ui.util.AppPrefs;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.ui.util.ScoreTextHelper;
import com.ixneren.reader.ui.view.EmptyView;
import com.ixneren.reader.ui.view.StartNewWebActivity;
import com.ixneren.reader.util.EarnMoneyUtil.TaskUtils;
import com.ixneren.reader.util.IntegralToast;
import com.ixneren.reader.util.MessageCenter;
import com.ixneren.readerapi.common.GlobalConstants;
import com.ixneren.readerapi.network.AppApiRequest;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.NetworkApi;
import com.ixneren.readerapi.network.request.ParamRequestSpec;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.network.request.ResponseCallback;
import com.ixneren.readerapi.utils.ACache;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.cysanor.freebook.common.utils.FileTotalUtils;
import com.mianfeia.book.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赚钱活动页面
 */

public class TaskCenterActivity extends AnalyticsSupportedActivity implements View.OnClickListener{
    /**
     * Content container; shown when tasks load and hidden whenever the empty state is shown, so
     * exactly one of it and emptyView is visible after a load.
     */
    private NestedScrollView scrollView;
    private EmptyView emptyView;
    private ACache cache;
    private Handler handler;
    private View statusView;
    private RecyclerView taskRecycler;
    private ImageView backImage;
    private TextView titleText;
    private TextView myTaskText;
    private TextView integralCountText;
    private Toolbar toolbar;
    private TextView rightTitleText;
    /**
     * Per-day, per-user flag store that records whether today's task cache file has been
     * generated; nulled in onDestroy.
     */
    private AppPrefs dailyTaskStore;
    /**
     * True until the first non-null task list response, so cache rebuilding and id logging run at
     * most once per activity instance.
     */
    private boolean isFirstLoad = true;
    private String dateString;
    private boolean resumed;
    /**
     * Id of the task most recently clicked; read later by submitTaskReward's request params, so a
     * reward can only be attributed after a click has set it.
     */
    private String currentTaskId;
    /**
     * Filled from the current user inside submitTaskReward just before the request is built.
     */
    private String userId;
    private List<TaskInfoBean.DataBean> tasks;
    private LinearLayoutManager layoutManager;
    private TaskRewardVideoAdView rewardVideoView;
    private TaskListAdapter taskAdapter;

    /**
     * Main-looper handler registered with MessageCenter; it holds the activity weakly so a queued
     * message cannot keep a finished activity alive.
     */
    private static class ActivityHandler extends Handler {
        private WeakReference<TaskCenterActivity> activityRef;

        public ActivityHandler(TaskCenterActivity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Bails out once the activity has been collected or the reference was never set.
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            TaskCenterActivity activity = activityRef.get();
            int msgId = msg.what;
        }
    }

    /*
     *任务列表项的顶部间距
     *
     */
    private class TaskItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int p = parent.getChildAdapterPosition(view);
            outRect.top = taskAdapter.needsTopOffset(p) ? DeviceInfo2.dpToPx(6) : 0;
        }
    }
    /*
     *布局异常时不崩溃的LinearLayoutManager
     *
     */
    private class SafeLayoutManager extends LinearLayoutManager {

        public SafeLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected boolean isCanSwipeBack() {
        return false;
    }

    @Override
    protected String getPtf() {
        // Page code reported to analytics; the same code is used in this screen's logEvent calls.
        return "2515";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_center);
        // The handler is created only if absent, then registered so MessageCenter can post to this
        // screen until onDestroy removes it.
        initSuspension();
        cache = ACache.get(this);
        if (handler == null) {
            handler = new ActivityHandler(this);
        }
        dailyTaskStore = AppPrefs.getInstance();
        MessageCenter.addHandler(handler);
        initViews();
    }
    private int retryCount;
    private void initViews() {
        statusView = findViewById(R.id.status_view);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) statusView.getLayoutParams();
        // Sizes the placeholder view to the status bar height so the content starts below it; the
        // params object is changed in place.
        params.height = DeviceInfo2.getStatusBarHeight();
        scrollView = findViewById(R.id.scrollview_);
        emptyView = findViewById(R.id.empty_view);
        taskRecycler = findViewById(R.id.recycle_task);
        toolbar = findViewById(R.id.my_integral_toolbar);
        // Lets the outer NestedScrollView do all scrolling, so the list scrolls with the header
        // instead of inside it.
        taskRecycler.setNestedScrollingEnabled(false);
        backImage = findViewById(R.id.img_back);
        titleText = findViewById(R.id.tv_title);
        rightTitleText = findViewById(R.id.tv_right_title);
        myTaskText = findViewById(R.id.txt_my_task);
        integralCountText = findViewById(R.id.txt_my_integral_count);
        titleText.setText(getResources().getString(R.string.txt_task_center));
        titleText.setTextColor(Color.WHITE);
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentLauncher.openIntegralShop(TaskCenterActivity.this);
            }
        });
        // The "my task" label and the point count both open the point record screen.
        myTaskText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TaskCenterActivity.this, IntegralRecordActivity.class));
            }
        });
        integralCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TaskCenterActivity.this, IntegralRecordActivity.class));
            }
        });
        // The adapter must exist before bindListeners runs, because bindListeners registers the
        // task click listener on it.
        layoutManager = new SafeLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        taskRecycler.addItemDecoration(new TaskItemDecoration());
        taskRecycler.setLayoutManager(layoutManager);
        taskAdapter = new TaskListAdapter(this);
        taskRecycler.setAdapter(taskAdapter);
        rewardVideoView = findViewById(R.id.adv_reward_video);
        bindListeners();
    }
    private void bindListeners() {
        // Retry path from the empty state: reloads both the point total and the task list, but
        // only when a user is signed in.
        emptyView.setOnClickListener(new EmptyView.EmptyViewClickListener() {
            @Override
            public void onEmptyViewClick(EmptyView.EmptyViewType type) {
                AccountData userData = GlobalApp.getInstance().getCurrentUser();
                if(userData != null){
                    loadIntegral(userData.getId() + "");
                    loadTaskList(userData.getId() + "");
                }

            }
        });
        taskAdapter.setOnTaskClickListener(new TaskListAdapter.OnTaskClickListener() {
            @Override
            public void onTaskClick(String id) {
                currentTaskId = id;
                // The reward view is made visible even offline; an ad is only requested when the
                // device is online.
                rewardVideoView.setVisibility(View.VISIBLE);
                if(DeviceInfo2.isOnline()&&rewardVideoView!=null){
                    rewardVideoView.getAdData();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (cache != null) {
            // Drops this cached entry on every resume, so it never outlives a return to this
            // screen.
            cache.remove("ACACHE_SEARCH_AY");
        }
        AccountData userData = GlobalApp.getInstance().getCurrentUser();
        // Reloads on every resume so points and task statuses reflect anything completed
        // elsewhere; with no signed-in user nothing is requested and the screen keeps its last
        // state.
        if(userData != null){
            loadIntegral(userData.getId() + "");
            loadTaskList(userData.getId() + "");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        // Unregisters and clears queued messages before nulling the handler; taskAdapter and
        // dailyTaskStore are nulled too, so a late task list callback takes its failure branch.
        MessageCenter.removeHandler(handler);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        taskAdapter = null;
        dailyTaskStore = null;
        super.onDestroy();
    }

    @Override
    public String getPageId() {
        return "MakeMoneyActivity";
    }

    private void placeholder() {}

    /**
     * 获取任务列表
     */
    private void loadTaskList(final String uid) {
        if (DeviceInfo2.isOnline()) {
            showLoading();
            NetworkApi.getTaskInfo(uid, new ResponseCallback<TaskInfoBean>() {
                @Override
                public void onResponse(TaskInfoBean response, RequestDataException error) {
                    dismissLoading();
                    // A null response, or a callback arriving after onDestroy has cleared the
                    // adapter or store, is shown as a network error and logged with an empty id
                    // list.
                    if (response == null || taskAdapter == null || dailyTaskStore == null) {
                        LogService.getInstance().logEvent("", "2515", "1-2", "");
                        showEmptyState(EmptyView.EmptyViewType.NET_ERR);
                        return;
                    }
                    if(isFirstLoad){
                        dateString = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                        boolean isCreated = dailyTaskStore.isReadTaskFlag(uid, dateString);//是否生成过任务缓存文件标记
                        File cacheFile = new File(GlobalConstants.READ_TASK_PATH_PREFIX + dateString + uid);
                        String strCmd = FileTotalUtils.getInstance().readFile(GlobalConstants.READ_TASK_PATH_PREFIX + dateString + uid, "utf-8");
                        // The cache is rebuilt when any check fails: today's flag is unset, the
                        // file for prefix + "yyyy-MM-dd" date + uid is missing, or its contents
                        // read as empty. Older task files for the user are deleted first and the
                        // flag is set before saving, so the flag is set even when the response has
                        // no data.
                        if (!isCreated || !cacheFile.exists() || TextUtils.isEmpty(strCmd)) {
                            TaskUtils.deleteTaskFile(uid);//清除之前的缓存任务文件
                            dailyTaskStore.setReadTaskFlag(uid, dateString, true);//标记为已经生成新的缓存任务文件
                            if (response.getData() != null) {
                                TaskUtils.saveTasks(uid, response.getData(), dateString);//将网络获取到的任务信息生成新的任务文件
                            }
                        }
                        // Joins task ids with commas and no trailing separator; ids 3, 7 and 9
                        // give "3,7,9". A null data list logs an empty string.
                        StringBuilder sb = new StringBuilder();
                        if (response.getData() != null) {
                            boolean done = false;
                            for ( TaskInfoBean.DataBean bean : response.getData()) {
                                if (done) {
                                    sb.append(",");
                                }
                                sb.append(bean.getId());
                                done = true;
                            }
                        }
                        LogService.getInstance().logEvent("", "2515", "1-2", sb.toString());
                    }
                    isFirstLoad = false;
                    emptyView.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                    tasks = response.getData();
                    // Only the first task with status 2 opens the finish dialog, showing its
                    // award; later status-2 tasks are ignored because of the break.
                    if (tasks != null && !tasks.isEmpty()) {
                        taskAdapter.setData(tasks);
                        for ( int i = 0; i < tasks.size(); i++) {
                            if (tasks.get(i).getStatus() == 2) {
                                TaskFinishDialog taskFinishDialog = TaskFinishDialog.newInstance(tasks.get(i).getAwardNum());
                                taskFinishDialog.showDialog(TaskCenterActivity.this);
                                break;
                            }
                        }
                    } else {
                        LogService.getInstance().logEvent("", "2515", "1-2", "");
                        showEmptyState(EmptyView.EmptyViewType.NO_DATA);
                    }
                }
            });

        } else {
            showEmptyState(EmptyView.EmptyViewType.NO_NET);
        }
    }

    /**
     * 展示定制的空白页面
     *
     * @param type {@link EmptyView.EmptyViewType}
     */
    public void showEmptyState(EmptyView.EmptyViewType type) {
        if (emptyView.getVisibility() == View.VISIBLE) {
            return;
        }
        emptyView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        if (type == EmptyView.EmptyViewType.NO_DATA) {
            emptyView.setIconTop(DeviceInfo2.dpToPx(200));
            emptyView.setEmptyInfo(type, R.drawable.icon_empty_data2, getString(R.string.txt_earn_integral_again), "");
        } else if (type == EmptyView.EmptyViewType.NO_NET) {
            emptyView.setIconTop(DeviceInfo2.dpToPx(200));
            // The no-network case keeps EmptyView's own content for that type; the other two set
            // an icon and text explicitly.
            emptyView.setEmptyType(type);
        } else {

            emptyView.setIconTop(DeviceInfo2.dpToPx(200));
            emptyView.setEmptyInfo(type, R.drawable.icon_empty_data2, "", "");
        }
    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId){
            case R.id.txt_get_gift:
                IntentLauncher.openIntegralShop(this);
                break;
            case R.id.txt_multiple_info:
                String urlString = UrlManager.getIntegralRulesUrl();
                Intent intent = new Intent(this, StartNewWebActivity.class);
                // The rules URL passes through getCommonUrl before being handed to the web screen
                // in the "url" extra.
                String tempUrl = UrlManager.getCommonUrl(urlString);
                intent.putExtra("url", tempUrl);
                startActivity(intent);
                break;
        }
    }
    /*
     *    获取当前积分
     */
    private void loadIntegral(final String uid){
        AppApiRequest<String> request = new AppApiRequest<String>(String.class, new ResponseCallback<String>() {
            @Override
            public void onResponse(String response, RequestDataException error) {
                LogUtil.d("ttttt",response);
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                try {
                    JSONObject responseJson = new JSONObject(response);
                    int code = responseJson.optInt("code");
                    if (code == 0) {
                        // optInt returns 0 when "data" is missing or not numeric, so a code-0
                        // reply without data shows 0.
                        int userIntegral = responseJson.optInt("data");
                        integralCountText.setText(userIntegral + "");
                        ScoreTextHelper.applyBebasFont(integralCountText);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new ParamRequestSpec(UrlManager.UrlConfig.userIntegralUrl().getDomainName(), 1) {
            @Override
            public String getPath() {
                return UrlManager.UrlConfig.userIntegralUrl().getRequestAddress();
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            public Map<String, String> getExtraParams() {
                Map<String, String> params = new HashMap<>();
                params.put("uid",uid);
                return params;
            }
        });
        // Volley policy: a 5000 ms first timeout, up to 3 retries, and a multiplier of 1, under
        // which Volley doubles the timeout after each retry.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 3, 1f));
        NetworkApi.executeTask(request);

    }

    /**
     * Claims the reward for currentTaskId when the device is online; offline it does nothing. If
     * no user is signed in, the uid from an earlier call is reused, or null if there was none.
     */
    public void submitTaskReward(){
        AccountData userData = GlobalApp.getInstance().getCurrentUser();
        if(userData!=null){
            userId = userData.getId()+"";
        }
        if(DeviceInfo2.isOnline()){
            AppApiRequest<String> request = new AppApiRequest<String>(String.class, new ResponseCallback<String>() {
                @Override
                public void onResponse(String response, RequestDataException error) {
                    LogUtil.d("TAG",response+"-----.>>>>>>");
                    if (TextUtils.isEmpty(response)) {
                        return;
                    }
                    try {
                        JSONObject responseJson = new JSONObject(response);
                        int code = responseJson.optInt("code");
                        if (code == 0) {
                            // getJSONObject throws when "data" is missing or not an object; the
                            // broad catch below absorbs that and leaves the UI unchanged.
                            JSONObject jsonObject = responseJson.getJSONObject("data");

                            JSONObject dataJson = new JSONObject(jsonObject.toString());
                            int userIntegral = dataJson.optInt("userIntegral");
                            int addIntegral = dataJson.optInt("addIntegral");
                            integralCountText.setText(userIntegral + "");
                            // With addIntegral 10 the toast text is "完成任务+10积分", and the count
                            // alone is passed as the second argument.
                            IntegralToast.show("完成任务+"+addIntegral+"积分",addIntegral+"");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new ParamRequestSpec(UrlManager.UrlConfig.taskRewardUrl().getDomainName(), 1) {
                @Override
                public String getPath() {
                    return UrlManager.UrlConfig.taskRewardUrl().getRequestAddress();
                }

                @Override
                public Map<String, String> getParams() {
                    return null;
                }

                @Override
                public Map<String, String> getExtraParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("uid",userId);
                    params.put("taskId",currentTaskId);
                    params.put("appname","xmd");
                    return params;
                }
            });
            // No retries, so one timed-out request is never re-sent, and the reward claim is sent
            // at most once per call.
            request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1f));
            NetworkApi.executeTask(request);
        }
    }

}
