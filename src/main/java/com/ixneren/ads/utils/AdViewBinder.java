/*
 * Attaches click handling to advert list items according to the type of SDK object each AdvertItem
 * carries; several other binding hooks are empty. Clicks on TtAdCreative and NativeResponse items
 * are reported, passed to their SDK, and then sent to an AdReportListener with an SDK tag and a
 * detail string. loadNativeAd reports failure at once, so the caller moves on to another advert.
 */
package com.ixneren.ads.utils;

import android.app.Activity;
import android.view.View;

import com.baidu.mobad.feeds.NativeResponse;
import com.bytedance.bdtracker.AdFeedManager;
import com.bytedance.bdtracker.Playable;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.ttapi.TTApiAdHelper;
import com.ixneren.ads.ttapi.TtAdCreative;
import com.ixneren.reader.index.entity.AdvertItem;

public class AdViewBinder {

    private Activity activity;
    private Playable adListener;

    public AdViewBinder(Activity activity, Playable adListener) {
        this.activity = activity;
        this.adListener = adListener;
    }

    public void renderAdView(final AdvertItem item, View itemView) {
    }

    /**
     * listener must be non-null for the AdvertData, TtAdCreative and NativeResponse branches,
     * because it is called on click without a check. AdvertData items only notify the listener
     * with the tag NATIVE; nothing is reported or opened here. AdFeedManager leaves any existing
     * click listener in place, while an unknown type removes any listener left from an earlier
     * binding.
     */
    public void bindAdClick(final View bindView, final AdvertItem item, final AdReportListener listener) {
        Object extra = item.getAdObject();
        if (extra instanceof AdvertData) {
            bindView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdReport("NATIVE", "");
                }
            });
        } else if (extra instanceof TtAdCreative) {
            bindView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TtAdCreative creative = (TtAdCreative) item.getAdObject();
                    AdUtils.reportAdClick(activity, item.getAdvId(), item.getAdvertData());
                    TTApiAdHelper.handleAdClick(activity, creative);

                    // For TT_SDK the detail string is the creative's ad id; for BAI_DU it is the
                    // response's image URL.
                    listener.onAdReport("TT_SDK", creative.getAdId());
                }
            });
        } else if (extra instanceof NativeResponse) {
            bindView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NativeResponse response = (NativeResponse) item.getAdObject();
                    AdUtils.reportAdClick(activity, item.getAdvId(), item.getAdvertData());
                    response.handleClick(v);

                    listener.onAdReport("BAI_DU", response.getImageUrl());
                }
            });
        } else if (extra instanceof AdFeedManager) {
            // Do nothing;
        } else {
            bindView.setOnClickListener(null);
        }
    }

    /**
     * Always returns null, so callers must handle a null array.
     */
    public String[] getAdTags(AdvertItem item, View itemView) {
        return null;
    }

    public void setItemListener(final AdvertItem item, final AdItemListener listener) {
    }

    /**
     * 广点通原生广告: 本应用不带广点通SDK, 所以直接按加载失败回调, 由调用方换下一个广告.
     */
    public void loadNativeAd(final AdvertItem item, final AdItemListener listener) {
        if (listener != null) {
            listener.onAdFailed(item);
        }
    }

    public void setDismissListener(AdvertItem item, AdDismissListener listener) {
    }

    /**
     * Callbacks for native ad loading; loadNativeAd only ever calls onAdFailed.
     */
    public interface AdItemListener {
        void onAdLoaded(AdvertItem item);
        void onAdFailed(AdvertItem item);
    }

    public interface AdDismissListener {
        void onItemDismiss(AdvertItem item);
        void onDismiss();
    }

    /**
     * Receives the SDK tag and an SDK-specific detail string on each bound click.
     */
    public interface AdReportListener {
        void onAdReport(String sdkId, String scene);
    }
}
