/*
 * Adapts the feed helper to AdFeedManager. loadAd and loadNextAd create the helper on first use;
 * loadAd calls its feed loader and loadNextAd its banner loader. The show and bind methods use
 * feedsUtil directly, so one of the load methods must run first, otherwise they throw
 * NullPointerException.
 */
package com.ixretra.ttadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixretra.ttadsdk.adUtil.AdFeedsShowTTUtil;
import com.bytedance.bdtracker.AdFeedManager;
import com.bytedance.bdtracker.FeedAdLoadListener;
import com.bytedance.bdtracker.SideBannerListener;
import com.bytedance.bdtracker.TtAdEventListener;

public class TTFeedsAdManager implements AdFeedManager {

    /**
     * Public and null until the first load; each later call reuses this one helper.
     */
    public AdFeedsShowTTUtil feedsUtil;

    @Override
    public void loadAd(Activity context, String sdkCodeId, int width, int height, FeedAdLoadListener adLoaderAcc) {
        if(null == feedsUtil){
            feedsUtil = new AdFeedsShowTTUtil();
        }
        feedsUtil.loadFeedAd(context,sdkCodeId,width,height,adLoaderAcc);
    }

    @Override
    public void loadNextAd(Activity context, String sdkCodeId, int width, int height, FeedAdLoadListener adLoaderAcc) {
        if(null == feedsUtil){
            feedsUtil = new AdFeedsShowTTUtil();
        }
        // Unlike loadAd, this goes through the helper's banner loader, with the same arguments.
        feedsUtil.loadBannerAd(context,sdkCodeId,width,height,adLoaderAcc);
    }

    @Override
    public void showPageAd(ViewGroup container, View siftView, View sideTitleView, View sideDescView, View nextChapterView, View nextPageLineView, TtAdEventListener adEventListener) {
        // showPageAd binds the image-style feed view, while bindPageAd below binds the icon-style
        // view into the same set of page views.
        feedsUtil.bindImageFeedAdView(container,siftView,sideTitleView,sideDescView,nextChapterView,nextPageLineView,adEventListener);
    }

    @Override
    public void bindPageAd(ViewGroup container, View siftView, View sideTitleView, View sideDescView, View nextChapterView, View nextPageLineView, TtAdEventListener adEventListener) {
        feedsUtil.bindIconFeedAdView(container,siftView,sideTitleView,sideDescView,nextChapterView,nextPageLineView,adEventListener);
    }

    @Override
    public void bindAdView(Activity context,View adContainer, View adView, ViewGroup pageView, TtAdEventListener adEventListener) {
        // Binds the icon-only variant into the given container and page view.
        feedsUtil.bindIconOnlyFeedAdView(context, adContainer, adView, pageView, adEventListener);
    }

    @Override
    public void showSideBanner(View context, View sideBar, SideBannerListener adLoaderBanner) {
        // Binds the banner ad into the side bar and reports through the SideBannerListener.
        feedsUtil.bindBannerAdView(context,sideBar,adLoaderBanner);
    }

    @Override
    public void bindTextAd(Activity context, View container, TextView bottomTextView, TextView topTextView, View spaceView, ViewGroup adContainer, TtAdEventListener adListener) {
        feedsUtil.bindTextFeedAdView(context,container,bottomTextView,topTextView,spaceView,adContainer,adListener);
    }
}
