/*
 * Renders one advert cell of a board list from an AdvertItem whose ad object may be an in-house
 * AdvertData, a TtAdCreative, a Baidu NativeResponse, an AdFeedManager or a NatiAd. bindAd first
 * calls reset to hide every region and drop old listeners, because a cell can be rebound. It then
 * picks a branch by the object's runtime type and shows either the text layout through showTextAd
 * or the full-width image through showBannerAd. Impressions are reported only on the first bind of
 * each advert id, as tracked by BoardAdListener. Clicks and exposures from SDK-driven branches are
 * passed on to the adapter's AdActionListener.
 */
package com.ixneren.ads.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobad.feeds.NativeResponse;
import com.bytedance.bdtracker.SideBannerListener;
import com.bytedance.bdtracker.TtAdEventListener;
import com.bytedance.bdtracker.AdFeedManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.ttapi.TTApiAdHelper;
import com.ixneren.ads.ttapi.TtAdCreative;
import com.ixneren.ads.utils.AdUtils;
import com.ixneren.reader.index.adapter.BoardAdapter;
import com.ixneren.reader.index.entity.AdvertItem;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.fenvozo.ffmob.model.NatiAd;
import com.mianfeia.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class BoardAdView extends LinearLayout {

    private TextView titleView;
    private TextView summaryView;
    private TextView advSourceTagView;
    private ImageView imageView;
    private ImageView logoView;
    private AdRelativeLayout adLayout;
    private ImageView signView;
    private View contentLayout;
    /**
     * Shared callback for thumbnail loads started by showTextAd. Only onLoadingComplete acts, so a
     * failed or cancelled load leaves the placeholder that showTextAd set.
     */
    private ImageLoadingListener imageLoadingListener=new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String s, View view) {

        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {

            // The tag check drops late results. showTextAd tags imageView with the URL it
            // requested and reset clears the tag, so a bitmap whose URL no longer matches is
            // ignored, for example after a recycled cell is rebound to another ad.
            if (s != null && bitmap != null && !bitmap.isRecycled()
                    && s.equals(imageView.getTag())) {
                // A landscape bitmap such as 300x100 keeps its aspect ratio inside the box. A
                // square or portrait one such as 100x100 or 100x150 fails this test and is
                // stretched to fill it.
                if (bitmap.getHeight() < bitmap.getWidth()) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);// 高度较小，居中显示
                } else {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY); // 高度较大，则拉伸图片
                }
                // 设置图片
                imageView.setImageBitmap(bitmap);
            }
        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }
    };
    /**
     * Source label. showTextAd always shows it, with a default text when none is given, while
     * showBannerAd hides it when the label is empty.
     */
    private TextView newSourceTagView;//新的标记
    private ImageView bannerView;
    private View topSpaceView;

    protected BoardAdView(Context context) {
        this(context, null);
    }

    public BoardAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the child views are found before bindAd or reset can run.
     */
    public BoardAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflates into this view and caches the children. Title, sign, content and top spacer start
     * hidden, and the logo starts INVISIBLE, which keeps its space until an ad is bound.
     */
    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.ad_board_view_layout, this);
        adLayout = findViewById(R.id.board_ad_layout);
        signView = findViewById(R.id.board_ad_sign_view);
        contentLayout = findViewById(R.id.board_ad_content_layout);
        advSourceTagView = findViewById(R.id.adv_source_txt_tag);
        imageView = findViewById(R.id.board_ad_image_view);
        newSourceTagView = findViewById(R.id.adv_source_txt_tag_new);
        bannerView = findViewById(R.id.board_ad_image_banner_view);
        titleView = findViewById(R.id.board_ad_title_view);
        titleView.setVisibility(GONE);
        summaryView = findViewById(R.id.board_ad_summary_view);
        signView.setVisibility(GONE);
        contentLayout.setVisibility(GONE);
        logoView = findViewById(R.id.board_ad_logo_view);
        logoView.setVisibility(INVISIBLE);
        topSpaceView = findViewById(R.id.top_space_view);
        topSpaceView.setVisibility(GONE);
    }
    /**
     * True only after a text-style bind (showTextAd or the TT_FEED branch). reset hides the
     * content layout, so banner-only ads give false.
     */
    public boolean isContentVisible(){
        return contentLayout.getVisibility()==VISIBLE;
    }
    /**
     * Order matters: reset runs first, then onShown fires before the null check. An item with no
     * ad object therefore still notifies the listener and leaves a blank cell.
     */
    public void bindAd(AdvertItem advertItem, BoardAdListener adListener, BoardAdapter.AdActionListener adActionListener) {

        reset();

        adListener.onShown();
        // Narrows the thumbnail to 45dp before branching. showTextAd sets it back to WRAP_CONTENT,
        // so only branches that skip showTextAd keep the 45dp width.
        LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
        layoutParams.width = DeviceInfo2.dpToPx(45);

        if (advertItem == null || advertItem.getAdObject() == null)
            return;

        Object extra = advertItem.getAdObject();
        // The SDK branches report the item's own AdvertData. The AdvertData branch reports the ad
        // object instead.
        AdvertData advertData = advertItem.getAdvertData();
        if (extra instanceof AdvertData) {
            AdvertData advert = (AdvertData) extra;
            // Ad ids GG-69, GG-70 and GG-71 use the full-width image, and any other in-house id
            // uses the text layout. Both calls pass an empty label.
            if (advert.getAdvId().equals("GG-69") ||
                    advert.getAdvId().equals("GG-70") ||
                    advert.getAdvId().equals("GG-71")) {
                showBannerAd(advert.getImageUrl(), "");
            } else {
                showTextAd(advert.getAdName(), advert.getAdText(), advert.getImageUrl(), "");
            }
            logoView.setVisibility(INVISIBLE);
            // This guard recurs in every branch: onAdvertLoaded and the show report fire once per
            // advert id, and later rebinds of the same item skip them.
            if (!adListener.isRecorded(advertItem.getAdvId())) {
                adListener.markRecorded(advertItem.getAdvId());
                adListener.onAdvertLoaded(advert);
                AdUtils.reportAdShow(null, advertItem.getAdvId(), advert);
            }
        } else if (extra instanceof TtAdCreative) {
            TtAdCreative advertTt = (TtAdCreative) extra;
            showTextAd(advertTt.getTitle(), advertTt.getDescription(), advertTt.getFirstImageUrl(), "");
            logoView.setVisibility(INVISIBLE);
            if (!adListener.isRecorded(advertItem.getAdvId())) {
                adListener.markRecorded(advertItem.getAdvId());
                // The creative carries its own show URLs, which are pinged alongside the app's
                // show report.
                TTApiAdHelper.sendReport(advertTt.getShowUrls());
                AdUtils.reportAdShow(null, advertItem.getAdvId(), advertData);
            }
        } else if (extra instanceof NativeResponse) {
            NativeResponse nativeResponse = (NativeResponse) extra;
            // Baidu ads show the source mark from getAdLogoUrl in signView and remove the logo
            // view entirely (GONE rather than INVISIBLE).
            signView.setVisibility(VISIBLE);
            logoView.setVisibility(GONE);
            String sign = nativeResponse.getAdLogoUrl();
            ImageLoader.getInstance().displayImage(sign, signView);
            //图文广告
            String imgUrl = nativeResponse.getImageUrl();
            showBannerAd(imgUrl, "");
            if (!adListener.isRecorded(advertItem.getAdvId())) {
                adListener.markRecorded(advertItem.getAdvId());
                // The impression is recorded against bannerView, the view showing the image.
                nativeResponse.recordImpression(bannerView);
                AdUtils.reportAdShow(null, advertItem.getAdvId(), advertData);
            }
        } else if (extra instanceof AdFeedManager && TextUtils.equals(advertItem.getDesc(), "TT_SDK")) {
            ((AdFeedManager) extra).showSideBanner(topSpaceView,adLayout, new SideBannerListener() {
                // The side banner's click, show and close events map one-to-one onto the adapter's
                // click, exposure and close callbacks.
                @Override
                public void onAdClicked(View view) {
                    adActionListener.onAdClick();
                }

                @Override
                public void onAdShow() {
                    adActionListener.onAdExposed();
                }

                @Override
                public void onAdClosed() {
                    adActionListener.onAdClose();
                }
            });
            // Both AdFeedManager branches are chosen by the item's desc: TT_SDK gets topSpaceView and
            // adLayout, and TT_FEED gets the text and image views. An AdFeedManager with any other desc
            // matches no branch, so the cell stays reset.
            if (!adListener.isRecorded(advertItem.getAdvId())) {
                adListener.markRecorded(advertItem.getAdvId());
                AdUtils.reportAdShow(null, advertItem.getAdvId(), advertData);
            }
        } else if (extra instanceof AdFeedManager && TextUtils.equals(advertItem.getDesc(), "TT_FEED")) {
            AdFeedManager adFeedManager = (AdFeedManager) extra;
            // Makes the text regions visible directly rather than through showTextAd, then has the
            // SDK fill title, summary, thumbnail and sign, with null in the fifth view slot.
            titleView.setVisibility(VISIBLE);
            contentLayout.setVisibility(VISIBLE);
            signView.setVisibility(VISIBLE);
            topSpaceView.setVisibility(VISIBLE);
            adFeedManager.showPageAd(this,titleView, summaryView, imageView, null, signView, new TtAdEventListener() {
                @Override
                public void onAdClicked(View view) {
                    adActionListener.onAdClick();
                }

                @Override
                public void onAdShow() {
                    adActionListener.onAdExposed();
                }
            });
            if (!adListener.isRecorded(advertItem.getAdvId())) {
                adListener.markRecorded(advertItem.getAdvId());
                AdUtils.reportAdShow(null, advertItem.getAdvId(), advertData);
            }
        } else if (extra instanceof NatiAd) {
            NatiAd natiAd = (NatiAd) extra;
            // Both values stay empty unless the image list has entries. With an empty URL no image
            // is loaded, and an empty tag hides the banner label or gets the default text in the
            // text layout.
            String imageUrl = "";
            String tagText = "";
            if (natiAd != null && natiAd.getImgs() != null && natiAd.getImgs().size() > 0) {
                imageUrl = natiAd.getImgs().get(0);
                tagText = natiAd.getSource();
            }
            // Template id "23" selects the text layout, and any other id selects the banner.
            if (TextUtils.equals("23", natiAd.getTmid())) {
                showTextAd(natiAd.getTitle(), natiAd.getDesc(), imageUrl, tagText);
                //为contentLayout注册点击事件
                natiAd.clk((Activity) getContext(), contentLayout);
                contentLayout.setOnClickListener(v -> {
                    if (natiAd != null) {
                        natiAd.click((Activity) getContext());
                        adActionListener.onAdClick();
                    }
                });
            } else {
                showBannerAd(imageUrl, tagText);
                //为bannerView注册点击事件
                natiAd.clk((Activity) getContext(), bannerView);
                bannerView.setOnClickListener(v -> {
                    if (natiAd != null) {
                        natiAd.click((Activity) getContext());
                        adActionListener.onAdClick();
                    }
                });
            }
            logoView.setVisibility(INVISIBLE);
            if (!adListener.isRecorded(advertItem.getAdvId())) {
                // The SDK impression fires once per advert id, under the same first-bind guard as
                // the app's report.
                natiAd.display();
                adListener.markRecorded(advertItem.getAdvId());
                AdUtils.reportAdShow(null, advertItem.getAdvId(), advertData);
            }
        }


    }

    /**
     * Fills the text layout. The thumbnail is set to the placeholder and tagged with imageUrl, and
     * then an async load starts whose result imageLoadingListener applies only while the tag still
     * matches. An empty URL keeps the placeholder.
     */
    private void showTextAd(String title, String desc, String imageUrl, String showName) {
        titleView.setText(title);
        summaryView.setText(desc);
        LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        imageView.setImageResource(R.drawable.default_book_bg_small);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setTag(imageUrl);
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().loadImage(imageUrl, imageLoadingListener);
        }
        titleView.setTextColor(getResources().getColor(R.color.black_333333));
        // An empty label is replaced by a default, so showName is never empty at the check below
        // and the label is shown. showName must be non-null.
        if (showName.isEmpty()) {
            showName = "广告";
        }
        newSourceTagView.setText(showName);
        summaryView.setTextColor(getResources().getColor(com.cysanor.player.R.color.gray_999));

        titleView.setVisibility(VISIBLE);
        contentLayout.setVisibility(VISIBLE);
        topSpaceView.setVisibility(View.VISIBLE);
        if (showName.isEmpty()) {
            newSourceTagView.setVisibility(GONE);
        } else {
            newSourceTagView.setVisibility(VISIBLE);
        }

    }

    /**
     * Shows the full-width image and leaves contentLayout hidden. Unlike showTextAd, an empty
     * showName hides the label instead of getting a default. showName must be non-null.
     */
    private void showBannerAd(String imageUrl, String showName) {
        bannerView.setVisibility(VISIBLE);
        bannerView.setScaleType(ImageView.ScaleType.FIT_XY);
        newSourceTagView.setText(showName);
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().displayImage(imageUrl, bannerView);
        }
        topSpaceView.setVisibility(VISIBLE);
        if (showName.isEmpty()) {
            newSourceTagView.setVisibility(GONE);
        } else {
            newSourceTagView.setVisibility(VISIBLE);
        }
    }

    /**
     * Returns the cell to a blank state before each bind. It clears the text and the thumbnail tag
     * (so stale async loads are dropped), the click handlers added in the NatiAd branch, and any
     * views the side banner put into adLayout.
     */
    public void reset() {
        titleView.setText("");
        summaryView.setText("");
        imageView.setImageResource(R.drawable.default_book_bg_small);
        bannerView.setVisibility(GONE);
        topSpaceView.setVisibility(GONE);
        imageView.setTag(null);
        signView.setVisibility(GONE);
        contentLayout.setVisibility(GONE);
        contentLayout.setOnClickListener(null);
        contentLayout.setClickable(false);
        bannerView.setOnClickListener(null);
        bannerView.setClickable(false);
        logoView.setVisibility(GONE);
        adLayout.removeAllViews();
        adLayout.setVisibility(GONE);
        advSourceTagView.setVisibility(GONE);
    }


    /**
     * Callbacks from bindAd to the owner. isRecorded and markRecorded keep the set of advert ids
     * already reported, and bindAd checks before it marks.
     */
    public interface BoardAdListener {
        void onShown();

        void onAdvertLoaded(AdvertData advert);

        boolean isRecorded(String adId);

        void markRecorded(String adId);

    }

}
