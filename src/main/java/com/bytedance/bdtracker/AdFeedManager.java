/*
 * Contract for a feed ad manager. loadAd and loadNextAd fetch an ad for a code id and a size, and
 * report the result through FeedAdLoadListener. The show and bind methods then attach an already
 * loaded ad to a reading page, a side banner, a text strip or any given view, and send events to
 * the listener passed in. It extends CachedAdManager, so an instance can be cached on the app
 * object.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 信息流广告管理：加载，并把已加载的广告绑定到各种页面样式
 */
public interface AdFeedManager extends CachedAdManager {

    void loadAd(Activity context, String sdkCodeId, int width, int height, FeedAdLoadListener listener);

    void loadNextAd(Activity context, String sdkCodeId, int width, int height, FeedAdLoadListener listener);

    void showPageAd(ViewGroup container, View siftView, View sideTitleView, View sideDescView, View nextChapterView, View nextPageLineView, TtAdEventListener listener);

    void bindPageAd(ViewGroup container, View siftView, View sideTitleView, View sideDescView, View nextChapterView, View nextPageLineView, TtAdEventListener listener);

    void bindAdView(Activity context, View adContainer, View adView, ViewGroup pageView, TtAdEventListener listener);

    void showSideBanner(View context, View sideBar, SideBannerListener listener);

    void bindTextAd(Activity context, View container, TextView bottomTextView, TextView topTextView, View spaceView, ViewGroup adContainer, TtAdEventListener listener);
}
