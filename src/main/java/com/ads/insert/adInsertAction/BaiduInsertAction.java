/*
 * Requests one Baidu native ad and renders it either as a single large image in its own layout or
 * through the inherited feed renderer. action(...) picks the ad field, replaces any previous
 * BaiduNative, and routes the first response to showBigImageAd(...) or showFeedStyle(...); empty
 * lists and failures are reported and advance the AdCarouselTimer with loadNext.
 * showBigImageAd(...) inflates the view and loads the image with Universal Image Loader. It
 * reports a successful show only after fitBitmapIntoView(...) has sized the view and set the
 * bitmap. onDestory() releases the held request before the base cleanup runs.
 */
package com.ads.insert.adInsertAction;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.ixneren.reader.ui.IntentLauncher;
import com.ixneren.readerapi.utils.DensityUtils;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 百度插屏
 */
public class BaiduInsertAction extends BaiduInsertActionBase {
    /**
     * The current request object. It is replaced on every action(...) call and released in
     * onDestory().
     */
    private BaiduNative nativeAd;
    public BaiduInsertAction(Activity mActivity, String mAdvId, RelativeLayout mMainLayout, AdRelativeLayout mImageLayout, ImageView mImageClose) {
        super(mActivity, mAdvId, mMainLayout, mImageLayout, mImageClose);
    }

    /**
     * Requests one Baidu native ad. It is shown either as a large image or through the inherited
     * showFeedStyle(...) renderer, depending on whether the sdk id contains "BIG".
     */
    @Override
    public void action(final AdvertData advertData, final Clearable clearable, final AdCarouselTimer timer) {
        String adField = AdManager.getAdField(advertData.getSdkId(), advertData.getAdvId());
        // The fallback resource uses the same "BIG" test that later picks the renderer, so a large
        // placement gets the large default field.
        if (adField.isEmpty()) {
            if(advertData.getSdkId().contains("BIG")){
                adField = mActivity.getString(R.string.baidu_read_large_Insert_id);

            }else {
                adField = mActivity.getString(R.string.baidu_read_Insert_id);
            }
        }
        AdUtils.logRequestByDynamicCode(advertData.getAdvId(), advertData.getSdkId(), adField, "默认");
        // Destroying the previous request before creating a new one keeps a single live
        // BaiduNative per instance.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        nativeAd = new BaiduNative(mActivity, adField, new BaiduNative.BaiduNativeNetworkListener() {

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                // Late callbacks after the activity finishes are dropped without touching the
                // timer or the layouts.
                if (mActivity == null || mActivity.isFinishing()){
                    return;
                }
                if (list == null || list.isEmpty()) {
                    // An empty response counts as errortype:2 and moves the carousel on.
                    reportShowResult(null, null, true, advertData, 0, "errortype:2", "sdkre:0");
                    AdUtils.logSdkResponse(mAdvId, advertData.getSdkId(), 2, "");
                    timer.loadNext();
                    return;
                }
                timer.onLoaded(list.get(0));
                if(advertData.getSdkId().contains("BIG")){
                    showBigImageAd(list.get(0), advertData, clearable);
                }else {
                    showFeedStyle(list.get(0), advertData, clearable);
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                // Unlike the empty-list case, a failure passes false as the third argument and
                // puts the SDK error name in the sdkre field.
                reportShowResult(null, null, false, advertData, 0, "errortype:1", "sdkre:" + nativeErrorCode.name());
                timer.loadNext();
                AdUtils.logSdkResponse(advertData.getAdvId(), advertData.getSdkId(),1, nativeErrorCode.name());
            }
        });
        RequestParameters requestParameters = new RequestParameters.Builder().
                downloadAppConfirmPolicy(1).build();
        nativeAd.makeRequest(requestParameters);
    }

    private void showBigImageAd(final NativeResponse ad, final AdvertData data, final Clearable clearable) {
        // The view is inflated with mImageLayout as its parent for layout params but is not
        // attached; it is added explicitly once the old children are removed.
        final ViewGroup adview = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.adv_insert_baidu_big_layout, mImageLayout, false);
        mMainLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mImageLayout.setLayoutParams(layoutParams);
        mImageLayout.removeAllViews();
        mImageLayout.addView(adview);
        mImageLayout.postInvalidate();
        TextView adfrom = (TextView) adview.findViewById(R.id.txt_adv_source);
        adfrom.setText("百度");
        ImageView closeView = (ImageView) adview.findViewById(R.id.ad_close_view);
        final ImageView adImg = (ImageView) adview.findViewById(com.cysanor.player.R.id.adimg);
        adImg.setTag(ad.getImageUrl());
        ImageLoader.getInstance().displayImage(ad.getImageUrl(), adImg, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A failed image download is reported as a failed show with errortype:1.
                reportShowResult(ad, adview, true, data, 0, "errortype:1", "sdkre:0");
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The show counts as successful only if fitBitmapIntoView(...) accepted the
                // bitmap. A finishing activity, a missing main layout, an empty url or a recycled
                // bitmap leads to a failure report instead.
                boolean loadSuccess = fitBitmapIntoView(imageUri, view, loadedImage);
                if (loadSuccess)
                    reportShowResult(ad, adview, true, data, 1);
                else
                    reportShowResult(ad, adview, true, data, 0, "errortype:1", "sdkre:0");
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }

        });
        adview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is passed to the SDK first, then reported to the app's own tracking,
                // and finally the ad is cleared.
                ad.handleClick(v);
                AdUtils.reportAdClick(mActivity,mAdvId,data);
                if (clearable != null)
                    clearable.clear();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button opens the VIP center before clearing the ad, rather than only
                // dismissing it.
                IntentLauncher.openVipCenterAd(mActivity);
                if (clearable != null)
                    clearable.clear();
            }
        });
    }

    /**
     * 按广告宽度等比缩放图片，高度不超过屏幕高度减去 145dp
     */
    public boolean fitBitmapIntoView(String imgUrl, View view, Bitmap loadedImage){
        // Returns false without changing the view when the screen is gone or the inputs are
        // unusable; the caller turns false into a failed show report.
        if (mActivity == null || mActivity.isFinishing() || mMainLayout == null)
            return false;
        if (TextUtils.isEmpty(imgUrl) || loadedImage == null || loadedImage.isRecycled() || view == null || !(view instanceof ImageView))
            return false;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = mImageWidth;
        // For example, with mImageWidth 1000 and a 500x300 bitmap, ratio is 2.0 and targetHeight
        // is 600. On a 1920 px tall screen where 145dp is 435 px, maxHeight is 1485, so 600 is
        // used. A 500x1000 bitmap would give 2000 and be capped at 1485, while the width stays at
        // mImageWidth.
        float ratio = mImageWidth * 1.0f / loadedImage.getWidth();
        int targetHeight = (int) (ratio * loadedImage.getHeight());
        int maxHeight = DeviceInfo2.getScreenSize().second - DensityUtils.dip2px(mActivity, 145);
        if (targetHeight <= maxHeight)
            layoutParams.height = targetHeight;
        else
            layoutParams.height = maxHeight;
        view.setLayoutParams(layoutParams);
        ImageView imageView = (ImageView) view;
        imageView.setImageBitmap(loadedImage);

        return true;
    }

    @Override
    public void onDestory() {
        // The request is destroyed before the base class cleanup runs.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        super.onDestory();
    }
}
