/*
 * Loads one feed ad and builds its view by hand inside the container's layouts, using a
 * single-image or a three-across group layout depending on the ad's image mode. loadAd reads the
 * activity, layouts and width from the container and requests an ad sized width by 0.8 times
 * width. The load callback then dispatches to bindSingleImageAd or bindGroupImageAd. Both methods
 * inflate the same layout, load pictures with Glide using the shared request options, and report
 * success only once a picture arrives. Load errors, empty results and image failures go to
 * onAdFailed. The activity, width and loader are shared fields that each load overwrites.
 */
package com.ixretra.ttadsdk.adUtil;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixretra.ttadsdk.R;
import com.ixretra.ttadsdk.TTSdkUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bytedance.bdtracker.InsertAdListener;
import com.bytedance.bdtracker.ChapterEndAdContainer;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdChapterEndTTUtil {
    private final String tag = AdInsertShowTTUtil.class.getSimpleName();
    private Activity activity;
    private int width;
    private TTAdNative adNative;
    private RelativeLayout outerLayout;
    private RelativeLayout contentLayout;
    private TTFeedAd feedAd;
    /**
     * Caps how many pictures a group ad shows, and is also the number the width is divided by.
     */
    private int maxImages = 3;
    /**
     * Shared by every Glide load: it caches the decoded resource on disk and center-crops it into
     * the view.
     */
    private RequestOptions requestOptions;

    public AdChapterEndTTUtil() {
        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        requestOptions.centerCrop();
    }

    /**
     * 赋值
     */
    public void readParams(ChapterEndAdContainer cb) {
        activity = cb.getActivity();
        contentLayout = cb.getAdLayout();
        outerLayout = cb.getRootLayout();
        // The width is read again on every load, which replaces the per-picture value that
        // bindGroupImageAd writes into this field.
        width = cb.getWidth();
    }

    /**
     * 加载广告
     */
    public void loadAd(ChapterEndAdContainer cb, String codeId, final InsertAdListener callback) {
        readParams(cb);
        if (TextUtils.isEmpty(codeId))
            return;
        // The accepted image size has a 5:4 ratio, e.g. width 720 requests 720 by 576.
        AdSlot adSlot = new AdSlot.Builder()
                .setAdCount(1)
                .setCodeId(codeId) //广告位id
                .setImageAcceptedSize(width, (int) (width * 0.8f))
                .build();
        // The loader is created once from the first activity and reused until destroy.
        if (adNative == null)
            adNative = TTSdkUtil.getAdManager().createAdNative(activity);
        //请求广告，调用feed广告异步请求接口，加载到广告后，拿到广告素材自定义渲染
        adNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                // Code 20001 maps to errortype:3 and other codes map to errortype:1. Failures of
                // the load request itself pass true as the last argument, while failures after an
                // ad has arrived pass false.
                if (20001 == code) {
                    callback.onAdFailed(0, "errortype:3", "sdkre:" + code, true);
                } else {
                    callback.onAdFailed(0, "errortype:1", "sdkre:" + code, true);
                }
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                // A result that arrives after the activity is gone or finishing is dropped without
                // any callback.
                if (activity == null || activity.isFinishing())
                    return;
                if (ads == null || ads.isEmpty()) {
                    callback.onAdFailed(0, "errortype:2", "sdkre:" + 0, true);
                } else {
                    TTFeedAd ad = ads.get(0);
                    if (ad != null) {
                        // Small and large image modes share the single-image layout and group mode
                        // uses the group layout; any other mode gets no callback.
                        if (ad.getImageMode() == TTAdConstant.IMAGE_MODE_SMALL_IMG || ad.getImageMode() == TTAdConstant.IMAGE_MODE_LARGE_IMG) {
                            bindSingleImageAd(ad, callback);
                        } else if (ad.getImageMode() == TTAdConstant.IMAGE_MODE_GROUP_IMG) {
                            bindGroupImageAd(ad, callback);
                        }
                    } else {
                        callback.onAdFailed(0, "errortype:1", "sdkre:" + 0, false);
                    }
                }
            }
        });
    }


    /**
     * 显示单图广告
     */
    private void bindSingleImageAd(TTFeedAd ttFeedAd, final InsertAdListener callback) {
        // Inflated without a parent and then put into contentLayout, which is set to full width
        // and wrap-content height and cleared first so only this ad shows.
        ViewGroup bindView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.adv_tt_feed_view, null);
        outerLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams ruleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(ruleParams);
        contentLayout.removeAllViews();
        contentLayout.addView(bindView);
        contentLayout.postInvalidate();

        ImageView closeView = (ImageView) bindView.findViewById(R.id.adv_close_view);
        // The close icon only calls onAdClosed, and the view stays in place here.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onAdClosed();
            }
        });

        TextView tv_ad_source = (TextView) bindView.findViewById(R.id.txt_ad_source);
        tv_ad_source.setVisibility(View.VISIBLE);
        tv_ad_source.setText("头条");

        TextView desc = (TextView) bindView.findViewById(R.id.desc);
        TextView adTitle = (TextView) bindView.findViewById(R.id.adtitle);
        View detailsView = bindView.findViewById(R.id.adv_details_view);
        detailsView.setVisibility(View.GONE);
        // The title goes into desc, which is then hidden, and the description shows in the adtitle
        // view with a fixed color and 14dp text.
        desc.setText(ttFeedAd.getTitle());
        desc.setVisibility(View.GONE);
        adTitle.setText(ttFeedAd.getDescription());
        adTitle.setTextColor(Color.parseColor("#FF64361F"));
        adTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        ImageView ad_icon = (ImageView) bindView.findViewById(R.id.icon);
        ad_icon.setVisibility(View.GONE);
        TextView tv_gg= (TextView) bindView.findViewById(R.id.tv_gg);
        RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) tv_gg.getLayoutParams();
        // Sets a 5dp right and bottom margin on tv_gg by changing its existing params object in
        // place.
        layoutParams.setMargins(0,0,DensityUtil.dp2px(activity,5),DensityUtil.dp2px(activity,5));

        if (ttFeedAd.getIcon() != null && ttFeedAd.getIcon().isValid()) {
            Glide.with(activity.getApplication()).load(ttFeedAd.getIcon().getImageUrl()).into(ad_icon);
        }
        final ImageView adImage = (ImageView) bindView.findViewById(R.id.adimg);
        // Only the first picture is used. A missing or empty list, or a null or invalid first
        // image, reports onAdFailed.
        if (ttFeedAd.getImageList() != null && !ttFeedAd.getImageList().isEmpty()) {
            final TTImage image = ttFeedAd.getImageList().get(0);
            if (image != null && image.isValid()) {
                Glide.with(activity.getApplication()).asBitmap()
                        .load(image.getImageUrl())
                        .apply(requestOptions)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                callback.onAdFailed(0, "errortype:1", "sdkre:" + 0, false);
                                // Returning false lets Glide still pass the failure on to the
                                // target as usual.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                // If the activity or layout is gone, or the bitmap is missing or
                                // recycled, the view is not resized and no success is reported.
                                if (activity == null || activity.isFinishing() || outerLayout == null || resource == null || resource.isRecycled())
                                    return false;
                                ViewGroup.LayoutParams params = adImage.getLayoutParams();
                                params.width = width;
                                // The picture is scaled to full width with its aspect ratio kept,
                                // e.g. width 1080 and a 600 by 300 bitmap give 1080 / 600 * 300 =
                                // 540 px height.
                                params.height = (int) (width * 1f / resource.getWidth() * resource.getHeight());
                                adImage.setLayoutParams(params);
                                adImage.setPadding(0, 0, 0, DensityUtil.dp2px(activity, 5));
                                // Success is reported only here, once the picture has loaded, and
                                // returning false lets Glide still set the bitmap into adImage.
                                callback.onAdResult(1, "");
                                return false;
                            }
                        })
                        .into(adImage);
            } else {
                callback.onAdFailed(0, "errortype:1", "sdkre:" + 0, false);
            }
        } else {
            callback.onAdFailed(0, "errortype:1", "sdkre:" + 0, false);
        }

        // The whole inflated view is the click area and only the picture is the creative area, and
        // both kinds of click are reported as onAdClicked("").
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(bindView);
        List<View> creativeViewList = new ArrayList<>();
        creativeViewList.add(adImage);
        final InsertAdListener listener = callback;
        ttFeedAd.registerViewForInteraction(bindView, clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {
            boolean handled = false;

            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                listener.onAdClicked("");
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                listener.onAdClicked("");
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                listener.onAdShow();
            }
        });
        // Download-type ads are also given the activity and the shared download listener.
        if (ttFeedAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            ttFeedAd.setActivityForDownloadApp(activity);
            ttFeedAd.setDownloadListener(TTSdkUtil.getDownloadListener(activity));
        }
    }

    /**
     * Tracks the picture outcomes of one group ad so that the Glide callbacks report at most one
     * result between them, guarded by finished.
     */
    private class GroupImageResult {
        int count = 0;
        /**
         * Starts at maxImages, and bindGroupImageAd lowers it to the ad's picture count when there
         * are fewer pictures.
         */
        int maxCount = maxImages;
        boolean finished = false;
        Map<Integer, Integer> results = new HashMap<>();

        public boolean isFinished() {
            return finished;
        }

        public void setFinished(boolean finished) {
            this.finished = finished;
        }

        /**
         * Records the outcome under the next index while count is below maxCount and returns the
         * new count. Once the object is full, further calls change nothing and keep returning
         * maxCount.
         */
        public int addResult(int result) {
            if (count < maxCount) {
                results.put(count, result);
                count++;
            }
            return count;
        }

        public void setMaxCount(int max) {
            maxCount = max;
        }

        public boolean isFull() {
            return count >= maxCount;
        }
    }

    /**
     * 显示组图
     */
    private void bindGroupImageAd(final TTFeedAd ttFeedAd, final InsertAdListener callback) {
        // Same setup as the single-image layout: the view is inflated, the outer layout is shown,
        // and contentLayout is cleared and set to wrap its content.
        ViewGroup bindView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.adv_tt_feed_view, null);
        outerLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams ruleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(ruleParams);
        contentLayout.removeAllViews();
        contentLayout.addView(bindView);
        contentLayout.postInvalidate();

        TextView desc = (TextView) bindView.findViewById(R.id.desc);
        TextView adTitle = (TextView) bindView.findViewById(R.id.adtitle);
        View detailsView = bindView.findViewById(R.id.adv_details_view);
        detailsView.setVisibility(View.GONE);
        desc.setText(ttFeedAd.getTitle());
        adTitle.setText(ttFeedAd.getDescription());
        ImageView ad_icon = (ImageView) bindView.findViewById(R.id.icon);
        if (ttFeedAd.getIcon() != null && ttFeedAd.getIcon().isValid()) {
            Glide.with(activity.getApplication()).load(ttFeedAd.getIcon().getImageUrl()).into(ad_icon);
        }
        final ImageView adImage = (ImageView) bindView.findViewById(R.id.adimg);
        // The single picture view is replaced by a horizontal row that takes over its layout
        // params, so the row sits where the picture was.
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(adImage.getLayoutParams());
        bindView.removeView(adImage);
        bindView.addView(linearLayout);

        // The width field is overwritten with each picture's width. Three pictures with 10px
        // margins on both sides use 60px, e.g. width 1080 gives (1080 - 60) / 3 = 340, and 3 ×
        // (340 + 20) = 1080.
        width = (width - 60) / maxImages;
        final GroupImageResult result = new GroupImageResult();
        // The expected number of results is the picture count capped at maxImages, e.g. five
        // pictures give 3 and two pictures give 2.
        result.setMaxCount(ttFeedAd.getImageList().size() > maxImages ? maxImages : ttFeedAd.getImageList().size());
        // count starts at 1 and rises only for valid pictures, so the loop adds at most maxImages
        // views and skips null or invalid entries.
        int count = 1;
        for (int i = 0; i < ttFeedAd.getImageList().size() && count <= maxImages; i++) {
            final TTImage image = ttFeedAd.getImageList().get(i);
            if (image != null && image.isValid()) {
                final ImageView imageView = new ImageView(activity);
                imageView.setTag(R.id.imageloader_uri, image.getImageUrl());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = 10;
                params.rightMargin = 10;
                imageView.setLayoutParams(params);
                linearLayout.addView(imageView);
                Glide.with(activity.getApplication()).asBitmap().load(image.getImageUrl())
                        .apply(requestOptions)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                // Locked on the shared result so the count and the finished flag
                                // change together.
                                synchronized (result) {
                                    // Failure is reported only once the recorded count reaches
                                    // maxCount and nothing was reported before.
                                    if (result.addResult(0) >= result.maxCount && !result.isFinished()) {
                                        result.setFinished(true);
                                        callback.onAdFailed(0, "errortype:1", "sdkre:" + 0, false);
                                    }
                                    return false;
                                }

                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                // The first picture to load reports success once, and failures
                                // that arrive later find finished already set and report nothing.
                                synchronized (result) {
                                    result.addResult(1);
                                    if (!result.isFinished()) {
                                        result.setFinished(true);
                                        callback.onAdResult(1, "");
                                    }
                                    return false;
                                }
                            }
                        })
                        .into(imageView);
                count++;
            }
        }
        // If count is still 1, no valid picture was found and no Glide callback will follow, so
        // failure is reported at once.
        if (count <= 1) {
            callback.onAdFailed(0, "errortype:1", "sdkre:" + 0, false);
        }
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(bindView);
        List<View> creativeViewList = new ArrayList<>();
        // The row of pictures is the creative area and the whole inflated view is the click area.
        creativeViewList.add(linearLayout);
        ttFeedAd.registerViewForInteraction(bindView, clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                callback.onAdClicked("");
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                callback.onAdClicked("");
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                callback.onAdShow();
            }
        });
        if (ttFeedAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            ttFeedAd.setActivityForDownloadApp(activity);
            ttFeedAd.setDownloadListener(TTSdkUtil.getDownloadListener(activity));
        }
    }

    /**
     * 销毁
     */
    public void destroy() {
        // Only the loader and activity are dropped, and views added to the layouts stay until the
        // next load clears them.
        adNative = null;
        activity = null;
    }
}
