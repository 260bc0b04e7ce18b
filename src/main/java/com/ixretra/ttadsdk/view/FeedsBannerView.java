/*
 * Shows a feed ad as a banner with an image, title, description and, in one style, a button label.
 * The four-argument constructor picks one of three layouts by style code, finds the child views,
 * sets the background and binds the ad. Only that constructor stores the context and inflates a
 * layout, and bindData needs both. bindData takes the image from either the first ad image or the
 * icon, depending on the style. For image styles it also sizes the image view from imageSize and
 * the ad's image mode, and then loads the image with Glide.
 */
package com.ixretra.ttadsdk.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixretra.ttadsdk.R;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;

public class FeedsBannerView extends RelativeLayout implements View.OnClickListener {
    private View rootView;
    /**
     * Style code for the read banner: it uses its own layout, hides the ad logo and uses the first
     * ad image.
     */
    private static final String READ_BANNER_STYLE_CODE = "GG-83";

    /**
     * Height given to the image view for the GG-30 and GG-83 styles; the width is scaled from it.
     */
    private int imageSize;
    private Context context;

    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private TextView clickView;

    private ImageView gdtSignView;
    private ImageView adLogoView;

    public ImageView getmIcon() {
        return iconView;
    }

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
     * style selects the layout: "GG-14" gets the button layout, GG-83 the read layout, and any
     * other value, null included, the plain banner layout.
     */
    public FeedsBannerView(Context context, int imageSize, Object ad, String style) {
        super(context);
        this.context = context;
        this.imageSize = imageSize;
        //"GG-14" 为带按钮的样式
        if (TextUtils.equals("GG-14", style)) {
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_ttfeeds_banner_with_button_view, this, true);
        } else if (TextUtils.equals(READ_BANNER_STYLE_CODE, style)) {
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_ttfeeds_read_banner_view, this, true);
        } else {
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_ttfeeds_banner_view, this, true);
        }
        iconView = rootView.findViewById(R.id.banner_img_icon);
        titleView = rootView.findViewById(R.id.banner_txt_title);
        descView = rootView.findViewById(R.id.banner_txt_dec);
        gdtSignView = rootView.findViewById(R.id.img_gdt_sign);
        adLogoView = rootView.findViewById(R.id.toutiao_ad_logo);

        // Colour 0 is fully transparent, so GG-30 shows whatever lies behind the view, while the
        // other styles get white.
        if ("GG-30".equals(style)) {
            rootView.setBackgroundColor(0);
        } else {
            rootView.setBackgroundColor(Color.WHITE);
        }

        // Only GG-14 has a click label; in the other styles clickView stays null and bindData
        // skips it.
        if (TextUtils.equals("GG-14", style)) {
            clickView = rootView.findViewById(R.id.ad_click);
        }
        bindData(ad, style);
    }

    /**
     * Null data changes nothing. Non-null data that is not a TTFeedAd still reaches Glide and the
     * text setters, with a null URL, title and description.
     */
    public void bindData(Object data, String style) {
        String imgUrl = null, title = null, desc = null;
        // Default label; it is replaced by the download string when the ad's interaction type is
        // 4.
        String clickText = context.getResources().getString(R.string.ad_view_details);
        if (data != null) {
            if (data instanceof TTFeedAd) {
                TTFeedAd dataBean = (TTFeedAd) data;
                gdtSignView.setVisibility(View.GONE);
                // The read banner hides the ad logo; every other style shows it.
                if (READ_BANNER_STYLE_CODE.equals(style)) {
                    adLogoView.setVisibility(View.GONE);
                } else {
                    adLogoView.setVisibility(View.VISIBLE);
                }
                TTImage icon = dataBean.getIcon();
                if ("GG-30".equals(style) || READ_BANNER_STYLE_CODE.equals(style)) {
                    //使用第一张图片，并按图片模式调整宽高
                    if (dataBean.getImageList() != null && !dataBean.getImageList().isEmpty()) {
                        TTImage image = dataBean.getImageList().get(0);
                        if (image != null && image.isValid()) {
                            imgUrl = image.getImageUrl();
                        }
                    }
                    LayoutParams params = (LayoutParams) iconView.getLayoutParams();
                    iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Image modes 2 and 4 get a 228:150 box and mode 3 a 690:388 box, with the
                    // height fixed at imageSize. For example, imageSize 150 in mode 2 gives 228
                    // wide. Any other mode leaves the layout params as they were.
                    switch (dataBean.getImageMode()) {
                        case 2:
                        case 4: {
                            params.height = imageSize;
                            // Multiplying before dividing keeps the ratio. With imageSize 100 this
                            // gives 22800 / 150 = 152; dividing first would give 228 / 150 = 1 and
                            // a width of 100.
                            params.width = 228 * imageSize / 150;
                            break;
                        }
                        case 3: {
                            params.height = imageSize;
                            // Integer division drops any fraction: imageSize 100 gives 69000 / 388
                            // = 177.
                            params.width = 690 * imageSize / 388;
                            break;
                        }
                    }
                } else {
                    // The other styles use the icon, and only a valid one supplies the URL.
                    if (icon != null && icon.isValid()) {
                        imgUrl = icon.getImageUrl();
                    }
                }
                title = dataBean.getTitle();
                desc = dataBean.getDescription();
                if (dataBean.getInteractionType() == 4) {
                    clickText = context.getResources().getString(R.string.ad_download);
                }
            }
            // Glide loads into iconView whichever URL was chosen above, including null when no
            // valid image was found.
            Glide.with(context).load(imgUrl).into(iconView);
            titleView.setText(title);
            descView.setText(desc);
            if (clickView != null) {
                clickView.setText(clickText);
            }
        }
    }

    public void reset() {
    }

    @Override
    public void onClick(View v) {

    }
}
