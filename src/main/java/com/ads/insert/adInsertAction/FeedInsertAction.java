/*
 * Renders a feed-style ad into the shared image layout and reports whether it was shown. action
 * inflates a fresh view and fills in title, description and icon for image-text ads. It then shows
 * either a GIF (cached or downloaded) or a static image, sizing the image to the layout width.
 * Results go through notifyAdEvent, which hands them to a hosting ReadActivity or reports them
 * through AdUtils. Clicks on the layout open the ad and call the optional Clearable. The close
 * view opens the VIP center and also calls it.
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

import com.bytedance.bdtracker.AdCarouselTimer;
import com.bytedance.bdtracker.AdViewBase;
import com.bytedance.bdtracker.Clearable;
import com.ixneren.ads.AdManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.utils.AdClickHandler;
import com.ixneren.ads.utils.AdCloseManager;
import com.ixneren.ads.utils.AdUtils;
import com.ixneren.ads.view.AdRelativeLayout;
import com.ixneren.ads.view.GifView;
import com.ixneren.dbservice.common.FileUtils;
import com.ixneren.reader.ui.IntentLauncher;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.utils.UrlSigner;
import com.mianfeia.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 说明：feed类型广告
 */
public class FeedInsertAction extends AdViewBase {

    public FeedInsertAction(Activity context, String advID, RelativeLayout mainLayout,
                            AdRelativeLayout imgLayout, ImageView closedLayout) {
        super(context, advID, mainLayout, imgLayout, closedLayout);
    }

    @Override
    public void action(final AdvertData data, final Clearable clearable, AdCarouselTimer timer) {

        // Inflating with a null parent drops the root's XML layout params, so explicit
        // MATCH_PARENT/WRAP_CONTENT params are applied when the view is added below.
        final RelativeLayout adView = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.adv_jx_feed_view, null);//feed的广告样式
        mMainLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mImageLayout.setLayoutParams(layoutParams);
        // Clearing first makes each call replace whatever ad the layout held before, so only this
        // adView remains inside it.
        mImageLayout.removeAllViews();
        mImageLayout.addView(adView, layoutParams);
        mImageLayout.postInvalidate();
        timer.loadNext(0L);
        ImageView mCloseView = adView.findViewById(R.id.adv_close_view);

        // Type 1 is AD_TYPE_IMAGE_TEXT; other types keep the layout's default text and icon. The
        // icon load passes no listener, so it never produces a show or failure event.
        if (data.getAdType() == 1) {
            TextView headline = adView.findViewById(R.id.adtitle);
            TextView content = adView.findViewById(R.id.desc);
            headline.setTextColor(getTitleColor());
            content.setTextColor(getDescColor());
            headline.setText(data.getAdName());
            content.setText(data.getAdText());
            ImageView headImg = adView.findViewById(R.id.icon);
            ImageLoader.getInstance().displayImage(data.getIconUrl(), headImg, GlobalApp.getInstance().getDefaultCoverOptions(), null);
        }

        // With an empty image URL no media is loaded and this method sends no event for the ad.
        if (!TextUtils.isEmpty(data.getImageUrl())) {
            // A GIF hides the details block and the static image view, so only the GifView is
            // visible.
            if (FileUtils.isGifUrl(data.getImageUrl())) {
                adView.findViewById(R.id.adv_details_view).setVisibility(View.GONE);
                adView.findViewById(R.id.adimg).setVisibility(View.GONE);
                GifView gifImg = adView.findViewById(R.id.ad_gif_img);
                gifImg.setVisibility(View.VISIBLE);
                // A cached GIF is shown and reported as shown right away, without a download.
                if (FileUtils.isGifCached(data.getImageUrl())) {
                    gifImg.setMovie(FileUtils.loadGifMovie(data.getImageUrl()));
                    notifyAdEvent(mAdvId, data, 1);
                } else {
                    // The URL is stored as the tag so the download callback can find this GifView
                    // again with findViewWithTag. If no view under adView carries that tag,
                    // neither event is sent.
                    gifImg.setTag(data.getImageUrl());
                    AdManager.downloadGif(data.getImageUrl(), new AdManager.GifLoadCallback() {
                        @Override
                        public void onGifLoaded(String url, boolean success) {
                            // Callbacks for other URLs are ignored, and a failed download sends a
                            // failure event.
                            if (data.getImageUrl().equals(url)) {
                                View gifImg = adView.findViewWithTag(url);
                                if (gifImg != null && gifImg instanceof GifView) {
                                    if (success) {
                                        mMainLayout.setVisibility(View.VISIBLE);
                                        ((GifView) gifImg).setMovie(FileUtils.loadGifMovie(data.getImageUrl()));
                                        notifyAdEvent(mAdvId, data, 1);
                                    } else {
                                        // Event 0 is reported as a failure by notifyAdEvent.
                                        notifyAdEvent(mAdvId, data, 0);
                                    }
                                }
                            }
                        }
                    });
                }
            } else {
                // A static image hides the GifView and is tagged with its URL like the GIF path.
                adView.findViewById(R.id.ad_gif_img).setVisibility(View.GONE);
                ImageView image = adView.findViewById(R.id.adimg);
                image.setVisibility(View.VISIBLE);
                image.setTag(data.getImageUrl());
                ImageLoader.getInstance().displayImage(data.getImageUrl(), image, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // A failed image load is reported as event 0.
                        notifyAdEvent(mAdvId, data, 0);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        // Any missing activity, layout, URI, bitmap or ImageView skips the resize
                        // and bitmap assignment below.
                        if (mActivity == null || mActivity.isFinishing() || mMainLayout == null || TextUtils.isEmpty(imageUri) || loadedImage == null || (loadedImage != null && loadedImage.isRecycled()) || view == null || !(view instanceof ImageView)) {
                        } else {
                            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                            layoutParams.width = mImageWidth;
                            // The height keeps the bitmap's aspect ratio at the layout width, and
                            // 1.0f forces float division. With mImageWidth 600 and a 400x300
                            // bitmap this gives 600/400*300 = 450, where integer division would
                            // give 300.
                            layoutParams.height = (int) (1.0f * mImageWidth / loadedImage.getWidth() * loadedImage.getHeight());
                            view.setLayoutParams(layoutParams);
                            ((ImageView) view).setImageBitmap(loadedImage);
                        }
                        notifyAdEvent(mAdvId, data, 1);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
        }

        // The whole image layout, not just the inflated view, is the click target.
        mImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A quote URL ending in "&md=" is passed through UrlSigner, and the result is
                // written back into data, so later clicks use the signed URL.
                if (data != null && !TextUtils.isEmpty(data.getQuoteUrl()) && data.getQuoteUrl().endsWith("&md=")) {
                    data.setQuoteUrl(UrlSigner.buildSignedUrl(mActivity, data.getQuoteUrl()));
                }
                AdClickHandler.onAdClicked(mActivity, data, null);
                if(clearable!=null){
                    clearable.clear();
                }
            }
        });

        // Tapping the close view opens the VIP center page instead of only dismissing the ad.
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentLauncher.openVipCenterAd(mActivity);
                if(clearable!=null){
                    clearable.clear();
                }
            }
        });
        //绑定关闭广告
        AdCloseManager.getInstance().bindCloseButton(clearable, mClosedLayout, mAdvId);
    }

    /**
     * Event 1 counts as a show and any other value as a failure. Nothing is sent when data is null
     * or the activity is gone or finishing. A ReadActivity host receives the raw event; other
     * hosts report through AdUtils.
     */
    private void notifyAdEvent(String advId, AdvertData data, int event) {
        if (data == null || mActivity == null || mActivity.isFinishing())
            return;
        if (mActivity instanceof ReadActivity) {
            ((ReadActivity) mActivity).onAdEvent(advId, data, event);
        } else {
            if (1 == event)
                AdUtils.reportAdShow(mActivity, advId, data);
            else
                AdUtils.reportAdFail(advId, data);
        }
    }
}
