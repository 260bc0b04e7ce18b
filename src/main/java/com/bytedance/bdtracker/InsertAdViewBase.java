/*
 * Renders insert ads into mImageLayout, which sits inside mMainLayout, using one layout per
 * display style. The ad arrives as either a NatiAd or a NativeAdData object. Each show method
 * reads the source, title, description and image URLs from whichever type it gets, inflates its
 * layout, swaps it in as mImageLayout's only child and binds the text. The first image URL is
 * loaded with Glide, and the result goes to the caller's AdStateReporter as a success or a
 * failure. Tapping the ad forwards the click to the ad object, reports it and calls the Clearable,
 * while the close icon opens the VIP center. saveADXReportEvent turns a show outcome into display
 * and report calls.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.utils.AdCloseManager;
import com.ixneren.ads.utils.AdUtils;
import com.ixneren.reader.ui.IntentLauncher;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.utils.DensityUtils;
import com.fenvozo.ffmob.model.NatiAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * Abstract, so a subclass supplies the concrete view and chooses which show method to call.
 * mActivity, mAdvId, mMainLayout, mImageLayout and mClosedLayout are used here but declared on the
 * superclass side.
 */
public abstract class InsertAdViewBase extends AdViewBase {
    /**
     * Style codes are held as strings rather than ints. Codes 15, 16, 17, 18, 20, 22 and 23 share
     * their number with a show method below.
     */
    protected static final String AD_INSERT_STYLE_6 = "6";
    protected static final String AD_INSERT_STYLE_7 = "7";
    protected static final String AD_INSERT_STYLE_9 = "9";
    protected static final String AD_INSERT_STYLE_12 = "12";
    protected static final String AD_INSERT_STYLE_15 = "15";
    protected static final String AD_INSERT_STYLE_16 = "16";
    protected static final String AD_INSERT_STYLE_17 = "17";
    protected static final String AD_INSERT_STYLE_18 = "18";
    protected static final String AD_INSERT_STYLE_20 = "20";
    protected static final String AD_INSERT_STYLE_22 = "22";
    protected static final String AD_INSERT_STYLE_23 = "23";
    protected static final String AD_INSERT_STYLE_24 = "24";
    protected static final String AD_INSERT_STYLE_31 = "31";

    /**
     * Passes every argument to the superclass unchanged; this class declares no instance state of
     * its own.
     */
    public InsertAdViewBase(Activity context, String advId, RelativeLayout mainLayout, RelativeLayout closeLayout,
                            ImageView closeButton) {
        super(context, advId, mainLayout, closeLayout, closeButton);
    }

    public InsertAdViewBase(Activity context, String advId, RelativeLayout mainLayout, RelativeLayout closeLayout,
                            ImageView closeButton, ImageLoadingListener imageListener) {
        super(context, advId, mainLayout, closeLayout, closeButton);
    }

    /**
     * Does nothing in this class; being protected and non-final, a subclass may override it.
     */
    protected void showADXStyle23(AdvertData data, Object adObject, Clearable clearable) {
    }

    /**
     * Style 15 shows a source label, a title, a description and one large image. The anonymous
     * listeners capture object, advertData, reporter and onClickCallback directly, which Java
     * permits because these parameters are never reassigned.
     */
    protected void showADXStyle15(AdvertData advertData, Object object, Clearable onClickCallback, AdStateReporter reporter) {
        String source = null;
        String desc = null;
        String title = null;
        List<String> imgs = null;

        // Only the two known ad types are read. For any other object, or null, every field stays
        // null; the layout is still inflated, and the null imgs list makes the else branch below
        // report a failure.
        if (object instanceof NatiAd) {
            NatiAd nativeAd = (NatiAd) object;
            source = nativeAd.getSource();
            desc = nativeAd.getDesc();
            title = nativeAd.getTitle();
            imgs = nativeAd.getImgs();
        } else if (object instanceof NativeAdData) {
            NativeAdData nativeAdData = (NativeAdData) object;
            source = nativeAdData.getSource();
            desc = nativeAdData.getDesc();
            title = nativeAdData.getTitle();
            imgs = nativeAdData.getImgs();
        }
        // Inflating against mImageLayout with attachToRoot false gives the XML root layout params
        // of mImageLayout's type without attaching it yet. It is attached further down, after the
        // old content is removed.
        ViewGroup rootView = (ViewGroup) LayoutInflater.from(mActivity).inflate(com.mianfeia.book.R.layout.adv_insert_adx_style_15,
                mImageLayout, false);
        // mMainLayout is made visible before any content is bound, so the container shows even if
        // the image later fails to load.
        mMainLayout.setVisibility(View.VISIBLE);
        // Full width and content height let mImageLayout size itself to the newly inflated ad
        // rather than keep whatever size an earlier style left behind.
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mImageLayout.setLayoutParams(params);
        // Clearing first keeps exactly one ad in mImageLayout; without it, each call would pile
        // another ad onto the earlier ones.
        mImageLayout.removeAllViews();
        mImageLayout.addView(rootView);
        // postInvalidate schedules a redraw for the next UI frame instead of drawing right away.
        mImageLayout.postInvalidate();

        // Ids come from two different resource classes. Each lookup assumes the id exists in
        // adv_insert_adx_style_15, because a missing view would make the following calls on it
        // throw NullPointerException.
        TextView ad_source = (TextView) rootView.findViewById(com.mianfeia.book.R.id.adv_source_txt_tag);
        TextView desc_txt = (TextView) rootView.findViewById(com.cysanor.player.R.id.desc);
        TextView adtitle = (TextView) rootView.findViewById(com.cysanor.player.R.id.adtitle);
        ImageView adClick = (ImageView) rootView.findViewById(com.mianfeia.book.R.id.ad_close_view);
        // Only the description colour is set from code here; the title keeps the layout's colour,
        // unlike styles 16 and 20 and the native feed view.
        desc_txt.setTextColor(getDescColor());

        // A null or empty title falls back to the source name. For example, title "" with source
        // "Example" puts "Example" in the title view.
        if (TextUtils.isEmpty(title)) {
            title = source;
        }
        // An empty description hides its view with GONE so the layout closes up the space; the
        // setText call below then has no visible effect.
        if (TextUtils.isEmpty(desc)) {
            desc_txt.setVisibility(View.GONE);
        }

        ad_source.setText(source);
        desc_txt.setText(desc);
        adtitle.setText(title);
        final ImageView adImage = ((ImageView) rootView.findViewById(com.cysanor.player.R.id.adimg));

        // Only the first URL in imgs is used. A null or empty list skips Glide entirely and
        // reports a failure at once in the else branch.
        if (imgs != null && imgs.size() > 0) {
            // Glide is bound to the Application rather than the Activity, so the request follows
            // the application's lifecycle and is not cancelled when this Activity stops.
            Glide.with(mActivity.getApplication()).asBitmap().load(imgs.get(0)).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> glideTarget,
                                            boolean b) {
                    // A failed load reports failure with the detail "sdkre:0"; the GlideException
                    // itself is not passed on.
                    reporter.report(false, "sdkre:0");
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> glideTarget, DataSource dataSource,
                                               boolean b) {
                    // glideCompleted receives the view and the decoded bitmap, and its boolean
                    // result alone decides between a success and a failure report, so a bitmap
                    // that does arrive can still count as a failed show.
                    if (glideCompleted(adImage, bitmap)) {
                        reporter.report(true);
                    } else {
                        reporter.report(false, "sdkre:0");
                    }
                    // Returning false lets Glide carry on with its normal handling, so the bitmap
                    // is still delivered into adImage.
                    return false;
                }
            }).into(adImage);

        } else {
            // With no image URL the failure is reported synchronously, before the click listeners
            // below are even attached.
            reporter.report(false, "sdkre:0");
        }


        // A tap anywhere on the inflated ad counts as an ad click. The ad object's own click runs
        // first, with NatiAd taking the Activity and NativeAdData the tapped view. The click is
        // then reported for mAdvId, and the Clearable is cleared last.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For any other object type neither branch runs, but the click is still reported
                // below.
                if (object instanceof NatiAd) {
                    ((NatiAd) object).click(mActivity);
                } else if (object instanceof NativeAdData) {
                    ((NativeAdData) object).click(view);
                }
                AdUtils.reportAdClick(mActivity, mAdvId, advertData);
                if (onClickCallback != null) {
                    onClickCallback.clear();
                }
            }
        });

        // The close icon has its own listener, so it consumes the tap and the root's ad-click
        // report does not fire. Instead it opens the VIP center for mAdvId and then clears through
        // the same Clearable.
        adClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentLauncher.openVipCenter(mActivity, mAdvId);
                if (onClickCallback != null) {
                    onClickCallback.clear();
                }
            }
        });
    }

    /**
     * Style 16 differs from style 15 only in its layout and in also colouring the title. Field
     * extraction, image loading, reporting and click handling are the same.
     */
    protected void showADXStyle16(AdvertData advertData, Object object, Clearable onClickCallback, AdStateReporter reporter) {
        String source = null;
        String desc = null;
        String title = null;
        List<String> imgs = null;

        if (object instanceof NatiAd) {
            NatiAd nativeAd = (NatiAd) object;
            source = nativeAd.getSource();
            desc = nativeAd.getDesc();
            title = nativeAd.getTitle();
            imgs = nativeAd.getImgs();
        } else if (object instanceof NativeAdData) {
            NativeAdData nativeAdData = (NativeAdData) object;
            source = nativeAdData.getSource();
            desc = nativeAdData.getDesc();
            title = nativeAdData.getTitle();
            imgs = nativeAdData.getImgs();
        }
        ViewGroup rootView = (ViewGroup) LayoutInflater.from(mActivity).inflate(com.mianfeia.book.R.layout.adv_insert_adx_style_16,
                mImageLayout, false);
        mMainLayout.setVisibility(View.VISIBLE);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mImageLayout.setLayoutParams(params);
        mImageLayout.removeAllViews();
        mImageLayout.addView(rootView);
        mImageLayout.postInvalidate();

        TextView ad_source = (TextView) rootView.findViewById(com.mianfeia.book.R.id.adv_source_txt_tag);
        TextView desc_txt = (TextView) rootView.findViewById(com.cysanor.player.R.id.desc);
        TextView adtitle = (TextView) rootView.findViewById(com.cysanor.player.R.id.adtitle);
        ImageView adClick = (ImageView) rootView.findViewById(com.mianfeia.book.R.id.ad_close_view);
        // Title and description colours come from getTitleColor and getDescColor, so they follow
        // whatever those methods return for the current reading theme or subclass.
        adtitle.setTextColor(getTitleColor());
        desc_txt.setTextColor(getDescColor());

        // Same fallback as style 15: an empty title shows the source name instead.
        if (TextUtils.isEmpty(title)) {
            title = source;
        }
        if (TextUtils.isEmpty(desc)) {
            desc_txt.setVisibility(View.GONE);
        }
        ad_source.setText(source);
        desc_txt.setText(desc);
        adtitle.setText(title);

        final ImageView adImage = ((ImageView) rootView.findViewById(com.cysanor.player.R.id.adimg));

        // Same single-image rule as style 15: the first URL is loaded, and an empty or null list
        // reports a failure at once.
        if (imgs != null && imgs.size() > 0) {
            Glide.with(mActivity.getApplication()).asBitmap().load(imgs.get(0)).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> glideTarget,
                                            boolean b) {
                    reporter.report(false, "sdkre:0");
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> glideTarget, DataSource dataSource,
                                               boolean b) {
                    if (glideCompleted(adImage, bitmap)) {
                        reporter.report(true);
                    } else {
                        reporter.report(false, "sdkre:0");
                    }
                    return false;
                }
            }).into(adImage);

        } else {
            reporter.report(false, "sdkre:0");
        }
        // Click path identical to style 15: the ad object's click, then the click report, then the
        // clear.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (object instanceof NatiAd) {
                    ((NatiAd) object).click(mActivity);
                } else if (object instanceof NativeAdData) {
                    ((NativeAdData) object).click(view);
                }
                AdUtils.reportAdClick(mActivity, mAdvId, advertData);
                if (onClickCallback != null) {
                    onClickCallback.clear();
                }
            }
        });

        // Opening the VIP center replaces a plain close, and the Clearable is cleared afterwards.
        adClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentLauncher.openVipCenter(mActivity, mAdvId);
                if (onClickCallback != null) {
                    onClickCallback.clear();
                }
            }
        });
    }

    /**
     * Style 17 shows only the source label and one image. Title and description are never read,
     * and the close icon's background is replaced in code.
     */
    protected void showADXStyle17(AdvertData advertData, Object object, Clearable onClickCallback, AdStateReporter reporter) {
        String source = null;
        List<String> imgs = null;

        if (object instanceof NatiAd) {
            NatiAd nativeAd = (NatiAd) object;
            source = nativeAd.getSource();
            imgs = nativeAd.getImgs();
        } else if (object instanceof NativeAdData) {
            NativeAdData nativeAdData = (NativeAdData) object;
            source = nativeAdData.getSource();
            imgs = nativeAdData.getImgs();
        }
        ViewGroup rootView = (ViewGroup) LayoutInflater.from(mActivity).inflate(com.mianfeia.book.R.layout.adv_insert_adx_style_17,
                mImageLayout, false);
        mMainLayout.setVisibility(View.VISIBLE);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mImageLayout.setLayoutParams(params);
        mImageLayout.removeAllViews();
        mImageLayout.addView(rootView);
        mImageLayout.postInvalidate();

        ImageView adClick = (ImageView) rootView.findViewById(com.mianfeia.book.R.id.ad_close_view);
        // setBackgroundResource draws the larger close drawable behind any image source the layout
        // gives this ImageView; it does not replace that source.
        adClick.setBackgroundResource(com.cysanor.player.R.drawable.ad_close_big);
        TextView ad_source = (TextView) rootView.findViewById(com.mianfeia.book.R.id.adv_source_txt_tag);
        ad_source.setText(source);
        final ImageView adImage = ((ImageView) rootView.findViewById(com.cysanor.player.R.id.adimg));

        // Success or failure for this style depends only on the single image, since there is no
        // other content to load.
        if (imgs != null && imgs.size() > 0) {
            Glide.with(mActivity.getApplication()).asBitmap().load(imgs.get(0)).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> glideTarget,
                                            boolean b) {
                    reporter.report(false, "sdkre:0");
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> glideTarget, DataSource dataSource,
                                               boolean b) {
                    if (glideCompleted(adImage, bitmap)) {
                        reporter.report(true);
                    } else {
                        reporter.report(false, "sdkre:0");
                    }
                    return false;
                }
            }).into(adImage);

        } else {
            reporter.report(false, "sdkre:0");
        }
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (object instanceof NatiAd) {
                    ((NatiAd) object).click(mActivity);
                } else if (object instanceof NativeAdData) {
                    ((NativeAdData) object).click(view);
                }
                AdUtils.reportAdClick(mActivity, mAdvId, advertData);
                if (onClickCallback != null) {
                    onClickCallback.clear();
                }
            }
        });

        adClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentLauncher.openVipCenter(mActivity, mAdvId);
                if (onClickCallback != null) {
                    onClickCallback.clear();
                }
            }
        });
    }


    /**
     * Style 18 matches style 17, except that it uses its own layout and leaves the close icon's
     * background as the layout defines it.
     */
    protected void showADXStyle18(AdvertData advertData, Object object, Clearable onClickCallback, AdStateReporter reporter) {
        String source = null;
        List<String> imgs = null;

        if (object instanceof NatiAd) {
            NatiAd nativeAd = (NatiAd) object;
            source = nativeAd.getSource();
            imgs = nativeAd.getImgs();
        } else if (object instanceof NativeAdData) {
            NativeAdData nativeAdData = (NativeAdData) object;
            source = nativeAdData.getSource();
            imgs = nativeAdData.getImgs();
        }
        ViewGroup rootView = (ViewGroup) LayoutInflater.from(mActivity).inflate(com.mianfeia.book.R.layout.adv_insert_adx_style_18,
                mImageLayout, false);
        mMainLayout.setVisibility(View.VISIBLE);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mImageLayout.setLayoutParams(params);
        mImageLayout.removeAllViews();
        mImageLayout.addView(rootView);
        mImageLayout.postInvalidate();

        TextView ad_source = (TextView) rootView.findViewById(com.mianfeia.book.R.id.adv_source_txt_tag);
        ad_source.setText(source);

        ImageView adClick = (ImageView) rootView.findViewById(com.mianfeia.book.R.id.ad_close_view);
        final ImageView adImage = (ImageView) rootView.findViewById(com.cysanor.player.R.id.adimg);

        // First URL only; an empty list reports a failure without starting Glide.
        if (imgs != null && imgs.size() > 0) {
            Glide.with(mActivity.getApplication()).asBitmap().load(imgs.get(0)).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> glideTarget,
                                            boolean b) {
                    reporter.report(false, "sdkre:0");
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> glideTarget, DataSource dataSource,
                                               boolean b) {
                    if (glideCompleted(adImage, bitmap)) {
                        reporter.report(true);
                    } else {
                        reporter.report(false, "sdkre:0");
                    }
                    return false;
                }
            }).into(adImage);

        } else {
            reporter.report(false, "sdkre:0");
        }
        // Tap on the ad: forward the click to the ad object, report it, then clear.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (object instanceof NatiAd) {
                    ((NatiAd) object).click(mActivity);
                } else if (object instanceof NativeAdData) {
                    ((NativeAdData) object).click(view);
                }
                AdUtils.reportAdClick(mActivity, mAdvId, advertData);
                if (onClickCallback != null) {
                    onClickCallback.clear();
                }
            }
        });

        adClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentLauncher.openVipCenter(mActivity, mAdvId);
                if (onClickCallback != null) {
                    onClickCallback.clear();
                }
            }
        });
    }

    /**
     * Style 20 adds a small icon to the style 16 content. The icon is loaded by a separate image
     * loader and plays no part in the success report, which depends only on the main image.
     */
    protected void showADXStyle20(AdvertData advertData, Object object, Clearable onClickCallback, AdStateReporter reporter) {
        String source = null;
        String desc = null;
        String title = null;
        List<String> imgs = null;
        String icon = null;
        if (object instanceof NatiAd) {
            NatiAd nativeAd = (NatiAd) object;
            source = nativeAd.getSource();
            desc = nativeAd.getDesc();
            imgs = nativeAd.getImgs();
            title = nativeAd.getTitle();
            icon = nativeAd.getIcon();
        } else if (object instanceof NativeAdData) {
            NativeAdData nativeAdData = (NativeAdData) object;
            source = nativeAdData.getSource();
            desc = nativeAdData.getDesc();
            imgs = nativeAdData.getImgs();
            title = nativeAdData.getTitle();
            icon = nativeAdData.getIcon();
        }

        ViewGroup rootView = (ViewGroup) LayoutInflater.from(mActivity).inflate(com.mianfeia.book.R.layout.adv_insert_adx_style_20,
                mImageLayout, false);
        mMainLayout.setVisibility(View.VISIBLE);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mImageLayout.setLayoutParams(params);
        mImageLayout.removeAllViews();
        mImageLayout.addView(rootView);
        mImageLayout.postInvalidate();

        TextView ad_source = (TextView) rootView.findViewById(com.mianfeia.book.R.id.adv_source_txt_tag);
        TextView desc_txt = (TextView) rootView.findViewById(com.cysanor.player.R.id.desc);
        TextView adtitle = (TextView) rootView.findViewById(com.cysanor.player.R.id.adtitle);
        ImageView adClick = (ImageView) rootView.findViewById(com.mianfeia.book.R.id.ad_close_view);

        adtitle.setTextColor(getTitleColor());
        desc_txt.setTextColor(getDescColor());
        if (TextUtils.isEmpty(title)) {
            title = source;
        }
        if (TextUtils.isEmpty(desc)) {
            desc_txt.setVisibility(View.GONE);
        }
        ad_source.setText(source);
        desc_txt.setText(desc);
        adtitle.setText(title);
        // The icon id comes from a third resource class. When icon is empty the view keeps
        // whatever the layout gives it.
        final ImageView iconView = (ImageView) rootView.findViewById(com.sdk.R.id.icon);
        if (!TextUtils.isEmpty(icon)) {
            // ImageLoader.getInstance must have been initialised with a configuration before
            // displayImage is called, or the loader throws.
            ImageLoader.getInstance().displayImage(icon, iconView);
        }
        final ImageView adImage = ((ImageView) rootView.findViewById(com.cysanor.player.R.id.adimg));

        // Only the main image decides the report. A failed icon load is never reported.
        if (imgs != null && imgs.size() > 0) {
            Glide.with(mActivity.getApplication()).asBitmap().load(imgs.get(0)).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> glideTarget,
                                            boolean b) {
                    reporter.report(false, "sdkre:0");
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> glideTarget, DataSource dataSource,
                                               boolean b) {
                    if (glideCompleted(adImage, bitmap)) {
                        reporter.report(true);
                    } else {
                        reporter.report(false, "sdkre:0");
                    }
                    return false;
                }
            }).into(adImage);

        } else {
            reporter.report(false, "sdkre:0");
        }
        // Click handling is unchanged from style 15.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (object instanceof NatiAd) {
                    ((NatiAd) object).click(mActivity);
                } else if (object instanceof NativeAdData) {
                    ((NativeAdData) object).click(view);
                }
                AdUtils.reportAdClick(mActivity, mAdvId, advertData);
                if (onClickCallback != null) {
                    onClickCallback.clear();
                }
            }
        });

        adClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentLauncher.openVipCenter(mActivity, mAdvId);
                if (onClickCallback != null) {
                    onClickCallback.clear();
                }
            }
        });
    }

    /**
     * Style 22 accepts only a NatiAd and reuses the chapter-end layout 12. All parameters are
     * declared final so the anonymous listeners can capture them.
     */
    protected void showADXStyle22(final AdvertData advertData, final NatiAd nativeAd, final Clearable onClickCallback, final AdStateReporter reporter) {
        // Inflating with a null parent drops the layout attributes on the XML root, so addView
        // below gives the root RelativeLayout's default wrap-content params.
        RelativeLayout rootView = (RelativeLayout) LayoutInflater.from(mActivity).inflate(
                com.mianfeia.book.R.layout.adv_adx_chapterend_layout_12, null);

        mMainLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mImageLayout.setLayoutParams(params);

        mImageLayout.removeAllViews();
        mImageLayout.addView(rootView);
        mImageLayout.postInvalidate();

        ImageView adClose = (ImageView) rootView.findViewById(com.cysanor.player.R.id.adv_close_view);

        TextView txt_ad_source = (TextView) rootView.findViewById(com.cysanor.player.R.id.txt_ad_source);
        txt_ad_source.setVisibility(View.VISIBLE);
        // A missing source falls back to a fixed label instead of hiding the view, which is forced
        // visible just above.
        txt_ad_source.setText(TextUtils.isEmpty(nativeAd.getSource()) ? "广告" : nativeAd.getSource());

        TextView adtitle = (TextView) rootView.findViewById(com.cysanor.player.R.id.adtitle);
        // Unlike the other styles, an empty title hides the title view rather than falling back to
        // the source.
        if (!TextUtils.isEmpty(nativeAd.getTitle())) {
            adtitle.setText(nativeAd.getTitle());
        } else {
            adtitle.setVisibility(View.GONE);
        }
        final ImageView adImage = ((ImageView) rootView.findViewById(com.cysanor.player.R.id.adimg));
        // imageUrl starts as an empty string, so Glide is always given a non-null model. Glide
        // runs even when there is no image, and the outcome reaches the reporter only through the
        // listener below.
        String imageUrl = "";
        if (nativeAd.getImgs() != null && nativeAd.getImgs().size() > 0) {
            imageUrl = nativeAd.getImgs().get(0);
        }

        Glide.with(mActivity.getApplication()).asBitmap().load(imageUrl).listener(new RequestListener<Bitmap>() {

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> glideTarget, boolean b) {
                // The failure detail carries Glide's message when one exists, giving "sdkre:"
                // followed by that message, and falls back to "sdkre:0" when e is null.
                reporter.report(false, "sdkre:" + (e != null ? e.getMessage() : "0"));
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> glideTarget, DataSource dataSource, boolean b) {
                if (glideCompleted(adImage, bitmap)) {
                    reporter.report(true);
                } else {
                    reporter.report(false, "sdkre:0");
                }
                return false;
            }
        }).into(adImage);


        // Click forwards to nativeAd, reports the click for mAdvId, then clears.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nativeAd instanceof NatiAd) {
                    nativeAd.click(mActivity);
                }
                AdUtils.reportAdClick(mActivity, mAdvId, advertData);
                if (onClickCallback != null) {
                    onClickCallback.clear();
                }
            }
        });
        // Same close behaviour as the other styles: open the VIP center, then clear.
        adClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentLauncher.openVipCenter(mActivity, mAdvId);
                if (onClickCallback != null) {
                    onClickCallback.clear();
                }
            }
        });
    }

    /**
     * Style 25 is a carousel. It adds a square image to mImageLayout without removing the existing
     * children and drives the next ad through the AdCarouselTimer. It also reports the show
     * itself, which is why it takes no AdStateReporter.
     */
    protected void showADXStyle25(AdvertData advertData, Object object, Clearable onClickCallback, AdCarouselTimer carousel) {
        // The side of the square in pixels, converted by DensityUtils from 65 dp for this screen.
        int iconSize = DensityUtils.dip2px(mActivity, 65.0F);
        List<String> imgs = null;

        if (object instanceof NatiAd) {
            imgs = ((NatiAd) object).getImgs();
        } else if (object instanceof NativeAdData) {
            imgs = ((NativeAdData) object).getImgs();
        }
        String image = null;
        if (imgs != null && imgs.size() > 0) {
            image = imgs.get(0);
        }
        // A null or empty image asks the carousel for the next ad straight away, and execution
        // continues below.
        if (TextUtils.isEmpty(image)) {
            carousel.loadNext();
        }

        mMainLayout.setVisibility(View.VISIBLE);
        ImageView adImage = new ImageView(mActivity);
        // The image URL is stored on the view as a tag under the imageloader_uri id key.
        adImage.setTag(com.cysanor.player.R.id.imageloader_uri, image);
        // addView with width and height makes the image a square of iconSize on each side inside
        // mImageLayout.
        mImageLayout.addView(adImage, iconSize, iconSize);
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (object instanceof NatiAd) {
                    ((NatiAd) object).click(mActivity);
                } else if (object instanceof NativeAdData) {
                    ((NativeAdData) object).click(view);
                }
                // advertData is checked for null before the click report.
                if (advertData != null) {
                    AdUtils.reportAdClick(mActivity, mAdvId, advertData);
                }
                // After a click the carousel is asked for the next ad with a delay argument of
                // 2000, in the same unit as the delay computed below.
                carousel.loadNext(2000L);
            }
        });
        // The scale type is set before the Glide call because Glide reads the view's scale type
        // when into is called. FIT_XY stretches the image to fill the square whatever its aspect
        // ratio.
        adImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // This load has no listener, so its result is never reported.
        Glide.with(mActivity.getApplication()).asBitmap().load(image).into(adImage);

        // carousel interval in seconds, never shorter than 30 seconds
        if (advertData.getCarouselTime() > 0) {
            // For example, a carousel time of 20 gives 20000 and is raised to 30000, while 45
            // gives 45000 and is used as is. A value of 0 or less schedules nothing here.
            long delay = advertData.getCarouselTime() * 1000;
            carousel.loadNext(delay < 30000L ? 30000L : delay);
        }
        AdCloseManager.getInstance().showBanner(mImageLayout, mClosedLayout, null, false);
        mMainLayout.invalidate();
        // The show is reported and the ad object is marked as displayed as soon as the view is
        // added, without waiting for the image. NativeAdData gets mImageLayout as its display
        // view.
        AdUtils.reportAdShow(null, advertData.getAdvId(), advertData);
        if (object instanceof NatiAd) {
            ((NatiAd) object).display();
        } else if (object instanceof NativeAdData) {
            ((NativeAdData) object).display(mImageLayout);
        }
    }

    /**
     * Generic native feed view for either ad type, using adv_jx_feed_view. Its content matches
     * style 20, but it has its own close view id and a source label that is forced visible.
     */
    protected void showADXNativeAd(AdvertData advertData, Object object, Clearable onClickCallback, AdStateReporter reporter) {
        String source = null;
        String desc = null;
        List<String> imgs = null;
        String title = null;
        String icon = null;
        if (object instanceof NatiAd) {
            NatiAd nativeAd = (NatiAd) object;
            source = nativeAd.getSource();
            desc = nativeAd.getDesc();
            imgs = nativeAd.getImgs();
            title = nativeAd.getTitle();
            icon = nativeAd.getIcon();
        } else if (object instanceof NativeAdData) {
            NativeAdData nativeAdData = (NativeAdData) object;
            source = nativeAdData.getSource();
            desc = nativeAdData.getDesc();
            imgs = nativeAdData.getImgs();
            title = nativeAdData.getTitle();
            icon = nativeAdData.getIcon();
        }

        // Inflated with a null parent, so the XML root's layout attributes are dropped and the
        // addView below gives the root RelativeLayout's default params.
        ViewGroup rootView = (ViewGroup) LayoutInflater.from(mActivity).inflate(com.mianfeia.book.R.layout.adv_jx_feed_view,
                null);
        mMainLayout.setVisibility(View.VISIBLE);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mImageLayout.setLayoutParams(params);
        mImageLayout.removeAllViews();
        mImageLayout.addView(rootView);
        mImageLayout.postInvalidate();

        ImageView adClose = (ImageView) rootView.findViewById(com.cysanor.player.R.id.adv_close_view);
        TextView desc_txt = (TextView) rootView.findViewById(com.cysanor.player.R.id.desc);
        TextView adtitle = (TextView) rootView.findViewById(com.cysanor.player.R.id.adtitle);
        TextView txt_ad_source = (TextView) rootView.findViewById(com.cysanor.player.R.id.txt_ad_source);
        txt_ad_source.setVisibility(View.VISIBLE);

        adtitle.setTextColor(getTitleColor());
        desc_txt.setTextColor(getDescColor());
        // Title falls back to the source name, and an empty description is hidden, as in style 15.
        if (TextUtils.isEmpty(title)) {
            title = source;
        }
        if (TextUtils.isEmpty(desc)) {
            desc_txt.setVisibility(View.GONE);
        }
        desc_txt.setText(desc);
        adtitle.setText(title);
        txt_ad_source.setText(source);
        // The icon is loaded separately and plays no part in the report.
        final ImageView iconView = (ImageView) rootView.findViewById(com.sdk.R.id.icon);
        if (!TextUtils.isEmpty(icon)) {
            ImageLoader.getInstance().displayImage(icon, iconView);
        }
        final ImageView adImage = ((ImageView) rootView.findViewById(com.cysanor.player.R.id.adimg));

        if (imgs != null && imgs.size() > 0) {
            Glide.with(mActivity.getApplication()).asBitmap().load(imgs.get(0)).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> glideTarget,
                                            boolean b) {
                    // Glide failures here add "errortype:1" before "sdkre:0", while the no-image
                    // branch below sends only "sdkre:0", so the two causes can be told apart in
                    // the report.
                    reporter.report(false, "errortype:1", "sdkre:0");
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> glideTarget, DataSource dataSource,
                                               boolean b) {
                    if (glideCompleted(adImage, bitmap)) {
                        reporter.report(true);
                    } else {
                        reporter.report(false, "errortype:1", "sdkre:0");
                    }
                    return false;
                }
            }).into(adImage);

        } else {
            reporter.report(false, "sdkre:0");
        }
        // Tap on the ad: forward the click to the ad object, report it, then clear.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (object instanceof NatiAd) {
                    ((NatiAd) object).click(mActivity);
                } else if (object instanceof NativeAdData) {
                    ((NativeAdData) object).click(view);
                }
                AdUtils.reportAdClick(mActivity, mAdvId, advertData);
                if (onClickCallback != null) {
                    onClickCallback.clear();
                }
            }
        });

        // Open the VIP center, then clear.
        adClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentLauncher.openVipCenter(mActivity, mAdvId);
                if (onClickCallback != null) {
                    onClickCallback.clear();
                }
            }
        });
    }

    /**
     * Returns false without touching any view when the NatiAd has no video view. A true result
     * means the layout was set up, not that the video played; success or failure reaches the
     * reporter later through the callback below.
     */
    protected boolean showADXVideo(AdvertData addvDta, NatiAd nativeAd, Clearable onClickCallback, AdStateReporter reporter) {
        final com.fenvozo.ffmob.video.g adView = nativeAd.getVideoAdView();
        if (adView == null) {
            return false;
        }

        // Inflated against mImageLayout like the image styles, then swapped in as its only child.
        ViewGroup rootView = (ViewGroup) LayoutInflater.from(mActivity).inflate(com.mianfeia.book.R.layout.adv_insert_video_layout,
                mImageLayout, false);
        mMainLayout.setVisibility(View.VISIBLE);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mImageLayout.setLayoutParams(params);
        mImageLayout.removeAllViews();
        mImageLayout.addView(rootView);
        mImageLayout.postInvalidate();

        // clk receives the Activity and the root right after the root has been attached to
        // mImageLayout.
        nativeAd.clk(mActivity, rootView);
        View ad_icon = rootView.findViewById(com.sdk.R.id.icon);

        // The icon is always hidden in the video layout, and an empty title is replaced by a fixed
        // label.
        ad_icon.setVisibility(View.GONE);
        TextView adtitle = (TextView) rootView.findViewById(com.cysanor.player.R.id.adtitle);
        adtitle.setTextColor(getTitleColor());
        adtitle.setText(TextUtils.isEmpty(nativeAd.getTitle()) ? "赞助商广告" : nativeAd.getTitle());
        final RelativeLayout rl_player = (RelativeLayout) rootView.findViewById(com.mianfeia.book.R.id.adv_video_container);

        TextView ad_source = (TextView) rootView.findViewById(com.mianfeia.book.R.id.ad_source_txt);
        ad_source.setText(nativeAd.getSource());
        ImageView ad_close = (ImageView) rootView.findViewById(com.mianfeia.book.R.id.ad_close_view);

        // Of the five overridden callbacks, the first adds the view returned by adView.a() to the
        // player container and reports success, and the second reports failure with "sdkre:0". The
        // other three do nothing.
        adView.a(new com.fenvozo.ffmob.video.f() {
            @Override
            public void a() {
                rl_player.addView(adView.a());
                reporter.report(true);
            }

            @Override
            public void b() {
                reporter.report(false, "sdkre:0");
            }

            @Override
            public void c() {
            }

            @Override
            public void d() {
            }

            @Override
            public void e() {

            }
        });

        // Here the click is reported before nativeAd.click runs, which is the reverse of the image
        // styles.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdUtils.reportAdClick(mActivity, mAdvId, addvDta);
                nativeAd.click(mActivity);
                if (onClickCallback != null) {
                    onClickCallback.clear();
                }
            }
        });

        // Unlike the image styles, this path opens the VIP center without calling onClickCallback.
        ad_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentLauncher.openVipCenter(mActivity, mAdvId);
            }
        });
        return true;
    }

    /**
     * Returns at once when addvDta is null or the Activity is missing or finishing, so nothing is
     * reported for a screen that is closing. The errCode values are packed with the ad id by
     * AdUtils.buildExtraJson before being routed.
     */
    protected void saveADXReportEvent(View view, Object object, boolean isComplete, AdvertData addvDta, int tState, String... errCode) {
        if (addvDta == null || mActivity == null || mActivity.isFinishing()) {
            return;
        }

        String reportParams = AdUtils.buildExtraJson(addvDta.getAdId(), errCode);
        // Inside ReadActivity all reporting is handed to handleAdxReport with the same arguments
        // plus the built JSON, and none of the branches below run.
        if (mActivity instanceof ReadActivity) {
            ((ReadActivity) mActivity).handleAdxReport(view, object, isComplete, addvDta.getAdvId(), addvDta, tState, reportParams);
        } else {
            // isComplete and tState are independent. isComplete marks the ad object as displayed
            // and, in debug builds, logs the SDK response, while tState alone chooses between a
            // show report and a failure report.
            if (isComplete) {
                if (object instanceof NatiAd) {
                    ((NatiAd) object).display();
                } else if (object instanceof NativeAdData) {
                    ((NativeAdData) object).display(view);
                }
                if (GlobalApp.getInstance().isDebug()) {
                    AdUtils.logSdkResponse(addvDta.getAdvId(), addvDta.getSdkId(), 3, null);
                }
            }
            // Only a tState of 1 counts as shown. Any other value, such as 0 or 2, reports a
            // failure with the built reason JSON.
            if (1 == tState) {
                AdUtils.reportAdShow(mActivity, addvDta.getAdvId(), addvDta);
            } else {
                AdUtils.reportAdFailWithReason(addvDta, reportParams);
            }
        }
    }
}
