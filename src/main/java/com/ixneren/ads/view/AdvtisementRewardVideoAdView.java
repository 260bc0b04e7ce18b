/*
 * Provides a reward-video entrance for the reader screen. An AdvertData event for adId fills
 * currentAd and puts the ad-free minutes in the button text. A button click goes through
 * requestReward, which may ask for confirmation off Wi-Fi, before showRewardAd loads the video
 * through a VideoAdManager taken from the app's object cache. The listener callbacks report shows,
 * clicks and failures, and on completion store the reward time and state in ReadSettings and
 * AppPrefs. The context is cast to ReadActivity for loading views and event logging, and
 * canShowReward and cancelLoading read the adPlaying flag the listener keeps.
 */
package com.ixneren.ads.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bytedance.bdtracker.RewardVideoListener;
import com.bytedance.bdtracker.VideoAdManager;
import com.ixneren.ads.AdManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.utils.AdUtils;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.dialog.RewardVideoAdDialog;
import com.ixneren.reader.ui.util.AppPrefs;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;

import java.util.ArrayList;
import java.util.List;

public class AdvtisementRewardVideoAdView extends AdvtisementBaseView implements View.OnClickListener {
    /**
     * Ad-free minutes from the current ad. It is shown on the button, passed to the rules dialog,
     * and turned into milliseconds on completion, e.g. 30 becomes 1,800,000.
     */
    public int shieldAdTime;
    private TextView loadButton;
    private TextView rulesButton;
    private AdvertData currentAd;
    private View rootView;
    /**
     * Ad ids collected for failure reports; they are passed with reportCount to
     * AdUtils.reportAdLoadFailures.
     */
    private List<String> reportedAdIds;
    /**
     * Flag set by showRewardAd and stored in ReadSettings when the video completes.
     */
    private boolean shelfMode;
    private String sourcePageId;
    private String sourcePageName;
    private VideoAdManager ttVideoManager;
    /**
     * trackAdEvent toggles it between 0 and 1; a failure report or a successful load resets it to
     * 0.
     */
    private int reportCount;
    /**
     * True only between onVideoCached and the next error, completion or close.
     */
    private boolean adPlaying;

    protected AdvtisementRewardVideoAdView(Context context) {
        super(context);
    }

    public AdvtisementRewardVideoAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvtisementRewardVideoAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.reward_ad_layout, this, true);
        loadButton = (TextView) rootView.findViewById(R.id.txt_reward_ad_load);
        loadButton.setOnClickListener(this);
        rulesButton = (TextView) rootView.findViewById(R.id.txt_reward_ad_rules);
        // Underlines the rules link text.
        rulesButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        rulesButton.getPaint().setAntiAlias(true);
        rulesButton.setOnClickListener(this);
        reportedAdIds = new ArrayList<>();
        // adStateManager is inherited. It holds the reward values that canShowReward reads and
        // that completion writes.
        adStateManager = AppPrefs.getInstance();
    }

    @Override
    protected void onRelease() {

    }

    public AdvertData getData() {
        return currentAd;
    }

    @Override
    protected void onPauseAd() {

    }

    @Override
    protected void onResumeAd() {

    }

    @Override
    public void onEventMainThread(AdvertData data) {
        if (((Activity) context).isFinishing()) {
            return;
        }
        if (data != null && !TextUtils.isEmpty(data.getAdvId()) &&
                data.getAdvId().equals(adId)) {
            // Only a visible ad with its entrance shown replaces currentAd; other ads leave the
            // previous one in place.
            if (data.isVisiable() && data.isEntranceShow()) {
                currentAd = data;
                shieldAdTime = data.getShieldAdTime();
                loadButton.setText(context.getString(R.string.ad_reward_alert, "" + shieldAdTime));
            }
        }
    }

    public void showRewardAd(boolean addTime) {
        shelfMode = addTime;
        ((ReadActivity) context).showLoading();
        // Hides the entrance while loading. The loading view is dismissed at once if there is no
        // usable ad or the activity is finishing.
        setVisibility(GONE);
        if (currentAd != null && currentAd.isVisiable() && !((Activity)context).isFinishing()) {
            loadTtVideoAd(currentAd);
        } else {
            ((ReadActivity) context).dismissLoading();
        }
    }

    /**
     * Called after a load error on Wi-Fi. The first error records the ad id and calls
     * AdManager.showAdIfAllowed for this slot. The next error sends a failure report with count 1
     * and the ids, then resets the count, so errors alternate between these two paths. currentAd
     * is cleared either way.
     */
    private void trackAdEvent(AdvertData data) {
        clearCurrentAd();
        if (reportCount == 0) {
            reportedAdIds.add("" + data.getAdId());
            AdManager.showAdIfAllowed(adId, data.getId());
            reportCount++;
        } else {
            AdUtils.reportAdLoadFailures(data.getSdkId(), data.getAdvId(), data.getAdId(),
                    reportCount, reportedAdIds);
            reportCount = 0;
        }
    }

    private void loadTtVideoAd(final AdvertData data) {
        String adId = AdManager.getAdField(data.getSdkId(), data.getAdvId());
        // fall back to the bundled code ids when none is configured
        if (adId.isEmpty()) {
            // The sdkId prefix picks the bundled id; any other prefix leaves it empty.
            if (data.getSdkId().startsWith("TT_VIDEO_SDK")) {
                adId = context.getString(R.string.ttsdk_reward_ad_id);
            } else if (data.getSdkId().startsWith("TT_EXPRESS")) {
                adId = context.getString(R.string.ttexpress_reward_ad_id);
            }
        }
        // Nothing is requested, and the loading ends, when there is no configured or bundled code
        // id, or when the object cache holds no manager.
        if (adId.isEmpty()) {
            ((ReadActivity) context).dismissLoading();
            return;
        }
        // Reads the manager under its class-name key. The field keeps it for cancelLoading.
        if (GlobalApp.getInstance().getObjectCache().containsKey("com.ixretra.ttadsdk.TTVideoAdManager")) {
            ttVideoManager = (VideoAdManager) GlobalApp.getInstance().getObjectCache().get("com.ixretra.ttadsdk.TTVideoAdManager");
            AdUtils.logRequestByDynamicCode(data.getAdvId(), data.getSdkId(), adId, "默认");
            // Cleared before the request and set again only in onVideoCached(). cancelLoading and
            // canShowReward both depend on it.
            adPlaying = false;
            ttVideoManager.loadRewardVideo((Activity) context, adId, new RewardVideoListener() {
                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {

                }

                @Override
                public void onAdError(int code, String message) {
                    // On an error the loading ends and a failure with the SDK message is reported;
                    // only on Wi-Fi does trackAdEvent follow.
                    adPlaying = false;
                    ((ReadActivity) context).dismissLoading();
                    reportAdResult(data, 0, "errortype:1", "sdkre:" + message);
                    if (DeviceInfo2.isWifiConnected()) {
                        trackAdEvent(data);
                    }
                }

                @Override
                public void onAdLoaded() {
                    // A successful load sends any pending failure count, resets it, and then shows
                    // the video at once.
                    AdUtils.reportAdLoadFailures(data.getSdkId(), data.getAdvId(), data.getAdId(),
                            reportCount, reportedAdIds);
                    reportCount = 0;
                    ttVideoManager.showRewardVideo();
                }

                @Override
                public void onVideoError() {

                }

                @Override
                public void onVideoComplete() {
                    adPlaying = false;
                    AdUtils.reportAdComplete((Activity) context, data.getAdvId(), data);
                    // Completion stores shelfMode in ReadSettings, the ad-free time in
                    // milliseconds, the completed flag, and calls resetRewardVideoAd. currentAd is
                    // then cleared, so canShowReward returns false until a new event arrives.
                    ReadSettings.getInstance().setAdReardState(shelfMode);
                    adStateManager.setRewardVideoAllTime(shieldAdTime * 60 * 1000);
                    adStateManager.setRewardAdPlayComplete(true);
                    adStateManager.resetRewardVideoAd();
                    clearCurrentAd();
                }

                @Override
                public void onAdClose() {
                    adPlaying = false;
                    clearCurrentAd();
                }

                @Override
                public void onAdClicked() {
                    AdUtils.reportAdClick((Activity) context, data.getAdvId(), data);
                }

                @Override
                public void onAdShow() {
                    // The loading view is dismissed only once the ad appears, not when it loads.
                    reportAdResult(data, 1);
                    ((ReadActivity) context).dismissLoading();
                }

                @Override
                public void onVideoCached() {
                    adPlaying = true;
                }
            });
        } else {
            ((ReadActivity) context).dismissLoading();
        }
    }

    public void cancelLoading() {
        // While adPlaying, closing is left to the manager's showRewardVideo(). Otherwise the loading view is
        // dismissed directly.
        if (ttVideoManager != null && adPlaying) {
            ttVideoManager.showRewardVideo();
        } else {
            ((ReadActivity) context).dismissLoading();
        }
    }

    public void clearCurrentAd() {
        currentAd = null;
    }

    public boolean canShowReward() {
        if (currentAd != null && currentAd.isVisiable() && currentAd.isEntranceShow()) {
            // Requires the ad's videoAdSet to be at most getRewardVideoAd(), and on Wi-Fi also a
            // cached video. E.g. a set of 3 with a stored 2 gives false; a set of 2 with a stored
            // 3 gives true off Wi-Fi.
            return currentAd.getVideoAdSet() <= adStateManager.getRewardVideoAd() &&
                    (!DeviceInfo2.isWifiConnected() || adPlaying);
        }
        return false;
    }

    public void recordPageView() {
        // The page source is kept for the dialogs opened by requestReward and the rules button.
        Pair<String, String> pair = ((ReadActivity) context).getPageSource();
        this.sourcePageId = pair.first;
        this.sourcePageName = pair.second;
        ((ReadActivity) context).logEvent("2044", "2-1");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        super.registerEventBus(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        super.unregisterEventBus(this);
        onRelease();
    }

    /**
     * Loading is not started on attach here, so callers trigger it through this method.
     */
    public void getAdData() {
        loadAdOnAttach();
    }

    public void requestReward(final boolean addTime) {
        ((ReadActivity) context).logEvent("2044", "1-1");
        // On Wi-Fi the video loads directly. Otherwise only an ad with netState 1 skips the
        // confirmation dialog, and the dialog's confirm loads it.
        if (DeviceInfo2.isWifiConnected()) {
            showRewardAd(addTime);
        } else {
            if (currentAd != null && currentAd.getNetState() == 1) {
                showRewardAd(addTime);
            } else {
                ((ReadActivity)context).logEvent("2048", "2-1");
                RewardVideoAdDialog.newInstance(1, new RewardVideoAdDialog.OnConfirmListener(){

                    @Override
                    public void onConfirm() {
                        ((ReadActivity)context).logEvent("2048", "1-1");
                        showRewardAd(addTime);
                    }
                }, sourcePageId, sourcePageName).show((Activity)context);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_reward_ad_load:
                requestReward(false);
                break;
            case R.id.txt_reward_ad_rules:
                ((ReadActivity) context).logEvent("2045", "1-1");
                RewardVideoAdDialog dialog = RewardVideoAdDialog.newInstance(3,
                        shieldAdTime, sourcePageId, sourcePageName);
                dialog.show((Activity) context);
                break;
        }
    }

    /**
     * state 1 reports a show. Any other value reports a failure, with the subtypes built into
     * extra JSON together with the ad id.
     */
    private void reportAdResult(AdvertData data, int state, String... subType) {
        if (data != null) {
            String message = AdUtils.buildExtraJson(data.getAdId(), subType);
            if (1 == state) {
                AdUtils.reportAdShow((Activity) context, data.getAdvId(), data);
            } else {
                AdUtils.reportAdFailWithReason(data, message);
            }
        }
    }
}
