/*
 * Loads one interstitial creative through TTApiAdHelper and draws it into the shared layouts with
 * the app's own feed view. action(...) resolves the app key and placement id from AdManager, with
 * string-resource fallbacks. In the load callback it either builds the view or reports the failure
 * and advances the AdCarouselTimer. The view is a row of up to GROUP_IMAGES_MAX images when the
 * image mode is 4, and one large image otherwise. Every show or failure outcome goes through
 * reportAdResult(...), which hands it to ReadActivity when hosted there and otherwise sends the
 * show urls and app-level reports.
 */
package com.ads.insert.adInsertAction;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.bdtracker.TtInsertActionBase;
import com.bytedance.bdtracker.AdCarouselTimer;
import com.bytedance.bdtracker.ImageCounter;
import com.bytedance.bdtracker.Clearable;
import com.ixneren.ads.AdManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.ttapi.TTApiAdHelper;
import com.ixneren.ads.ttapi.TtAdCreative;
import com.ixneren.ads.ttapi.TtAdLoadListener;
import com.ixneren.ads.utils.AdUtils;
import com.ixneren.ads.view.AdRelativeLayout;
import com.ixneren.reader.ui.IntentLauncher;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.util.GlobalApp;
import com.mianfeia.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * tt api 插屏
 */

public class TtFeedInsertAction extends TtInsertActionBase {
    public TtFeedInsertAction(Activity mActivity, String mAdvId, RelativeLayout mMainLayout, AdRelativeLayout mImageLayout, ImageView mImageClose) {
        super(mActivity, mAdvId, mMainLayout, mImageLayout, mImageClose);
    }

    @Override
    public void action(final AdvertData adv, final Clearable clearable, final AdCarouselTimer timer) {
        final String adField = AdManager.getAdField(adv.getSdkId(), adv.getAdvId());
        // The AdManager app key for this sdk id is used when it is set; otherwise the tt_app_id
        // resource is the fallback.
        String appId = AdManager.getAppKey(adv.getSdkId());
        String appKey = "";
        if (appId.isEmpty()) {
            appKey = mActivity.getString(R.string.tt_app_id);
        } else {
            appKey = appId;
        }
        String placeid = null;
        if (adField.isEmpty()) {
            // The fallback placement depends on the sdk id. An id containing "02" is tested first,
            // so an id containing both "02" and "03" gets the tt02 resource; ids with neither get
            // the default resource.
            if (adv.getSdkId().contains("02")) {
                placeid = mActivity.getString(R.string.tt02_pagecontent_id);
            } else if (adv.getSdkId().contains("03")) {
                placeid = mActivity.getString(R.string.tt03_pagecontent_id);
            } else {
                placeid = mActivity.getString(R.string.tt_pagecontent_id);
            }

        } else {
            placeid = adField;
        }
        // With no placement or app key, nothing is requested, logged or reported, and the timer is
        // not advanced.
        if (TextUtils.isEmpty(placeid) || TextUtils.isEmpty(appKey))
            return;
        AdUtils.logRequestByDynamicCode(adv.getAdvId(), adv.getSdkId(), placeid, "默认");
        TTApiAdHelper.loadInsert(placeid, appKey, new TtAdLoadListener() {
            @Override
            public void onResult(final TtAdCreative ad, final int code) {
                // Results that arrive after the activity has finished are ignored entirely.
                if (mActivity == null || mActivity.isFinishing()){
                    return;
                }
                // A creative counts as loaded only when it exists, has a first image url and has a
                // non-empty image list; anything else goes to the failure branch at the end.
                if (ad != null && ad.getFirstImageUrl() != null && !ad.getImageList().isEmpty()){
                    timer.onLoaded(ad);
                    // The view is inflated without a parent, so its layout params come from the
                    // addView call on mImageLayout.
                    RelativeLayout adview = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.adv_jx_feed_view, null);
                    mMainLayout.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    mImageLayout.setLayoutParams(layoutParams);
                    mImageLayout.removeAllViews();
                    mImageLayout.addView(adview);
                    ImageView closeView = (ImageView) adview.findViewById(com.cysanor.player.R.id.adv_close_view);
                    TextView adName = (TextView) adview.findViewById(com.cysanor.player.R.id.adtitle);
                    TextView adInfo = (TextView) adview.findViewById(com.cysanor.player.R.id.desc);
                    adName.setTextColor(getTitleColor());
                    adInfo.setTextColor(getDescColor());
                    adName.setText(ad.getDescription()); //描述
                    TextView adfrom = (TextView) adview.findViewById(com.cysanor.player.R.id.promotion_text);
                    // The source label loses its text and shows the TT sign drawable as its
                    // background instead.
                    adfrom.setText("");
                    adfrom.setBackgroundResource(R.drawable.ad_tt_sign);
                    adInfo.setText(ad.getTitle()); //标题
                    ImageView adicon = (ImageView) adview.findViewById(com.sdk.R.id.icon);
                    if (!TextUtils.isEmpty(ad.getIcon())) {
                        ImageLoader.getInstance().displayImage(ad.getIcon(), adicon, GlobalApp.getInstance().getDefaultCoverOptions(), null);
                    }
                    final ImageView adImg = (ImageView) adview.findViewById(com.cysanor.player.R.id.adimg);
                    // Image mode 4 swaps the single adImg for a horizontal LinearLayout that
                    // reuses adImg's layout params, then fills it with up to GROUP_IMAGES_MAX
                    // image views.
                    if (ad.getImageMode() == 4){
                        final LinearLayout linearLayout = new LinearLayout(mActivity);
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        ViewGroup.LayoutParams params = adImg.getLayoutParams();
                        linearLayout.setLayoutParams(params);
                        adview.removeView(adImg);
                        adview.addView(linearLayout);
                        // mImageWidth is overwritten with the per-image width: 60 px is taken off
                        // the full width and the rest is split evenly. For example, 960 px with a
                        // limit of 3 gives 300 px per image.
                        mImageWidth = (mImageWidth - 60) / GROUP_IMAGES_MAX;
                        if(ad.getImageList().size()>0) {
                            // The counter's max count is the number of images actually loaded,
                            // capped at GROUP_IMAGES_MAX; for example, it is 2 when the creative
                            // has only two urls.
                            final ImageCounter imageCounnter = new ImageCounter(GROUP_IMAGES_MAX);
                            imageCounnter.setMaxCount(ad.getImageList().size() > GROUP_IMAGES_MAX ? GROUP_IMAGES_MAX : ad.getImageList().size());
                            for (int i = 0; i < ad.getImageList().size() && i < GROUP_IMAGES_MAX; i++) {
                                String url = ad.getImageList().get(i);
                                final ImageView imgGroup = new ImageView(mActivity);
                                imgGroup.setTag(url);
                                // Each image gets the computed width, a wrap-content height and 10
                                // px margins on both sides.
                                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(mImageWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                                layoutParams1.leftMargin = 10;
                                layoutParams1.rightMargin = 10;
                                imgGroup.setLayoutParams(layoutParams1);
                                linearLayout.addView(imgGroup);
                                ImageLoader.getInstance().displayImage(url,imgGroup, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        // The image callbacks lock the shared counter, so the
                                        // isReported check and setReported run together and the ad
                                        // is reported at most once.
                                        synchronized (imageCounnter) {
                                            // A failure is reported only when the value returned
                                            // by addResult(0) reaches GROUP_IMAGES_MAX and nothing
                                            // has been reported before.
                                            if (imageCounnter.addResult(0) >= GROUP_IMAGES_MAX && !imageCounnter.isReported()) {
                                                imageCounnter.setReported(true);
                                                reportAdResult(ad.getShowUrls(),true, adv, 0, "errortype:1", "sdkre:" + code);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        synchronized (imageCounnter) {
                                            // A false result from the inherited
                                            // imageLoadCompleted(...) is handled like a failed
                                            // download.
                                            boolean loadSuccess = imageLoadCompleted(imageUri, view, loadedImage);
                                            if (loadSuccess) {
                                                // The first image that loads successfully reports
                                                // the whole ad as shown; later successes and
                                                // failures find the reported flag set and report
                                                // nothing.
                                                imageCounnter.addResult(1);
                                                if(!imageCounnter.isReported()){
                                                    imageCounnter.setReported(true);
                                                    reportAdResult(ad.getShowUrls(),true, adv, 1);
                                                }
                                            } else {
                                                if (imageCounnter.addResult(0) >= GROUP_IMAGES_MAX && !imageCounnter.isReported()) {
                                                    imageCounnter.setReported(true);
                                                    reportAdResult(ad.getShowUrls(),true, adv, 0, "errortype:1", "sdkre:" + code);
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }
                                });
                            }
                        }else {
                            if (20001 == code) {
                                reportAdResult(ad.getShowUrls(), true, adv, 0, "errortype:3", "sdkre:" + code);
                            } else {
                                reportAdResult(ad.getShowUrls(), true, adv, 0, "errortype:1", "sdkre:" + code);
                            }
                        }

                    }else {
                        if(ad.getFirstImageUrl() == null || ad.getFirstImageUrl().isEmpty()) {
                            if (20001 == code) {
                                reportAdResult(ad.getShowUrls(),true, adv, 0, "errortype:3", "sdkre:" + code);
                            } else {
                                reportAdResult(ad.getShowUrls(),true, adv, 0, "errortype:1", "sdkre:" + code);
                            }
                        } else {
                        // In single-image mode, each load reports exactly one outcome: success
                        // when imageLoadCompleted(...) accepts the bitmap, and errortype:1 on a
                        // download failure or rejection.
                        adImg.setTag(ad.getFirstImageUrl());
                        ImageLoader.getInstance().displayImage(ad.getFirstImageUrl(), adImg, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                reportAdResult(ad.getShowUrls(),true, adv, 0, "errortype:1", "sdkre:" + code);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                boolean loadSuccess = imageLoadCompleted(imageUri, view, loadedImage);
                                if (loadSuccess) {
                                    reportAdResult(ad.getShowUrls(),true, adv, 1);
                                } else {
                                    reportAdResult(ad.getShowUrls(),true, adv, 0, "errortype:1", "sdkre:" + code);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
                        }
                    }
                    adview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click is handled through TTApiAdHelper and reported to app
                            // tracking. Then doEarnIntegral is called with a key built from
                            // "TT_Api_" plus the ad id, before the ad is cleared.
                            TTApiAdHelper.handleAdClick(mActivity, ad);
                            AdUtils.reportAdClick(mActivity,mAdvId,adv);
                            doEarnIntegral("TT_Api_"+ad.getAdId());
                            if (clearable != null)
                                clearable.clear();
                        }
                    });
                    closeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The close button opens the VIP center before clearing the ad.
                            IntentLauncher.openVipCenterAd(mActivity);
                            if (clearable != null)
                                clearable.clear();
                        }
                    });
                } else {
                    // With no usable creative, the carousel moves on and the failure is reported
                    // with null show urls and clientReport false, so no show urls are sent.
                    timer.loadNext();
                    // Code 20001 is reported as errortype:3 and every other code as errortype:1;
                    // both carry the raw code in the sdkre field.
                    if (20001 == code) {
                        reportAdResult(null, false, adv, 0, "errortype:3", "sdkre:" + code);
                    } else {
                        reportAdResult(null, false, adv, 0, "errortype:1", "sdkre:" + code);
                    }
                    AdUtils.logSdkResponse(adv.getAdvId(), adv.getSdkId(), 1, code + "");
                }
            }
        });
    }

    /**
     * Reports are dropped when advertData is null or the activity is gone. Inside ReadActivity the
     * whole result, including the show urls, goes to handleApiAdResult. Elsewhere, clientReport
     * decides whether the show urls are sent through TTApiAdHelper. A succ of 1 reports a show,
     * and any other value reports a failure with the extra JSON.
     */
    private void reportAdResult(List<String> showUrls, boolean clientReport, AdvertData advertData, int succ, String... extra) {
        if (advertData == null || mActivity == null || mActivity.isFinishing())
            return;
        // Extras such as "errortype:1" and "sdkre:<code>" are combined with the ad id into one
        // JSON string.
        String extraStr = AdUtils.buildExtraJson(advertData.getAdId(), extra);
        if (mActivity instanceof ReadActivity) {//阅读器内交由阅读器处理
            ((ReadActivity) mActivity).handleApiAdResult(showUrls, clientReport, advertData.getAdvId(), advertData, succ, extraStr);
        } else {
            if (clientReport) {
                TTApiAdHelper.sendReport(showUrls);
                // In debug builds, each client-side report is also logged with response type 3.
                if (GlobalApp.getInstance().isDebug()) {
                    AdUtils.logSdkResponse(advertData.getAdvId(), advertData.getSdkId(), 3, null);
                }
            }
            if (1 == succ) {
                AdUtils.reportAdShow(mActivity, advertData.getAdvId(), advertData);
            } else {
                AdUtils.reportAdFailWithReason(advertData, extraStr);
            }
        }
    }
}
