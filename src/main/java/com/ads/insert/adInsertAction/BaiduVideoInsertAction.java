package com.ads.insert.adInsertAction;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.component.XNativeView;
import com.bytedance.bdtracker.BaiduInsertActionBase;
import com.bytedance.bdtracker.AdCarouselTimer;
import com.bytedance.bdtracker.Clearable;
import com.ixneren.ads.AdManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.utils.AdUtils;
import com.ixneren.ads.view.AdRelativeLayout;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;

import java.util.List;

/**
 * 百度Native动态混出
 */

public class BaiduVideoInsertAction extends BaiduInsertActionBase {

    public BaiduVideoInsertAction(Activity ctx, String advID, RelativeLayout mImageLayout, AdRelativeLayout mMainLayout, ImageView mCloseBtn) {
        super(ctx, advID, mImageLayout, mMainLayout, mCloseBtn);
    }

    @Override
    public void action(AdvertData adv, final Clearable timerAction, final AdCarouselTimer timer) {
        String adField = AdManager.getAdField(adv.getSdkId(),adv.getAdvId());
        if(adField.isEmpty()){//动态id混出为空
            adField = mActivity.getString(R.string.baidu_feeds_video_id);
        }
        AdUtils.logRequestByDynamicCode(adv.getAdvId(),adv.getSdkId(), adField,"");
        if (baiduNative != null) {
            baiduNative.destroy();
            baiduNative = null;
        }
        baiduNative = new BaiduNative(mActivity, adField, new BaiduNative.FeedLpCloseListener() {


            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                if (mActivity != null && !mActivity.isFinishing()) {
                    if (mImageLayout.getChildCount() > 0) {
                        mImageLayout.removeAllViews();
                    }
                    if (list != null && list.size() > 0) {
                        NativeResponse response = list.get(0);
                        ViewGroup adView = (ViewGroup) LayoutInflater.from(mActivity).inflate(com.cysanor.player.R.layout.adv_bd_video_view, null);

                        mMainLayout.setVisibility(View.VISIBLE);

                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (DeviceInfo2.getScreenSize().first*9*1.0f/16));
                        mImageLayout.setLayoutParams(layoutParams);

                        mImageLayout.removeAllViews();
                        mImageLayout.addView(adView);
                        mImageLayout.postInvalidate();

                        XNativeView videoview = adView.findViewById(com.cysanor.player.R.id.videoview);
                        videoview.setNativeViewClickListener(new XNativeView.INativeViewClickListener() {

                            @Override
                            public void onNativeViewClick(XNativeView view) {
                                Log.e(TAG, "当前播放的视频组件是=" + view);
                            }
                        });

                        videoview.setNativeItem(response);
                        videoview.render();
                        reportShowResult(response, adView, true, adv, 1);
                    } else {
                        timer.loadNext();
                        reportShowResult(null, null, true, adv, 0, "errortype:2", "");
                    }
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {

                reportShowResult(null, null, true, adv, 0, "errortype:2", "");
                timer.loadNext();
            }


            @Override
            public void onAdClick(NativeResponse nativeResponse) {
                if (mActivity != null && !mActivity.isFinishing()) {
                    AdUtils.reportAdClickWithParams(mActivity,mAdvId,adv,new String[]{"adType:VIDEO"});
                }
            }

            @Override
            public void onLpClosed() {
                if (timerAction != null) {
                    timerAction.clear();
                }
            }
        });
        RequestParameters requestParameters = new RequestParameters.Builder().downloadAppConfirmPolicy(1).build();
        baiduNative.makeRequest(requestParameters);
    }

    @Override
    public void onDestory() {
        super.onDestory();
    }
}
