/*
 * Requests one Baidu native feed ad and renders the first response through the inherited
 * showFeedStyle(...) path. The ad field comes from AdManager, with a string resource used when it
 * is empty. The outcome drives both result reporting and the AdCarouselTimer: a loaded ad goes to
 * onLoaded, while an empty or failed response goes to loadNext. Closing the landing page clears
 * the ad.
 */
package com.ads.insert.adInsertAction;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.bytedance.bdtracker.BaiduInsertActionBase;
import com.bytedance.bdtracker.AdCarouselTimer;
import com.bytedance.bdtracker.Clearable;
import com.ixneren.ads.AdManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.utils.AdUtils;
import com.ixneren.ads.view.AdRelativeLayout;
import com.mianfeia.book.R;

import java.util.List;

/**
 * 百度自渲染插屏
 */

public class BaiduFeedInsertAction extends BaiduInsertActionBase {

    public BaiduFeedInsertAction(Activity mActivity, String mAdvId, RelativeLayout mMainLayout, AdRelativeLayout mImageLayout, ImageView mImageClose) {
        super(mActivity, mAdvId, mMainLayout, mImageLayout, mImageClose);
    }

    @Override
    public void action(final AdvertData advertData, final Clearable clearable, final AdCarouselTimer timer) {
        String adField = AdManager.getAdField(advertData.getSdkId(),advertData.getAdvId());
        if (adField.isEmpty()) {
            adField = mActivity.getString(R.string.baidu_feeds_znyx_id);
        }
        AdUtils.logRequestByDynamicCode(advertData.getAdvId(), advertData.getSdkId(), adField, "默认");
        // Any BaiduNative left in the inherited baiduNative field by an earlier action(...) call
        // is destroyed first, so each instance holds at most one live request.
        if (this.baiduNative != null) {
            this.baiduNative.destroy();
            this.baiduNative = null;
        }
        this.baiduNative = new BaiduNative(mActivity, adField, new BaiduNative.FeedLpCloseListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                // Callbacks that arrive after the activity has finished are dropped, so no views
                // are touched and the timer is left alone.
                if (mActivity == null || mActivity.isFinishing())
                    return;
                if (list == null || list.isEmpty()) {
                    // An empty or null list is reported as errortype:2, kept apart from SDK
                    // failures (errortype:1), and the carousel moves on to the next ad.
                    reportShowResult(null, null, true, advertData, 0, "errortype:2", "sdkre:0");
                    AdUtils.logSdkResponse(mAdvId, advertData.getSdkId(), 2, "");
                    timer.loadNext();
                    return;
                }
                // Only the first response is used; any further entries in the list are ignored.
                timer.onLoaded(list.get(0));
                showFeedStyle(list.get(0), advertData, clearable);
            }

            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                reportShowResult(null, null, true, advertData, 0, "errortype:1", "sdkre:0");
                timer.loadNext();
                AdUtils.logSdkResponse(advertData.getAdvId(), advertData.getSdkId(), 1, nativeErrorCode.name());
            }


            @Override
            public void onAdClick(NativeResponse nativeResponse) {


            }

            @Override
            public void onLpClosed() {
                if (clearable != null)
                    clearable.clear();
            }
        });
        // The request is built and sent on every action(...) call; its results arrive only through
        // the listener above.
        RequestParameters requestParameters = new RequestParameters.Builder().
                downloadAppConfirmPolicy(1).build();
        this.baiduNative.makeRequest(requestParameters);
    }
}
