package com.ixretra.ttadsdk.impl;

import com.bytedance.bdtracker.FeedAdLoadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;

/**
 * The members inherited from FeedAdLoadListener are kept, and this adds only the feed-ad success hook.
 */
public interface MzAdvFeedsCallBack extends FeedAdLoadListener {
    /**
     * 成功获取广告
     */
    void onFeedsAdLoad(TTFeedAd data);
}
