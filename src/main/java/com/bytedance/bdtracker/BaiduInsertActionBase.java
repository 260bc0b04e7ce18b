/*
 * Shared Baidu layer for insert-slot ad actions. Once a NativeResponse is available, showFeedStyle
 * inflates the feed layout into mImageLayout, fills in the text, icon and logo, loads the main
 * image, and wires up the click and close handlers. Every image outcome goes to reportShowResult.
 * That method hands everything to ReadActivity when the ad is hosted there, and otherwise records
 * the impression and reports the show or failure through AdUtils. onDestory destroys any stored
 * BaiduNative request before the parent clears the layout.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeResponse;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.utils.AdUtils;
import com.ixneren.reader.ui.IntentLauncher;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.util.GlobalApp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 百度广告动作的基类：保存当前的百度原生广告请求 baiduNative（销毁时一并销毁），
 * 提供百度信息流样式的展示和展示结果的上报
 */
public abstract class BaiduInsertActionBase extends AdViewBase {

    /**
     * Never assigned here, but destroyed and nulled in onDestory.
     */
    protected BaiduNative baiduNative;

    public BaiduInsertActionBase(Activity activity, String advId, RelativeLayout mainLayout, RelativeLayout imageLayout, ImageView closedLayout) {
        super(activity, advId, mainLayout, imageLayout, closedLayout);
    }

    /**
     * 把百度广告按信息流样式显示在广告布局中；sdk id 含 "BIG" 时为大图样式（不显示标题、描述和图标）
     */
    protected void showFeedStyle(final NativeResponse response, final AdvertData data, final Clearable clearable) {
        // Returns quietly for a finishing activity or a missing response or data, and in that case
        // no result is reported at all.
        if (mActivity == null || mActivity.isFinishing() || response == null || data == null) {
            return;
        }
        // Inflated without a parent, then added as the only child of mImageLayout once any
        // previous ad view has been removed.
        final RelativeLayout insertView = (RelativeLayout) LayoutInflater.from(mActivity).inflate(com.mianfeia.book.R.layout.adv_jx_feed_view, null);
        mMainLayout.setVisibility(View.VISIBLE);
        mImageLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        mImageLayout.removeAllViews();
        mImageLayout.addView(insertView);
        mImageLayout.postInvalidate();

        // For example, an sdk id of "BD_BIG" selects the big style and "BD" does not, while a null
        // sdk id counts as not big.
        boolean big = data.getSdkId() != null && data.getSdkId().contains("BIG");
        insertView.findViewById(com.cysanor.player.R.id.promotion_text).setVisibility(View.GONE);
        ImageView adLogo = insertView.findViewById(com.cysanor.player.R.id.adlogo_image);
        ImageView imageView = insertView.findViewById(com.cysanor.player.R.id.adimg);
        ImageView adClose = insertView.findViewById(com.cysanor.player.R.id.adv_close_view);
        LinearLayout adTitleLayout = insertView.findViewById(com.cysanor.player.R.id.adv_title_layout);
        TextView tvSource = insertView.findViewById(com.cysanor.player.R.id.txt_ad_source);
        tvSource.setVisibility(View.VISIBLE);
        tvSource.setText("百度");
        // The big style removes the title row's padding and the image's margins, and hides the
        // details view.
        if (big) {
            adTitleLayout.setPadding(0, 0, 0, 0);
            adTitleLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            ((RelativeLayout.LayoutParams) imageView.getLayoutParams()).setMargins(0, 0, 0, 0);
            insertView.findViewById(com.cysanor.player.R.id.adv_details_view).setVisibility(View.GONE);
        }
        // The logo view is switched visible only when a logo URL exists, and otherwise it keeps
        // the visibility set in the layout.
        if (!TextUtils.isEmpty(response.getBaiduLogoUrl())) {
            adLogo.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(response.getBaiduLogoUrl(), adLogo);
        }
        TextView tvContent = insertView.findViewById(com.cysanor.player.R.id.desc);
        TextView tvTitle = insertView.findViewById(com.cysanor.player.R.id.adtitle);
        tvTitle.setTextColor(getTitleColor());
        tvContent.setTextColor(getDescColor());
        if (big) {
            tvContent.setVisibility(View.GONE);
        } else {
            // Shows the description, falling back to the title when the description is empty.
            tvContent.setText(!TextUtils.isEmpty(response.getDesc()) ? response.getDesc() : response.getTitle());
        }
        if (TextUtils.isEmpty(response.getTitle()) || big) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(response.getTitle());
        }
        ImageView icon = insertView.findViewById(com.sdk.R.id.icon);
        if (TextUtils.isEmpty(response.getIconUrl()) || big) {
            icon.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().displayImage(response.getIconUrl(), icon);
        }

        imageView.setTag(response.getImageUrl());
        ImageLoader.getInstance().displayImage(response.getImageUrl(), imageView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A failed load reports showType 0 with the error tags, but still passes isShown
                // true.
                reportShowResult(response, insertView, true, data, 0, "errortype:1", "sdkre:0");
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // imageLoadCompleted also returns false for a finishing activity, an unusable
                // bitmap or an empty URI, and those cases are reported as failures with the same
                // tags.
                if (imageLoadCompleted(imageUri, view, bitmap)) {
                    reportShowResult(response, insertView, true, data, 1);
                } else {
                    reportShowResult(response, insertView, true, data, 0, "errortype:1", "sdkre:0");
                }
            }

            // A cancelled load reports nothing, so neither a show nor a failure is recorded.
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });

        insertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SDK handles the click first, then the click is reported with this ad's id
                // and data, and finally clearable, if one was given, clears the ad.
                response.handleClick(v);
                AdUtils.reportAdClick(mActivity, mAdvId, data);
                if (clearable != null) {
                    clearable.clear();
                }
            }
        });
        adClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing opens the VIP centre with this ad id, and then the ad is cleared.
                IntentLauncher.openVipCenter(mActivity, mAdvId);
                if (clearable != null) {
                    clearable.clear();
                }
            }
        });
    }

    /**
     * 上报百度广告的展示结果：阅读页自行处理；其他页面在展示时记录曝光，showType 为 1 上报展示，否则上报失败原因
     */
    protected void reportShowResult(NativeResponse response, View insertView, boolean isShown, AdvertData advertData, int showType, String... errors) {
        // Nothing is reported when the data is missing or the activity is finishing.
        if (advertData == null || mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // Built before the branch, so both the ReadActivity path and the AdUtils path get the same
        // extra string.
        String extra = AdUtils.buildExtraJson(advertData.getAdId(), errors);
        if (mActivity instanceof ReadActivity) {
            ((ReadActivity) mActivity).reportInsertBaiduAd(response, insertView, isShown, advertData.getAdvId(), advertData, showType, extra);
        } else {
            // The impression is recorded only when the ad was shown and a response exists, and
            // debug builds also log the SDK response.
            if (isShown && response != null) {
                response.recordImpression(insertView);
                if (GlobalApp.getInstance().isDebug()) {
                    AdUtils.logSdkResponse(advertData.getAdvId(), advertData.getSdkId(), 3, null);
                }
            }
            // showType 1 is reported as a show, and any other value is reported as a failure with
            // the extra string.
            if (1 == showType) {
                AdUtils.reportAdShow(mActivity, advertData.getAdvId(), advertData);
            } else {
                AdUtils.reportAdFailWithReason(advertData, extra);
            }
        }
    }

    @Override
    public void onDestory() {
        // The Baidu request is released before super empties the layout, and nulling the field
        // makes a repeated call skip this step.
        if (baiduNative != null) {
            baiduNative.destroy();
            baiduNative = null;
        }
        super.onDestory();
    }
}
