/*
 * Builds a banner row for a Baidu NativeResponse ad. The (adData, tmId) constructor picks a
 * height, inflates the layout, restyles it for placement id GG-83 or GG-30, and then calls
 * bindData. bindData sizes the icon from that height and fills the icon, source logo, title,
 * description and action text. Only that constructor finds the child views, and the standard
 * constructors leave them all null, which bindData relies on.
 */
package com.ixneren.ads.view;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobad.feeds.NativeResponse;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Banner 的自定义View
 */

public class FeedsBaiduBannerView extends RelativeLayout implements View.OnClickListener {

    /**
     * Found only for GG-14 and GG-83, and null otherwise, which bindData checks.
     */
    private TextView clickView;

    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private ImageView sourceIconView;
    private TextView adTagView;

    /**
     * Pixel height from a dimension resource chosen in the constructor; bindData sizes the icon
     * from it.
     */
    private int bannerHeight;

    private View contentView;

    public FeedsBaiduBannerView(Context context) {
        super(context);
    }

    public FeedsBaiduBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedsBaiduBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Uses the application context rather than an Activity. tmId must be non-null because it is
     * read with isEmpty and equals.
     */
    public FeedsBaiduBannerView(Object adData, String tmId) {
        super(GlobalApp.getInstance());

        // GG-83 uses the menu height, and any other id, including an empty one, uses the standard
        // banner height.
        if (!tmId.isEmpty() && TextUtils.equals(tmId, "GG-83")) {
            bannerHeight = GlobalApp.getInstance().getResources().getDimensionPixelSize(R.dimen.banner_ad_menu_height);
        } else
            bannerHeight = GlobalApp.getInstance().getResources().getDimensionPixelSize(R.dimen.banner_ad_height);

        contentView = LayoutInflater.from(GlobalApp.getInstance()).inflate(R.layout.layout_feeds_baidu_banner_view, this, true);

        iconView = contentView.findViewById(R.id.banner_img_icon);
        titleView = contentView.findViewById(R.id.banner_txt_title);
        descView = contentView.findViewById(R.id.banner_txt_dec);
        adTagView = contentView.findViewById(R.id.tv_ad);
        sourceIconView = contentView.findViewById(R.id.adv_source_img_icon);

        RelativeLayout.LayoutParams l1 = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
        if (TextUtils.equals("GG-14", tmId) || tmId.equals("GG-83")) {
            clickView = contentView.findViewById(R.id.ad_txt_click);
        }

        // The GG-83 style uses a 106x61dp icon with 7dp margins, a two-line ellipsized
        // description, a title capped at 9 characters, and hidden source icon and click text. It
        // also moves the ad tag to the bottom-right. clickView is non-null here because GG-83
        // passed the lookup above.
        if (!tmId.isEmpty() && tmId.equals("GG-83")) {
            l1.height = DeviceInfo2.dpToPx(61);
            l1.width = DeviceInfo2.dpToPx(106);
            l1.setMargins(DeviceInfo2.dpToPx(7), DeviceInfo2.dpToPx(7), 0, DeviceInfo2.dpToPx(7));

            descView.setSingleLine(false);
            descView.setMaxLines(2);
            descView.setEllipsize(TextUtils.TruncateAt.END);
            iconView.setLayoutParams(l1);

            sourceIconView.setVisibility(GONE);
            clickView.setVisibility(GONE);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            titleView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});//设置文字数，超出部分隐藏
            titleView.setTextColor(getResources().getColor(R.color.black_333333));
            descView.setTextColor(getResources().getColor(R.color.item_stroke_back));

            descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);

            contentView.setBackgroundColor(Color.WHITE);
            RelativeLayout.LayoutParams l3 = (RelativeLayout.LayoutParams) adTagView.getLayoutParams();
            l3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            l3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else if (!tmId.isEmpty() && tmId.equals("GG-30")) {
            contentView.setBackgroundColor(Color.TRANSPARENT);
        } else
            contentView.setBackgroundColor(Color.WHITE);

        bindData(adData, tmId);
    }

    /**
     * tmId is not read here. The action text starts as the details string, and only a
     * NativeResponse fills the fields. Any other non-null object clears the title and description
     * and passes null URLs to the image loader. A null adData changes nothing.
     */
    public void bindData(Object adData, String tmId) {
        String tagString = getContext().getResources().getString(com.cysanor.player.R.string.ad_view_details);

        String imgUrl = null;
        String logoUrl = null;
        String titleStr = null;
        String descStr = null;

        if (adData != null) {

            if (adData instanceof NativeResponse) {
                RelativeLayout.LayoutParams l1 = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
                // Sets the icon to bannerHeight tall and twice as wide, so 50px gives 100x50. This
                // replaces the GG-83 size of 106x61dp set in the constructor.
                l1.height = bannerHeight;
                l1.width = bannerHeight*2;

                NativeResponse responseAd = (NativeResponse) adData;
                imgUrl = responseAd.getIconUrl();
                logoUrl = responseAd.getBaiduLogoUrl();
                titleStr = responseAd.getTitle();
                // An empty title or description falls back to the brand name.
                if (TextUtils.isEmpty(titleStr)) {
                    titleStr = responseAd.getBrandName();
                }
                descStr = responseAd.getDesc();
                if (TextUtils.isEmpty(descStr)) {
                    descStr = responseAd.getBrandName();
                }
                // The action text depends on whether the ad downloads an app.
                tagString = responseAd.isDownloadApp() ? getContext().getResources().getString(R.string.ad_baidu_download) : getContext().getResources().getString(R.string.ad_baidu_look);
            }

            ImageLoader.getInstance().displayImage(imgUrl, iconView);
            ImageLoader.getInstance().displayImage(logoUrl, sourceIconView);
            titleView.setText(titleStr);
            descView.setText(descStr);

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
    public void onClick(View v) {

    }
}
