/*
 * Manages two independent video helpers, one for insert videos and one for reward videos. Each is
 * created by its load method on first use. Its show method does nothing until that load has run.
 * destroy releases both helpers but keeps them in their fields, so later loads reuse them.
 */
package com.ixretra.ttadsdk;

import android.app.Activity;

import com.ixretra.ttadsdk.adUtil.AdVideoInsertTTUtil;
import com.ixretra.ttadsdk.adUtil.AdVideoRewardTTUtil;
import com.bytedance.bdtracker.InsertVideoListener;
import com.bytedance.bdtracker.RewardVideoListener;
import com.bytedance.bdtracker.VideoAdManager;

public class TTVideoAdManager implements VideoAdManager {

    private AdVideoInsertTTUtil insertUtil;
    private AdVideoRewardTTUtil rewardUtil;

    @Override
    public void loadInsertVideo(Activity context, String deviceId, InsertVideoListener adLoaderAch) {
        if(null == insertUtil){
            insertUtil = new AdVideoInsertTTUtil();
        }
        insertUtil.loadAd(context,deviceId,adLoaderAch);
    }

    @Override
    public void showInsertVideo() {
        if(null != insertUtil){
            // Called without an earlier loadInsertVideo, this branch is skipped and nothing is
            // shown.
            insertUtil.showAd();
        }
    }

    @Override
    public void loadRewardVideo(Activity context, String deviceId, RewardVideoListener adLoaderAcf) {
        if(null == rewardUtil){
            rewardUtil = new AdVideoRewardTTUtil();
        }
        rewardUtil.loadAd(context,deviceId,adLoaderAcf);
    }

    @Override
    public void showRewardVideo() {
        if(null != rewardUtil){
            rewardUtil.showAd();
        }
    }

    @Override
    public void destroy() {
        if(null != insertUtil){
            insertUtil.release();
        }
        if(null != rewardUtil){
            rewardUtil.release();
        }
    }
}
