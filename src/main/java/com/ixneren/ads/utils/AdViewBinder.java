package com.ixneren.ads.utils;

import android.app.Activity;
import android.view.View;

import com.baidu.mobad.feeds.NativeResponse;
import com.bytedance.bdtracker.acj;
import com.bytedance.bdtracker.xd;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.ttapi.TTApiAdHelper;
import com.ixneren.ads.ttapi.TtAdCreative;
import com.ixneren.reader.index.entity.AdvertItem;

public class AdViewBinder {

    private Activity activity;
    private xd adListener;

    public AdViewBinder(Activity activity, xd adListener) {
        this.activity = activity;
        this.adListener = adListener;
    }

    public void renderAdView(final AdvertItem item, View itemView) {
    }

    public void bindAdClick(final View bindView, final AdvertItem item, final AdReportListener listener) {
        Object extra = item.getExtra();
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
                    TtAdCreative creative = (TtAdCreative) item.getExtra();
                    AdUtils.reportAdClick(activity, item.getAdvertId(), item.getAdvert());
                    TTApiAdHelper.handleAdClick(activity, creative);

                    listener.onAdReport("TT_SDK", creative.getAdId());
                }
            });
        } else if (extra instanceof NativeResponse) {
            bindView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NativeResponse response = (NativeResponse) item.getExtra();
                    AdUtils.reportAdClick(activity, item.getAdvertId(), item.getAdvert());
                    response.handleClick(v);

                    listener.onAdReport("BAI_DU", response.getImageUrl());
                }
            });
        } else if (extra instanceof acj) {
            // Do nothing;
        } else {
            bindView.setOnClickListener(null);
        }
    }

    public String[] getAdTags(AdvertItem item, View itemView) {
        return null;
    }

    public void setItemListener(final AdvertItem item, final AdItemListener listener) {
    }

    public void setDismissListener(AdvertItem item, AdDismissListener listener) {
    }

    public interface AdItemListener {
        void onItemShown(AdvertItem item);
        void onItemClicked(AdvertItem item);
    }

    public interface AdDismissListener {
        void onItemDismiss(AdvertItem item);
        void onDismiss();
    }

    public interface AdReportListener {
        void onAdReport(String sdkId, String scene);
    }
}
