/*
 * getAdData sets loading and asks AdManager for the slot in adId. The answer comes back as an
 * AdvertData event, which counts only while loading and only for this slot. A visible result of
 * type 4 gets a reward-video code id and is loaded through the VideoAdManager kept in the app's
 * object cache. RewardListener shows the video once it loads and reports show, click and
 * completion. On completion it tells TaskCenterActivity to submit the reward. Every failure goes
 * through noVideo, which clears loading, shows a toast and hides the view. Events are received
 * only while the view is attached.
 */
package com.ixneren.ads.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.bytedance.bdtracker.RewardVideoListener;
import com.bytedance.bdtracker.VideoAdManager;
import com.ixneren.ads.AdManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.utils.AdUtils;
import com.ixneren.reader.ui.TaskCenterActivity;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ToastUtils;
import com.mianfeia.book.R;

/**
 * 任务中心"看视频领金币": 点任务后请求本广告位(布局里的 adId), 拿到穿山甲激励视频就播放,
 * 看完后让任务中心领取奖励; 没有视频时提示并收起.
 */
public class TaskRewardVideoAdView extends AdvtisementBaseView {
    private VideoAdManager videoManager;
    private boolean loading;

    public TaskRewardVideoAdView(Context context) {
        super(context);
    }

    public TaskRewardVideoAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        TextView loadingText = new TextView(context);
        loadingText.setGravity(Gravity.CENTER);
        loadingText.setText(R.string.ad_reward_loading);
        addView(loadingText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 请求本广告位的激励视频广告.
     */
    public void getAdData() {
        // Without a slot id nothing is requested and loading keeps its previous value.
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        loading = true;
        AdManager.requestAd(adId);
    }

    @Override
    public void onEventMainThread(AdvertData data) {
        // The loading check drops results that arrive after noVideo or onAdClose, or without a
        // getAdData first.
        if (context == null || data == null || !TextUtils.equals(adId, data.getAdvId()) || !loading) {
            return;
        }
        if (!data.isVisiable() || data.getAdType() != 4) {
            noVideo(data);
            return;
        }
        String codeId = AdManager.getAdField(data.getSdkId(), data.getAdvId());
        // When AdManager has no code id for this SDK and slot, the reward id from resources is
        // used.
        if (TextUtils.isEmpty(codeId)) {
            codeId = context.getString(R.string.ttsdk_reward_ad_id);
        }
        Object manager = GlobalApp.getInstance().getObjectCache().get(AdUtils.TT_VIDEO_AD_MANAGER_CLASS);
        // If the cache holds no VideoAdManager under that key, the video cannot be loaded, so this
        // fails like an empty result.
        if (!(manager instanceof VideoAdManager)) {
            noVideo(data);
            return;
        }
        videoManager = (VideoAdManager) manager;
        AdUtils.logRequestByDynamicCode(data.getAdvId(), data.getSdkId(), codeId, "默认");
        // The context is cast to Activity here and in the listener, so the view must be created
        // with an Activity context.
        videoManager.loadRewardVideo((Activity) context, codeId, new RewardListener(data));
    }

    private void noVideo(AdvertData data) {
        loading = false;
        // Only a visible result is reported as a failure; a hidden slot just shows the toast and
        // hides.
        if (data != null && data.isVisiable()) {
            AdUtils.reportAdFail(adId, data);
        }
        ToastUtils.showLong(R.string.ad_reward_no_video);
        setVisibility(GONE);
    }

    private class RewardListener implements RewardVideoListener {
        private final AdvertData data;

        RewardListener(AdvertData data) {
            this.data = data;
        }

        @Override
        public void onAdError(int code, String message) {
            AdUtils.logSdkResponse(data.getAdvId(), data.getSdkId(), 1, message);
            noVideo(data);
        }

        @Override
        public void onAdLoaded() {
            // onRelease nulls videoManager, so a load that finishes after release shows nothing.
            if (videoManager == null) {
                return;
            }
            videoManager.showRewardVideo();
        }

        @Override
        public void onVideoCached() {
        }

        @Override
        public void onAdShow() {
            AdUtils.reportAdShow((Activity) context, adId, data);
        }

        @Override
        public void onAdClicked() {
            AdUtils.reportAdClick((Activity) context, adId, data);
        }

        @Override
        public void onAdClose() {
            // Closing ends the flow whether or not the video finished. The reward is submitted
            // only from onVideoComplete.
            loading = false;
            setVisibility(GONE);
        }

        @Override
        public void onVideoComplete() {
            AdUtils.reportAdComplete((Activity) context, adId, data);
            // Outside TaskCenterActivity, completion is reported but no reward is submitted.
            if (context instanceof TaskCenterActivity) {
                ((TaskCenterActivity) context).submitTaskReward();
            }
        }

        @Override
        public void onVideoError() {
            noVideo(data);
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
        }
    }

    @Override
    protected void onRelease() {
        videoManager = null;
    }

    @Override
    protected void onPauseAd() {
    }

    @Override
    protected void onResumeAd() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows attachment, so a detached view gets no AdvertData events.
        super.registerEventBus(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        super.unregisterEventBus(this);
    }
}
