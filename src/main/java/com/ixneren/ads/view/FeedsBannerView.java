/*
 * Builds a banner ad row for a Baidu NativeResponse, a NatiAd or a NativeAdData. The constructor
 * sets the height, layout, icon size and background, and bindData then fills the text, icon and
 * action label by the object's runtime type. Every type's icon is loaded with Glide, while the
 * Baidu logo goes through Universal Image Loader. The NatiAd and NativeAdData branches also report
 * their impression each time bindData runs, and NativeAdData registers contentView for clicks.
 */
package com.ixneren.ads.view;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobad.feeds.NativeResponse;
import com.bumptech.glide.Glide;
import com.bytedance.bdtracker.NativeAdData;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.fenvozo.ffmob.model.NatiAd;
import com.mianfeia.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Banner ad row built from a NativeResponse, NatiAd or NativeAdData object. The (adData, tmId) and (adData)
 * constructors inflate different layouts with different child views, and each bindData branch
 * relies on views that only one of them finds.
 */
public class FeedsBannerView extends RelativeLayout implements View.OnClickListener {
    private TextView sourceView;//来源

    /**
     * Returns the icon view that bindData loads with Glide.
     */
    public ImageView getmIcon() {
        return iconView;
    }

    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private ImageView gdtSignView;
    private ImageView adLogoView;
    /**
     * Found only for GG-14, whose layout has a button. It stays null otherwise, which bindData
     * checks.
     */
    private TextView clickView;
    private int bannerHeight;

    private View contentView;     //根布局

    /**
     * The standard constructors inflate nothing and leave every child field null.
     */
    public FeedsBannerView(Context context) {
        super(context);
    }

    public FeedsBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedsBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * tmId must be non-null because it is read with isEmpty and equals.
     */
    public FeedsBannerView(Object adData, String tmId) {
        super(GlobalApp.getInstance());
        if (!tmId.isEmpty() && tmId.equals("GG-83")) {
            bannerHeight = GlobalApp.getInstance().getResources().getDimensionPixelSize(R.dimen.banner_ad_menu_height);
        } else
            bannerHeight = GlobalApp.getInstance().getResources().getDimensionPixelSize(R.dimen.banner_ad_height);

        // GG-14 inflates the layout with a button, and every other id inflates the plain banner
        // layout.
        if (TextUtils.equals("GG-14", tmId))//下载点击按钮
        {
            contentView = LayoutInflater.from(GlobalApp.getInstance()).inflate(R.layout.layout_feeds_banner_with_button_view, this, true);
        } else
            contentView = LayoutInflater.from(GlobalApp.getInstance()).inflate(R.layout.layout_feeds_banner_view, this, true);

        iconView = contentView.findViewById(R.id.banner_img_icon);
        titleView = contentView.findViewById(R.id.banner_txt_title);
        descView = contentView.findViewById(R.id.banner_txt_dec);
        gdtSignView = contentView.findViewById(R.id.img_gdt_sign);
        adLogoView = contentView.findViewById(R.id.img_ad_logo);
        RelativeLayout.LayoutParams l1 = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
        // bindData overrides this icon size from bannerHeight for NativeResponse, NatiAd and NativeAdData.
        // These per-id sizes therefore only last for other object types.
        if (!tmId.isEmpty() && tmId.equals("GG-83")) {
            l1.height = DeviceInfo2.dpToPx(61);
            l1.width = DeviceInfo2.dpToPx(106);
            l1.setMargins(DeviceInfo2.dpToPx(7), DeviceInfo2.dpToPx(7), 0, DeviceInfo2.dpToPx(7));

            descView.setSingleLine(false);
            descView.setMaxLines(2);
            titleView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});//设置文字数，超出部分隐藏
            descView.setEllipsize(TextUtils.TruncateAt.END);
            iconView.setLayoutParams(l1);

            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        } else if (!tmId.isEmpty() && tmId.equals("GG-14")) {
            // GG-14 uses a 30dp square icon and a single-line ellipsized description.
            l1.height = DeviceInfo2.dpToPx(30);
            l1.width = DeviceInfo2.dpToPx(30);
            descView.setSingleLine(true);
            descView.setMaxLines(1);
            descView.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            // Any other id uses a 45dp square icon and a single-line ellipsized description.
            l1.height = DeviceInfo2.dpToPx(45);
            l1.width = DeviceInfo2.dpToPx(45);
            descView.setSingleLine(true);
            descView.setMaxLines(1);
            descView.setEllipsize(TextUtils.TruncateAt.END);
        }

        // GG-30 gets a transparent background, and every other id gets white.
        if ("GG-30".equals(tmId))
            contentView.setBackgroundColor(Color.TRANSPARENT);
        else
            contentView.setBackgroundColor(Color.WHITE);

        if (TextUtils.equals("GG-14", tmId)) {
            clickView = contentView.findViewById(R.id.ad_click);
        }

        bindData(adData);
    }

    /**
     * Compact constructor using the adx layout, and the only one that finds sourceView.
     * gdtSignView and adLogoView stay null here. A NativeResponse must therefore be shown through
     * the (adData, tmId) constructor, while NatiAd and NativeAdData need this one.
     */
    public FeedsBannerView(Object adData) {
        super(GlobalApp.getInstance());
        // No placement id is given, so the standard banner height always applies.
        bannerHeight = GlobalApp.getInstance().getResources().getDimensionPixelSize(R.dimen.banner_ad_height);
        contentView = LayoutInflater.from(GlobalApp.getInstance()).inflate(R.layout.feeds_banner_adx_layout, this, true);
        iconView = contentView.findViewById(R.id.banner_img_icon);
        titleView = contentView.findViewById(R.id.banner_txt_title);
        descView = contentView.findViewById(R.id.banner_txt_dec);
        sourceView = contentView.findViewById(R.id.banner_txt_source);
        contentView.setBackgroundColor(Color.TRANSPARENT);
        bindData(adData);
    }

    /**
     * Nothing happens for a null adData. Otherwise the fields are picked by runtime type, imgUrl
     * is loaded into the icon with Glide, and the title and description are set. An unmatched type
     * gets null text and a null image load.
     */
    public void bindData(Object adData) {
        // Default action text, kept unless a branch replaces it.
        String tagString = getContext().getResources().getString(com.cysanor.player.R.string.ad_view_details);
        String titleStr = null;
        String descStr = null;
        String imgUrl = null;

        if (adData != null) {

            if (adData instanceof NativeResponse) {
                gdtSignView.setVisibility(GONE);
                adLogoView.setVisibility(VISIBLE);
                RelativeLayout.LayoutParams l1 = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
                iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                // The Baidu icon has a 6dp left margin and is bannerHeight tall and twice as wide,
                // e.g. 50px gives 100x50.
                l1.setMargins(DeviceInfo2.dpToPx(6), 0, 0, 0);
                l1.height = bannerHeight;
                l1.width = bannerHeight * 2;
                NativeResponse responseAd = (NativeResponse) adData;
                String baiduSourceUrl = responseAd.getBaiduLogoUrl();
                ImageLoader.getInstance().displayImage(baiduSourceUrl, adLogoView);

                imgUrl = responseAd.getIconUrl();
                titleStr = responseAd.getTitle();
                if (TextUtils.isEmpty(titleStr)) {
                    titleStr = responseAd.getBrandName();
                }
                descStr = responseAd.getDesc();
                // Only a download app changes the action text. Unlike the title, the description
                // gets no brand-name fallback.
                if (responseAd.isDownloadApp()) {
                    tagString = getContext().getResources().getString(R.string.ad_download);
                }

            } else if (adData instanceof NatiAd) {
                RelativeLayout.LayoutParams l1 = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
                iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                l1.setMargins(DeviceInfo2.dpToPx(12), 0, 0, 0);
                l1.height = bannerHeight;
                // Keeps a 320:210 aspect in integer math, e.g. a 105px height gives 105*320/210 =
                // 160px. Multiplying first avoids losing the fraction.
                l1.width = bannerHeight * 320 / 210;
                NatiAd natiAd = (NatiAd) adData;
                // Uses the first large image and falls back to the icon when the list is null or
                // empty.
                if (natiAd != null && natiAd.getImgs() != null && natiAd.getImgs().size() > 0) {
                    imgUrl = natiAd.getImgs().get(0);

                } else {
                    imgUrl = natiAd.getIcon();

                }
                // Reports the impression on every bindData call, with no first-time guard here.
                natiAd.display();
                titleStr = natiAd.getTitle();
                descStr = natiAd.getDesc();
                tagString = natiAd.getCtatext();
                sourceView.setText(natiAd.getSource());

            } else if (adData instanceof NativeAdData) {

                RelativeLayout.LayoutParams l1 = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
                iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                l1.setMargins(DeviceInfo2.dpToPx(12), 0, 0, 0);
                l1.height = bannerHeight;
                l1.width = bannerHeight * 320 / 210;
                NativeAdData nativeResponse = (NativeAdData) adData;
                // Same choice as the NatiAd branch: the first large image, or else the icon.
                if (nativeResponse != null && nativeResponse.getImgs() != null && nativeResponse.getImgs().size() > 0) {
                    imgUrl = nativeResponse.getImgs().get(0);//不存在大图使用小图
                } else {
                    imgUrl = nativeResponse.getIcon();
                }
                //为contentView注册点击事件
                nativeResponse.display(contentView);
                titleStr = nativeResponse.getTitle();
                descStr = nativeResponse.getDesc();
                tagString = nativeResponse.getAdTag();
                sourceView.setText(nativeResponse.getSource());
            }

            // Binding Glide to the application context keeps the request from following an
            // Activity's lifecycle. A null imgUrl makes the load fail without changing the text.
            Glide.with(getContext().getApplicationContext())
                    .asBitmap()
                    .load(imgUrl)
                    .into(iconView);
            titleView.setText(titleStr);
            descView.setText(descStr);

            // Only GG-14 rows have a click label to update.
            if (clickView != null)
                clickView.setText(tagString);

        }
    }


    public void release() {


    }

    /**
     * This class never registers itself as a click listener.
     */
    @Override
    public void onClick(View view) {

    }
}
