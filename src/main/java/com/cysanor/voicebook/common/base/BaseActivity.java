/*
 * Base screen for the app's MVP activities. onCreate sets the subclass layout, makes the status
 * bar translucent, creates a night-mode helper, binds ButterKnife views, creates the presenter and
 * adds a floating play entry, then hands over to initData. onResume and onPause pair up three
 * things: the entry's animation, the night-mode helper, and a network listener that is registered
 * only while the activity is in the foreground. When the network moves from wifi to mobile, the
 * listener pauses all downloads if any download is in state 1. onDestroy and finish release the
 * presenter, the bindings, the entry and the night helper.
 */
package com.cysanor.voicebook.common.base;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bytedance.bdtracker.LogUtil;
import com.example.voicebook.R;
import com.cysanor.voicebook.common.swipe.SwipeBackActivity;
import com.cysanor.voicebook.common.util.ActivityNightHelperNew;
import com.cysanor.voicebook.common.util.AndroidUtils;
import com.ixneren.reader.ui.util.StatusBarUtils2;
import com.cysanor.voicebook.common.voice.PlayEntranceView;
import com.cysanor.voicebook.player.manager.NetWorkStateReceiver;
import com.cysanor.voicebook.voicebook.download.dialog.DownloadDialog;
import com.cysanor.voicebook.voicebook.downloadmanager.DownloadInfo;
import com.cysanor.voicebook.voicebook.downloadmanager.DownloadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseActivity<P extends BasePresenter> extends SwipeBackActivity{

    /**
     * Created in onCreate by onCreatePresenter unless it is already set, and detached and nulled
     * in onDestroy, so it is null before onCreate and after onDestroy.
     */
    protected P mPresenter;

    /**
     * Kept from ButterKnife.bind so that onDestroy can unbind the views.
     */
    private Unbinder unBinder;

    protected ActivityNightHelperNew mNightHelper;
    /**
     * Set to this activity in onCreate; the network listener uses it to reach the DownloadManager.
     */
    private Context mContext;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout must be set before ButterKnife.bind and initSuspension, because they look up
        // views in it and add to android.R.id.content.
        setContentView(getLayout());

        if (shouldStatusBarTranslucent()) {
            StatusBarUtils2.setTranslucentStatusBar(this);   //透明状态栏
        }

        mNightHelper = ActivityNightHelperNew.create(this, allowNightMode());//BaseActivity一旦实现了夜间模式，子类自动实现夜间模式  分子类因为特殊原因不实现夜间模式

        // 初始化黄油刀控件绑定框架
        unBinder = ButterKnife.bind(this);
        // presenter
        if(mPresenter == null) {
            // Made before initData so subclasses can use the presenter there; a presenter assigned
            // earlier is kept.
            mPresenter = onCreatePresenter();
        }

        // Runs after binding and presenter setup but before initData, so the floating entry is
        // already in the view tree when the subclass initializes.
        initSuspension(getIsSuspension());

        initData();
    }

    /**
     *
     * 添加悬浮播放入口
     */
    private void initSuspension(boolean isSuspension){
        // Subclasses opt out by overriding getIsSuspension to return false, which leaves
        // entranceView null; onResume, onPause and onDestroy check for that.
        if(!isSuspension)
            return;

        ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);

        // Each size is converted from dp with AndroidUtils.dpToPx and truncated to whole pixels: a
        // 64 dp square, 105 dp from the bottom and 14 dp from the left.
        int suspensionWidth = (int) AndroidUtils.dpToPx(this, 64f);
        int suntooth = (int) AndroidUtils.dpToPx(this, 105f);
        int sunleft = (int) AndroidUtils.dpToPx(this, 14f);

        entranceView = new PlayEntranceView(this);
        entranceView.setPft(getPft());

        FrameLayout.LayoutParams entranceParams = new FrameLayout.LayoutParams(suspensionWidth, suspensionWidth);
        // With only BOTTOM set, the FrameLayout content view puts the entry in the bottom-left
        // corner, and the margins then offset it.
        entranceParams.gravity = Gravity.BOTTOM;
        entranceParams.bottomMargin = suntooth;
        entranceParams.leftMargin = sunleft;

        contentView.addView(entranceView, entranceParams);
        entranceView.setPft(getPft());
    }

    /**
     * 是否需要初始化悬浮播放入口
     */
    public boolean getIsSuspension(){
        return  true; //默认继承BaseActivity的Activity都添加悬浮播放入口
    }

    /**
     * 设置布局文件id
     */
    public abstract int getLayout();

    /**
     * 初始化界面
     */
    public abstract void initData();

    /**
     * 创建presenter
     */
    public abstract P onCreatePresenter();

    private PlayEntranceView entranceView;

    @Override
    public void onResume() {
        // The entry animates only while the activity is visible; onPause pauses it again.
        if(entranceView != null)
            entranceView.resumeAnimation();
        super.onResume();
        if (mNightHelper != null) {
            mNightHelper.applyNightMode();
        }

        // Registering here and removing in onPause means only the foreground activity reacts to
        // network changes, even though every BaseActivity holds its own listener.
        registerReceiver();
    }

    @Override
    public void onPause() {
        if(entranceView != null)
            entranceView.pauseAnimation();
        super.onPause();
        // Unlike onResume, which applies night mode whenever the helper exists, the pause hook
        // runs only when night mode is allowed.
        if (mNightHelper != null && allowNightMode()) {
            mNightHelper.onAttached();
        }
        unregisterReceiver();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Both memory callbacks forward to Glide so that its in-memory image cache shrinks when
        // the system asks.
        Glide.get(this).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Glide.get(this).trimMemory(level);
    }

    @Override
    protected void onDestroy() {
        // 关闭presenter
        if(mPresenter != null) {
            // Detaching clears the presenter's view and model references before the activity drops
            // the presenter.
            mPresenter.detachView();
            mPresenter = null;
        }

        if(entranceView != null)
            entranceView.dismiss();

        if (unBinder != null) {
            unBinder.unbind();
        }

        // finish may already have released the helper and set it to null; the null check keeps
        // release from running twice.
        if (mNightHelper != null && allowNightMode()) {
            mNightHelper.release();
            mNightHelper = null;
        }

        super.onDestroy();
    }

    protected void overridePendingTransition() {
        // Default close animation; subclasses may override this method to change or drop it.
        overridePendingTransition(R.anim.anim_myself, R.anim.back_exit_voice);
    }

    @Override
    public void finish() {
        super.finish();
        if (mNightHelper != null && allowNightMode()) {
            mNightHelper.release();
            mNightHelper = null;
        }
        // Called right after super.finish so that the closing transition uses these animations.
        overridePendingTransition();
    }

    /**
     * 记得实现
     */
    protected String getPft() {
        // Default empty value passed to the floating entry through setPft; subclasses override it.
        return "";
    }


    /**
     * 允许使用白天或者夜晚背景,多数子类都需要 如果有特殊情况 子类里面选择不实现 true 表示 实现白天和夜晚模式  false表示不实现
     */
    protected boolean allowNightMode() {
        return true;
    }

    /**
     * @return 状态栏是否透明
     */
    protected boolean shouldStatusBarTranslucent() {
        return true;
    }


    /**
     * 运营商状态
     */

    private NetWorkStateReceiver.OnNetWorkChange home_onChange = new NetWorkStateReceiver.OnNetWorkChange() {
        // The receiver passes its wifi, mobile and no-network constants along with the previous
        // and current state, so each transition is found by comparing those values. An event
        // within 1000 ms of the last handled one is ignored. For example, after a handled event at
        // 5000 ms, one at 5600 ms returns early and one at 6100 ms is handled. time starts at 0,
        // so the first event passes.
        @Override
        public void onNetworkChanged(int netWorkStateWifi, int netWorkStateMobile, int NetWorkStateNetNone, int preNetState, int curNetState) {

            // wifi -> mobile 运营商
            // mobile -> wifi
            // 任何状态->无网络
            if (System.currentTimeMillis() - time < 1000) {
                return;
            }
            // Updated only when an event is handled, so the 1000 ms window counts from the last
            // handled event, not the last received one.
            time = System.currentTimeMillis();
            if (curNetState == NetWorkStateNetNone) {
                LogUtil.d("NetWorkStateReceiver", "没有网络");
            }
            if (curNetState == netWorkStateMobile && preNetState == netWorkStateWifi) {
                // downList is rebuilt from a snapshot of the downloading map; startAllDownload
                // later requires it to be non-empty.
                downList = new ArrayList<>();
                Map<String, DownloadInfo> map = DownloadManager.getInstance(mContext).getDownloadingMap();
                for (String key : map.keySet()) {
                    downList.add(map.get(key));
                }
                if (downList.size() > 0) {
                    boolean flag = false;
                    for (int i = 0; i < downList.size(); i++) {
                        // One entry in state 1 is enough to pause everything; if no entry is in
                        // that state, the handler returns without pausing.
                        if (downList.get(i).getDownloadState() == 1) {
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        return;
                    }

                    DownloadManager.getInstance(mContext).pauseAll();
                }

            }
            if (curNetState == netWorkStateWifi && preNetState == netWorkStateMobile) {
                LogUtil.d("NetWorkStateReceiver", "从移动网络切换到wifi网络");

            }
        }
    };

    /**
     * Time in ms of the last handled network event; it stays 0 until the first one.
     */
    private long time;

    private void registerReceiver() {
        NetWorkStateReceiver.getInstance().addListener(home_onChange);

    }

    private void unregisterReceiver() {
        NetWorkStateReceiver.getInstance().removeListener(home_onChange);
    }


    private DownloadDialog mDialog;

    /**
     * Builds the prompt about downloading on a non-wifi network; confirming calls startAllDownload
     * with the given context, and the cancel button gets no listener.
     */
    private void showDownLoadDialog(final Context context) {
        mDialog = DownloadDialog.newInstance();
        mDialog.setTitle("当前使用的不是WIFI网络");
        mDialog.setContent("是否继续下载？");
        mDialog.setCancelAction("否", null);
        mDialog.setConfirmAction("是", new DownloadDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm() {
                startAllDownload(context);
            }
        });
    }

    private List<DownloadInfo> downList;

    /**
     * 全部开始
     */
    private void startAllDownload(Context context) {
        // Proceeds only after the wifi-to-mobile handler has filled downList with at least one
        // entry; the list is then refreshed from the current downloading map before anything
        // restarts.
        if (downList == null || downList.size() == 0) {
            return;
        }
        downList = new ArrayList<>();
        Map<String, DownloadInfo> map = DownloadManager.getInstance(mContext).getDownloadingMap();
        for (String key : map.keySet()) {
            downList.add(map.get(key));
        }
        for (DownloadInfo downloadInfo : downList) {
            // Entries in state 2 or 5 are restarted by url and target url; entries in any other
            // state are left as they are.
            if (downloadInfo.getDownloadState() == 2 || downloadInfo.getDownloadState() == 5) {
                DownloadManager.getInstance(context).startDownload(downloadInfo.getUrl(), downloadInfo.getTargetUrl());
            }
        }

    }

    public String[] getIsInspectionPermissions() {
        // Returns null by default; subclasses override it.
        return null;
    }

    private AlertDialog mAlertDialog;
}
