/*
 * Binds one AdvertItem into an inflated horizontal row, choosing the path by the type of the
 * item's ad object. An AdFeedManager fills the views itself and reports clicks through its
 * listener. A NativeResponse supplies its own title, text and image. Anything else uses the
 * AdvertData's fields. Each path reports a click through AdUtils or AdClickHandler, then tells the
 * optional StoreAdClickListener. The AdDisplayRecord passed in decides whether the show is
 * reported; a null record reports nothing.
 */
package com.ixneren.ads.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobad.feeds.NativeResponse;
import com.bytedance.bdtracker.AdFeedManager;
import com.bytedance.bdtracker.TtAdEventListener;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.utils.AdClickHandler;
import com.ixneren.ads.utils.AdUtils;
import com.ixneren.reader.index.entity.AdvertItem;
import com.mianfeia.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 书城信息流里的一条广告: 穿山甲信息流(由 AdFeedManager 绑定), 百度原生, 或自营图文广告.
 * 每个广告位只上报一次展示(AdDisplayRecord 记着).
 */
public class StoreAdView extends LinearLayout {
    private ImageView imageView;
    private TextView titleView;
    private TextView descView;
    private TextView tagView;
    private StoreAdClickListener clickListener;

    public StoreAdView(Context context) {
        this(context, null);
    }

    public StoreAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.ad_store_view_layout, this);
        imageView = findViewById(R.id.store_ad_image);
        titleView = findViewById(R.id.store_ad_title);
        descView = findViewById(R.id.store_ad_desc);
        tagView = findViewById(R.id.store_ad_tag);
    }

    public void setOnAdClickListener(StoreAdClickListener listener) {
        clickListener = listener;
    }

    public void setAd(AdvertItem item, AdDisplayRecord record) {
        // Clearing the listener and picture first keeps a rebound view from showing or acting on
        // the previous item.
        setOnClickListener(null);
        imageView.setImageResource(R.drawable.default_book_bg_small);
        final AdvertData data = item == null ? null : item.getAdvertData();
        // Without an item or data the row stays blank: text cleared, placeholder image, no click
        // handler, nothing reported.
        if (data == null) {
            titleView.setText(null);
            descView.setText(null);
            return;
        }
        final String advId = item.getAdvId();
        Object extra = item.getAdObject();
        if (extra instanceof AdFeedManager) {
            ((AdFeedManager) extra).showPageAd(this, titleView, descView, imageView, null, tagView, new TtAdEventListener() {
                @Override
                public void onAdShow() {
                }

                @Override
                public void onAdClicked(View view) {
                    AdUtils.reportAdClick((Activity) getContext(), advId, data);
                    if (clickListener != null) {
                        clickListener.onAdClick(view, null);
                    }
                }
            });
        } else if (extra instanceof NativeResponse) {
            final NativeResponse response = (NativeResponse) extra;
            bind(response.getTitle(), response.getDesc(), response.getImageUrl());
            // The SDK impression fires only the first time this slot is seen. This check must run
            // before markDisplayed below; in the other order isDisplayed would already be true and
            // the impression would be skipped.
            if (record != null && !record.isDisplayed(advId)) {
                response.recordImpression(this);
            }
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdUtils.reportAdClick((Activity) getContext(), advId, data);
                    response.handleClick(v);
                    if (clickListener != null) {
                        clickListener.onAdClick(v, null);
                    }
                }
            });
        } else {
            // The ad's own name, text and image are used. A click goes to AdClickHandler with no
            // Clearable, and the listener gets the data's quote URL.
            bind(data.getAdName(), data.getAdText(), data.getImageUrl());
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdClickHandler.onAdClicked((Activity) getContext(), data, null);
                    if (clickListener != null) {
                        clickListener.onAdClick(v, data.getQuoteUrl());
                    }
                }
            });
        }
        // Marking before reporting means the show is reported once per record, however often setAd
        // binds the slot again.
        if (record != null && !record.isDisplayed(advId)) {
            record.markDisplayed(advId);
            AdUtils.reportAdShow(null, advId, data);
        }
    }

    private void bind(String title, String desc, String imageUrl) {
        titleView.setText(title);
        descView.setText(desc);
        tagView.setVisibility(VISIBLE);
        // An empty URL keeps the placeholder set at the start of setAd.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().displayImage(imageUrl, imageView);
        }
    }

    public interface StoreAdClickListener {
        void onAdClick(View v, String canshu3OrLink);
    }

    /**
     * 记录哪些广告位已上报过展示.
     */
    public interface AdDisplayRecord {
        boolean isDisplayed(String adId);

        void markDisplayed(String adId);
    }
}
