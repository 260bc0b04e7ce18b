package com.ixretra.ttadsdk.adUtil;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.bdtracker.InsertAdContainer;
import com.bytedance.bdtracker.InsertAdListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.ixretra.ttadsdk.R;
import com.ixretra.ttadsdk.TTSdkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读页插页的穿山甲信息流广告: 加载一条, 按阅读页的字色画进插页容器.
 */
public class AdInsertShowTTUtil {
    private Activity activity;
    private RelativeLayout outerLayout;
    private RelativeLayout contentLayout;
    private int width;
    private int titleColor;
    private int descColor;
    private TTAdNative adNative;
    private TTFeedAd feedAd;

    private void readParams(InsertAdContainer container) {
        activity = container.getActivity();
        outerLayout = container.getRootLayout();
        contentLayout = container.getAdLayout();
        width = container.getImageWidth();
        titleColor = container.getTitleColor();
        descColor = container.getDescColor();
    }

    public void showAd(InsertAdContainer container, String codeId, final InsertAdListener callback) {
        readParams(container);
        if (TextUtils.isEmpty(codeId)) {
            return;
        }
        feedAd = null;
        AdSlot adSlot = new AdSlot.Builder()
                .setAdCount(1)
                .setCodeId(codeId)
                .setImageAcceptedSize(width, (int) (width * 0.8f))
                .build();
        if (adNative == null) {
            adNative = TTSdkUtil.getAdManager().createAdNative(activity);
        }
        adNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                // 20001: no ad for this slot
                callback.onAdFailed(0, 20001 == code ? "errortype:3" : "errortype:1", "sdkre:" + code, true);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (ads == null || ads.isEmpty() || ads.get(0) == null) {
                    callback.onAdFailed(0, "errortype:2", "sdkre:0", true);
                    return;
                }
                feedAd = ads.get(0);
                bindAd(feedAd, callback);
            }
        });
    }

    private void bindAd(TTFeedAd ad, final InsertAdListener callback) {
        ViewGroup bindView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.adv_tt_feed_view, null);
        outerLayout.setVisibility(View.VISIBLE);
        contentLayout.removeAllViews();
        contentLayout.addView(bindView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        bindView.findViewById(R.id.adv_close_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onAdClosed();
            }
        });
        TextView title = (TextView) bindView.findViewById(R.id.adtitle);
        title.setText(ad.getTitle());
        title.setTextColor(titleColor);
        TextView desc = (TextView) bindView.findViewById(R.id.desc);
        desc.setText(ad.getDescription());
        desc.setTextColor(descColor);
        ImageView icon = (ImageView) bindView.findViewById(R.id.icon);
        if (ad.getIcon() != null && ad.getIcon().isValid()) {
            Glide.with(activity.getApplication()).load(ad.getIcon().getImageUrl()).into(icon);
        }
        ImageView image = (ImageView) bindView.findViewById(R.id.adimg);
        List<TTImage> images = ad.getImageList();
        if (images == null || images.isEmpty() || images.get(0) == null || !images.get(0).isValid()) {
            feedAd = null;
            contentLayout.removeAllViews();
            callback.onAdFailed(0, "errortype:1", "sdkre:0", true);
            return;
        }
        Glide.with(activity.getApplication()).load(images.get(0).getImageUrl()).into(image);
        callback.onAdResult(1, "");

        List<View> clickViews = new ArrayList<>();
        clickViews.add(bindView);
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(image);
        ad.registerViewForInteraction(bindView, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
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
        if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            ad.setActivityForDownloadApp(activity);
            ad.setDownloadListener(TTSdkUtil.getDownloadListener(activity));
        }
    }

    public boolean isAdLoaded() {
        return feedAd != null;
    }

    public void destroy() {
        feedAd = null;
        adNative = null;
        activity = null;
    }
}
