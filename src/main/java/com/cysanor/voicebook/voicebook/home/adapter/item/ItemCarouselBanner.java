/*
 * Builds and binds the carousel banner row of the RecyclerView home list, as one VoiceItem
 * variant. newViewHolder inflates the banner layout into a CarouselHolder. onBindViewHolder casts
 * the generic holder and bean and passes them to bindHolder, which reads the bean's banner
 * position. When that position has a non-empty banner list, the carousel gets the image URLs with
 * a loader that goes through ImageLoadUtil. It also gets a click listener that logs an event and
 * passes the clicked banner's URL to the app callback's bannerJump.
 */
package com.cysanor.voicebook.voicebook.home.adapter.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.voicebook.R;
import com.cysanor.voicebook.common.CommonApp;
import com.cysanor.voicebook.common.util.ImageLoadUtil;
import com.cysanor.voicebook.common.util.StaticsLogService;
import com.cysanor.voicebook.common.view.CarouselBanner;
import com.cysanor.voicebook.voicebook.home.bean.JpBannerPositionBean;
import com.cysanor.voicebook.voicebook.home.bean.VoiceHomeBean;

import java.util.List;

public class ItemCarouselBanner extends VoiceItem{

    /**
     * Reassigned on every bind. The click listener reads its type when the click happens, not when
     * the listener is set, so it sees whichever bean was bound most recently.
     */
    private JpBannerPositionBean bannerPosition;

    public ItemCarouselBanner(Context context) {
        super(context);
    }

    public CarouselHolder createHolder(ViewGroup parent) {
        return new CarouselHolder(inflater.inflate(R.layout.voice_carousel_banner, parent, false));
    }

    public void bindHolder(CarouselHolder holder, VoiceHomeBean.VoiceHomeItem bean, int position) {
        bannerPosition = bean.getAudioBannerPosition();
        if (bannerPosition != null) {
            final List<String> images = bannerPosition.getImages();
            final List<JpBannerPositionBean.JpBannersBean> banners = bannerPosition.getBanners();
            // With no position, or no banners, the carousel keeps whatever images and listener it
            // already had. Images come from getImages, while clicks index into getBanners.
            if (banners != null && banners.size() > 0) {
                holder.carouselBanner.setImages(images, new CarouselBanner.ImageLoader() {
                    @Override
                    public void loadImage(ImageView imageView, String url) {
                        // Both drawable arguments are the same small default book background,
                        // passed for each image the carousel asks this loader to fill.
                        ImageLoadUtil.getInstance().loadImageWithSize(context, url, imageView, R.drawable.default_book_bg_small, R.drawable.default_book_bg_small);
                    }
                });
                holder.carouselBanner.setOnItemClickListener(new CarouselBanner.OnItemClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        // The carousel's index picks the banner whose URL is handed to bannerJump.
                        // The log call records the position type as a string.
                        StaticsLogService.getInstance().logEventWithMsg("", "12004", "2-1", bannerPosition.getType()+"");
                        CommonApp.getInstance().getCallBack().bannerJump(context, banners.get(index).getUrl());
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object bean, int position) {
        bindHolder((ItemCarouselBanner.CarouselHolder)holder, (VoiceHomeBean.VoiceHomeItem)bean, position);
    }

    class CarouselHolder extends RecyclerView.ViewHolder{

        CarouselBanner carouselBanner;

        public CarouselHolder(View itemView) {
            super(itemView);
            carouselBanner = (CarouselBanner)itemView.findViewById(R.id.voice_carouselBanner);
        }
    }
}
