/*
 * Loads feed and banner ads through the ad SDK and binds them onto views the caller supplies.
 * loadFeedAd and loadBannerAd store their result in feedAd and bannerAd; the bind methods read
 * those fields later, and the feed-binding ones return without doing anything if no feed ad is
 * held, so a load has to finish before binding. Each load creates a new loader from the activity
 * it is given and stores that activity, which the image and icon bind methods later use for Glide
 * and resources. The bind methods fill in text and images, register the container for clicks, and
 * forward click and show events to a TtAdEventListener. Download-type ads also get an activity and
 * a download listener.
 */
package com.ixretra.ttadsdk.adUtil;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixretra.ttadsdk.R;
import com.ixretra.ttadsdk.TTSdkUtil;
import com.ixretra.ttadsdk.impl.MzAdvFeedsCallBack;
import com.bumptech.glide.Glide;
import com.bytedance.bdtracker.SideBannerListener;
import com.bytedance.bdtracker.TtAdEventListener;
import com.bytedance.bdtracker.FeedAdLoadListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.ArrayList;
import java.util.List;

public class AdFeedsShowTTUtil {
    private TTFeedAd feedAd;
    private Activity activity;
    private TTAdNative ttAdNative;
    private TTBannerAd bannerAd;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public TTAdNative getAdNative() {
        return ttAdNative;
    }

    public void setAdNative(TTAdNative ttAdNative) {
        this.ttAdNative = ttAdNative;
    }

    public TTBannerAd getBannerAd() {
        return bannerAd;
    }

    public void setBannerAd(TTBannerAd bannerAd) {
        this.bannerAd = bannerAd;
    }

    public void setFeedAd(TTFeedAd feedAd) {
        this.feedAd = feedAd;
    }

    public TTFeedAd getFeedAd() {
        return feedAd;
    }

    /**
     * The earlier feed ad is dropped before one ad is requested at the given image size. An SDK
     * error is reported with true as the third argument, and an empty result with code 0, an empty
     * message and false. onFeedsAdDestroy follows every load callback but not onError.
     */
    public void loadFeedAd(Activity activity, String codeId, int imageWidth, int imageHeight, final FeedAdLoadListener listener) {
        this.activity = activity;
        if (feedAd != null) feedAd = null;
        AdSlot slot = new AdSlot.Builder()
                .setAdCount(1)
                .setCodeId(codeId)
                .setImageAcceptedSize(imageWidth, imageHeight)
                .build();
        ttAdNative = TTSdkUtil.getAdManager().createAdNative(activity);
        ttAdNative.loadFeedAd(slot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                listener.onFeedsAdError(code, message, true);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> feedAdList) {
                if (null != feedAdList && !feedAdList.isEmpty()) {
                    // Only the first ad is kept; any others are ignored.
                    feedAd = feedAdList.get(0);
                    // MzAdvFeedsCallBack listeners receive the ad itself. Other listeners receive
                    // only the first image URL, or an empty string when the ad has no image.
                    if (listener instanceof MzAdvFeedsCallBack) {
                        ((MzAdvFeedsCallBack) listener).onFeedsAdLoad(feedAd);
                    } else {
                        List<TTImage> images = feedAd.getImageList();
                        listener.onFeedsAdEvent(images != null && !images.isEmpty() ? images.get(0).getImageUrl() : "");
                    }
                } else {
                    listener.onFeedsAdError(0, "", false);
                }
                listener.onFeedsAdDestroy();
            }
        });
    }

    /**
     * Unlike loadFeedAd, the earlier banner stays in place until a new one arrives. A null banner
     * in the callback is dropped without calling the listener, and success is reported as
     * onFeedsAdEvent with an empty string.
     */
    public void loadBannerAd(Activity activity, String codeId, int imageWidth, int imageHeight, final FeedAdLoadListener listener) {
        this.activity = activity;
        AdSlot slot = new AdSlot.Builder()
                .setAdCount(1)
                .setCodeId(codeId)
                .setImageAcceptedSize(imageWidth, imageHeight)
                .build();
        ttAdNative = TTSdkUtil.getAdManager().createAdNative(activity);
        ttAdNative.loadBannerAd(slot, new TTAdNative.BannerAdListener() {
            @Override
            public void onError(int code, String message) {
                listener.onFeedsAdError(code, message, false);
            }

            @Override
            public void onBannerAdLoad(TTBannerAd ad) {
                if (null != ad) {
                    bannerAd = ad;
                    listener.onFeedsAdEvent("");
                }
            }
        });
    }


    /**
     * vTitle and vDescription must be TextViews and vImage an ImageView, because they are cast
     * directly. The activity field must be set, either by a load or by setActivity, because Glide
     * and the resource lookup read it.
     */
    public void bindImageFeedAdView(final ViewGroup baseView, View vTitle,
                                    View vDescription, View vImage, View download, View logoView,
                                    final TtAdEventListener listener) {
        if (feedAd == null) return;
        String title = feedAd.getTitle();
        String description = feedAd.getDescription();
        String imageUrl = null;
        List<TTImage> imageList2 = feedAd.getImageList();
        // Only the first image is used; with no images, imageUrl stays null and the placeholder
        // remains.
        if (feedAd.getImageList() != null && feedAd.getImageList().size() > 0) {
            TTImage image = feedAd.getImageList().get(0);
            imageUrl = image.getImageUrl();
        }
        ((TextView) vTitle).setText(title);
        ((TextView) vDescription).setText(description);
        ImageView ivImg = (ImageView) vImage;
        ivImg.setScaleType(ImageView.ScaleType.FIT_XY);
        // The placeholder is set first, so it shows while Glide loads and stays when there is no
        // URL.
        ivImg.setImageResource(R.drawable.default_ttad_book_bg_small);
        if (!TextUtils.isEmpty(imageUrl)) {
            // Glide is bound to the application rather than the activity, so the image request is
            // not tied to the activity's lifecycle.
            Glide.with(activity.getApplication()).load(imageUrl).into(ivImg);
        }
        logoView.setVisibility(View.VISIBLE);
        // 4: download-type ad
        if (feedAd.getInteractionType() == 4 && download != null) {
            ((TextView) download).setText(activity.getResources().getString(R.string.ad_download));
            if (activity instanceof Activity) {
                feedAd.setActivityForDownloadApp(activity);
                //下载监听
                feedAd.setDownloadListener(TTSdkUtil.getDownloadListener(activity));
            }
        }


        // baseView is registered both as the clickable view and as the creative view.
        List<View> baseViewList = new ArrayList<>();
        baseViewList.add(baseView);
        List<View> downloadViewList = new ArrayList<>();
        downloadViewList.add(baseView);
        feedAd.registerViewForInteraction(baseView, baseViewList, downloadViewList, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                // Events that arrive with a null ad are dropped; ordinary clicks and creative
                // clicks both reach listener.onAdClicked.
                if (ad == null) {
                    return;
                }
                listener.onAdClicked(view);
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (ad == null) {
                    return;
                }
                listener.onAdClicked(view);
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                if (ad == null) {
                    return;
                }
                listener.onAdShow();

            }
        });
    }

    /**
     * This works like bindImageFeedAdView, but it shows the ad's icon, and only when the icon
     * reports valid. It also puts the ad's logo bitmap into logoView, which therefore must be an
     * ImageView.
     */
    public void bindIconFeedAdView(final ViewGroup baseView, View vTitle,
                                   View vDescription, View vImage,
                                   View download, View logoView,
                                   final TtAdEventListener listener) {
        if (feedAd == null) return;
        String title = feedAd.getTitle();
        String description = feedAd.getDescription();
        String imageUrl = null;
        TTImage icon1 = feedAd.getIcon();
        if (icon1 != null && icon1.isValid()) {
            imageUrl = icon1.getImageUrl();
        }
        ((TextView) vTitle).setText(title);
        ((TextView) vDescription).setText(description);
        ImageView ivImg = (ImageView) vImage;
        ivImg.setScaleType(ImageView.ScaleType.FIT_XY);
        ivImg.setImageResource(R.drawable.default_ttad_book_bg_small);
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(activity.getApplication()).load(imageUrl).into(ivImg);
        }
        logoView.setVisibility(View.VISIBLE);
        ((ImageView) logoView).setImageBitmap(feedAd.getAdLogo());

        // 4: download-type ad
        if (feedAd.getInteractionType() == 4 && download != null) {
            ((TextView) download).setText(activity.getResources().getString(R.string.ad_download));
            if (activity instanceof Activity) {
                feedAd.setActivityForDownloadApp(activity);
                //下载监听
                feedAd.setDownloadListener(TTSdkUtil.getDownloadListener(activity));
            }
        }


        List<View> baseViewList = new ArrayList<>();
        baseViewList.add(baseView);
        List<View> downloadViewList = new ArrayList<>();
        downloadViewList.add(baseView);
        feedAd.registerViewForInteraction(baseView, baseViewList, downloadViewList, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (ad == null) {
                    return;
                }
                listener.onAdClicked(view);
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (ad == null) {
                    return;
                }
                listener.onAdClicked(view);
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                if (ad == null) {
                    return;
                }
                listener.onAdShow();

            }
        });
    }

    //这去掉了文字视图,只剩下一个被点击区域和图片视图
    public void bindIconOnlyFeedAdView(final Activity activity, final View ctTitle, final View vImage
            , final View baseView, final TtAdEventListener listener) {
        if (feedAd == null) return;
        if (feedAd.getIcon() != null && feedAd.getIcon().isValid()) {
            vImage.setVisibility(View.VISIBLE);
            Glide.with(activity.getApplication()).load(feedAd.getIcon().getImageUrl()).into((ImageView) vImage);
        }
        //可以被点击的view
        List<View> clickViews = new ArrayList<>();
        clickViews.add(baseView);
        //触发创意广告的view（点击下载或拨打电话）
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(ctTitle);
        feedAd.registerViewForInteraction((ViewGroup) baseView, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                listener.onAdClicked(view);
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                listener.onAdClicked(view);
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                listener.onAdShow();
            }
        });
        //设置下载监听器
        if (feedAd.getInteractionType() == 4) {
            feedAd.setActivityForDownloadApp(activity);
            feedAd.setDownloadListener(TTSdkUtil.getDownloadListener(activity));
        }
    }

    /**
     * This does nothing unless a banner has been loaded. bannerView must be a ViewGroup, and it
     * receives the banner at full width and height.
     */
    public void bindBannerAdView(View top, final View bannerView, final SideBannerListener listener) {
        if (bannerAd != null) {
            // A view can have only one parent, so the banner is detached before it is added again.
            // Detaching clears every child of the old parent, not only the banner.
            if (bannerAd.getBannerView().getParent() != null)
                ((ViewGroup) bannerAd.getBannerView().getParent()).removeAllViews();
            top.setVisibility(View.VISIBLE);
            bannerView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            ((ViewGroup) bannerView).addView(bannerAd.getBannerView(), params);
            bannerAd.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    listener.onAdClicked(view);
                }

                // Show events from the banner are not forwarded to the listener.
                @Override
                public void onAdShow(View view, int type) {

                }
            });
            // Choosing a dislike option forwards to listener.onAdClosed(). Cancelling does nothing.
            bannerAd.setShowDislikeIcon(new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    listener.onAdClosed();
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    //这是TextFeedAd页面
    public void bindTextFeedAdView(final Activity activity, final View creativeView
            , final TextView vTitle, final TextView vDesc, final View logoView, final View baseView
            , final TtAdEventListener listener) {
        if (feedAd == null) return;
        vTitle.setVisibility(View.VISIBLE);
        vDesc.setVisibility(View.VISIBLE);
        vTitle.setText(feedAd.getTitle());
        vDesc.setText(feedAd.getDescription());
        logoView.setVisibility(View.VISIBLE);
        // Glide is given the resource id boxed as an Integer, so it loads it as a drawable
        // resource.
        Glide.with(activity.getApplication()).load(Integer.valueOf(R.drawable.toutiao_adv_logo)).into((ImageView) logoView);
        //可以被点击的view
        List<View> clickViews = new ArrayList<>();
        clickViews.add(baseView);
        //触发创意广告的view（点击下载或拨打电话）
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(creativeView);
        feedAd.registerViewForInteraction((ViewGroup) baseView, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (ad == null) {
                    return;
                }
                listener.onAdClicked(view);
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (ad == null) {
                    return;
                }
                listener.onAdClicked(view);
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                if (ad == null) {
                    return;
                }
                listener.onAdShow();

            }
        });

        //设置下载监听器
        if (feedAd.getInteractionType() == 4) {
            feedAd.setActivityForDownloadApp(activity);
            feedAd.setDownloadListener(TTSdkUtil.getDownloadListener(activity));
        }

    }
}
