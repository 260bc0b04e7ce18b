/*
 * Shows a floating ad that refreshes and retries on its own. Each matching AdvertData clears the
 * layer. A visible advert is then drawn as a shelf-gift icon, an ADX native ad, or a GIF or still
 * image; an invisible advert triggers a retry. Every retry, carousel refresh, click and resume
 * goes through scheduleExposure, which either calls AdManager.showAdIfAllowed at once or posts
 * delayedExposure to call it later. retryCount, retryDelay and adId2 are shared by these paths,
 * and destroyed, set on detach, stops any further scheduling.
 */
package com.ixneren.ads.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ads.insert.adInsertAction.NativeAdInsertAction;
import com.bytedance.bdtracker.AdCarouselTimer;
import com.ixneren.ads.AdManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.utils.AdClickHandler;
import com.ixneren.ads.utils.AdCloseManager;
import com.ixneren.ads.utils.AdUtils;
import com.ixneren.dbservice.common.FileUtils;
import com.ixneren.reader.index.fragment.FragmentTabIndex;
import com.ixneren.reader.ui.FrameActivity;
import com.ixneren.reader.ui.util.AppPrefs;
import com.ixneren.reader.util.DateUtils2;
import com.ixneren.readerapi.utils.DensityUtils;
import com.ixneren.readerapi.utils.UrlSigner;
import com.mianfeia.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * [悬浮广告]
 */
public class AdvtisementFloatView extends AdvtisementBaseView implements View.OnClickListener {
    /**
     * 根View
     */
    private View rootView;
    /**
     * 广告层
     */
    private RelativeLayout plaqueLayout;
    /**
     * 动画层
     */
    private RelativeLayout plaqueView;

    private ImageView adTagView;
    /**
     * 关闭组
     */
    private AdCloseGroup closeGroup;

    private AnimationDrawable animationDrawable;

    private NativeAdInsertAction adInsertAction;

    private ImageView closedView;
    private AppPrefs displayRecord;
    /**
     * Numeric id of the advert last shown, sent with adId to showAdIfAllowed. onResumeAd resets it
     * to -1.
     */
    private int adId2 ;
    /**
     * Set on detach and never cleared in this class. It makes both scheduleExposure and the posted
     * runnable do nothing.
     */
    private boolean destroyed = false;

    /**
     * Back-off state for scheduleRetry: the number of retries since the last reset and the last
     * delay used in ms.
     */
    private int retryCount = 0;
    private long retryDelay = 0;

    private Runnable delayedExposure = new Runnable() {
        @Override
        public void run() {
            // Re-checks destroyed and paused when it runs, since the view may be detached or
            // paused between posting and running.
            if (!destroyed && !isPaused()) {
                AdManager.showAdIfAllowed(adId, adId2);
            }
        }
    };

    protected AdvtisementFloatView(Context context) {
        super(context);
    }

    public AdvtisementFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvtisementFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 创建插屏广告追加视图
        rootView = inflater.inflate(R.layout.advertise_float_view, this, true);

        plaqueLayout = (RelativeLayout) rootView.findViewById(R.id.adv_plaque_layout);
        plaqueView = (RelativeLayout) rootView.findViewById(R.id.adv_plaque_view);
        closeGroup = (AdCloseGroup) rootView.findViewById(R.id.ad_close_group);
        adTagView = (ImageView) rootView.findViewById(R.id.ad_tag_view);
        // Plain clicks reach onClick, which reacts only to the close view's id. showShelfGift
        // replaces this listener with its own.
        plaqueView.setOnClickListener(this);

        // The layer starts hidden and is made visible only when ad content is placed.
        plaqueLayout.setVisibility(GONE);
        closedView = (ImageView) rootView.findViewById(R.id.adv_plaque_closed_view);
        displayRecord = AppPrefs.getInstance();
        retryCount = 0;
    }


    /**
     * 广告资源释放
     */
    @Override
    protected void onRelease() {
        // Only the native action is dropped, so the next ADX advert builds a new
        // NativeAdInsertAction.
        adInsertAction = null;
    }

    @Override
    protected void onPauseAd() {
        // Hides and empties the layer. Callbacks already posted are not cancelled, but
        // delayedExposure checks isPaused before asking again.
        plaqueLayout.setVisibility(GONE);
        plaqueView.setVisibility(GONE);
        plaqueView.removeAllViews();
    }

    @Override
    protected void onResumeAd() {
        // Restarts the back-off at its first step and asks AdManager immediately, with adId2 set
        // to -1.
        retryCount = 0;
        adId2 = -1;
        scheduleExposure(0);
    }

    /**
     * 显示悬浮广告
     *
     * @param advert 广告数据信息
     */
    @Override
    public void onEventMainThread(final AdvertData advert) {
        if(context==null) {
            // 已释放，避免空指针
            return;
        }
        // Events are also dropped while paused, not only those for other slots.
        if (advert!=null && !isPaused() && !TextUtils.isEmpty(advert.getAdvId()) && advert.getAdvId().equals(adId)) {
            // Content from the previous advert is removed first; each branch below adds its own
            // views again.
            plaqueLayout.setVisibility(GONE);
            plaqueView.setVisibility(GONE);
            plaqueView.removeAllViews();
            if(advert.isVisiable()) {
                adId2 = advert.getId();
                // Shelf gift is used only for slot GG-43 with sdk SHELFGIFT. Any other ADX_SDK
                // advert is a native ad, and everything else is a GIF or still image.
                if("GG-43".equals(advert.getAdvId()) && "SHELFGIFT".equals(advert.getSdkId())) {
                    showShelfGift(advert,adId);
                } else if("ADX_SDK".equals(advert.getSdkId())) {
                    showAdxAd(advert);
                }else {
                    showImageAd(advert);
                }
                closeGroup.setAdvId(advert.getAdvId());
            } else {
                // An invisible advert is not drawn; it only leads to another exposure attempt
                // after the back-off delay.
                scheduleRetry();
            }
        }
    }

    private void scheduleRetry() {
        // Back-off steps: 100 ms, then 10 s, then doubling each time, for example 20 s, 40 s, 80
        // s. The count is reset to 0 when content is placed, when the native ad loads, and on
        // resume.
        if(retryCount==0) {
            retryDelay = 100;
        } else if(retryCount==1) {
            retryDelay = 10000;
        } else {
            retryDelay*=2;
        }
        retryCount++;
        scheduleExposure(retryDelay);

    }

    private void showAdxAd(final AdvertData advert) {
        String appId = context.getString(R.string.adx_appid);
        // This local adId shadows the field; the field keeps the slot id. The placement id comes
        // from AdManager and falls back to a string resource when empty. GG-43 and GG-46 have
        // their own fallbacks, and any other slot always uses the GG-43 resource.
        String adId = AdManager.getAdField(advert.getSdkId(),advert.getAdvId());
        if("GG-43".equals(advert.getAdvId())) {
            if(adId.isEmpty()) {
                adId = context.getString(R.string.adx_float_43_id);
            }
        }else if("GG-46".equals(advert.getAdvId())) {
            if(adId.isEmpty()) {
                adId = context.getString(R.string.adx_float_46_id);
            }
        } else {
            adId = context.getString(R.string.adx_float_43_id);
        }
        // Built once, with the layers, close view and image listener of this view, and reused
        // until onRelease clears it.
        if(adInsertAction==null){
            adInsertAction = new NativeAdInsertAction((Activity) context,advert.getAdvId(), plaqueLayout, plaqueView,closedView,imageLoadingListener);
        }
        // On failure the back-off retry runs, on success the retry count resets, and a requested
        // refresh is scheduled after the given number of ms.
        adInsertAction.loadNativeAd(appId, adId,advert,null, new AdCarouselTimer() {
            @Override
            public void loadNext() {
                //加载失败
                scheduleRetry();
            }

            @Override
            public void onLoaded(Object object) {
                //加载成功
                retryCount = 0;
            }

            @Override
            public void loadNext(long time) {
                //安排一次新刷新
                scheduleExposure(time);
            }
        },"7");
    }

    /**
     * Shows the shelf-gift icon and reports its show using the slot id passed in.
     */
    private void showShelfGift(final AdvertData advert,final String adId) {
        plaqueLayout.setVisibility(VISIBLE);
        plaqueView.setVisibility(VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        plaqueView.setLayoutParams(params);
        final ImageView imageView = new ImageView(context);
        updateTagIcon(imageView);
        plaqueView.removeAllViews();
        plaqueView.addView(imageView);
        AdUtils.reportAdShow(null, adId, advert);
        // A tap stores today's date, redraws the icon, switches the FrameActivity to the
        // MAKE_MONEY tab, reports the click and asks for the next ad 2 s later.
        plaqueView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                final Date curDate =  new Date();
                final String todayText = sdf.format(curDate);
                displayRecord.setShelfGiftJumpData(todayText);
                updateTagIcon(imageView);
                ((FrameActivity)context).setCurrentView(FragmentTabIndex.MAKE_MONEY);
                if (advert != null) {
                    AdUtils.reportAdClick(null, adId, advert);
                }
                scheduleExposure(2000);
            }
        });
        // Carousel time is in seconds, and a refresh is never sooner than 30 s. For example, 10
        // gives 30000 ms and 60 gives 60000 ms.
        if (advert.getCarouselTime() > 0) {
            long l = advert.getCarouselTime() * 1000;
            scheduleExposure(l<30000?30000:l);
        }

    }

    private void scheduleExposure(long delay) {
        // After detach nothing is scheduled. A delay of zero or less calls AdManager directly
        // instead of posting the runnable.
        if(!destroyed) {
            cancelPendingCallbacks();
            if(delay>0) {
                postDelayed(delayedExposure,delay);
            } else {
                AdManager.showAdIfAllowed(adId,adId2);
            }
        }
    }

    private void updateTagIcon(ImageView v) {
        String jumpDate = displayRecord.getShelfGiftJumpData();
        v.setVisibility(VISIBLE);
        boolean gotoGetForFree = true;
        // With no stored jump date the animated gift is shown. Otherwise both dates are taken as
        // yyyy-MM-dd strings, so time of day is ignored, and DateUtils2.isAfter(lastDate, today)
        // chooses between the animation and the static image.
        if(!TextUtils.isEmpty(jumpDate)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date =  new Date();
            String todayText = sdf.format(date);
            Date today = DateUtils2.parseDate(todayText, "yyyy-MM-dd");
            Date lastDate = DateUtils2.parseDate(jumpDate, "yyyy-MM-dd");
            gotoGetForFree = DateUtils2.isAfter(lastDate,today);
        }
        if(gotoGetForFree){
            // The drawable is loaded once and kept; an existing one is stopped before it is
            // started again.
            if(animationDrawable!=null) {
                animationDrawable.stop();
            }else {
                animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_package_list_item);
            }
            if(animationDrawable!=null) {
                v.setImageDrawable(animationDrawable);
                animationDrawable.start();
            }
        } else {
            // For the static image the animation is stopped and dropped, so it is loaded again the
            // next time it is needed.
            if(animationDrawable!=null) {
                animationDrawable.stop();
                animationDrawable = null;
            }
            v.setImageDrawable(getResources().getDrawable(R.drawable.package1));
        }
    }


    private void showImageAd(final AdvertData advert) {
        if (advert != null) {
            String quoteUrl = advert.getQuoteUrl();
            // A quote URL ending in an empty md parameter is replaced by a signed URL, so the
            // advert carries the signed form from here on.
            if(!TextUtils.isEmpty(quoteUrl)&&quoteUrl.endsWith("&md=")) {
                advert.setQuoteUrl(UrlSigner.buildSignedUrl((Activity) context,quoteUrl));
            }
            plaqueView.setVisibility(VISIBLE);
            adTagView.setVisibility(GONE);
            // Both GIFs and still images are drawn as a 65 dp square, and the outer layer is sized
            // to match.
            int size = DensityUtils.dip2px(context, 65.0F);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
            plaqueLayout.setLayoutParams(params);
            plaqueView.removeAllViews();
            final String imageUrl = advert.getImageUrl();
            // With no image URL nothing is shown or reported, and only a retry is scheduled.
            if(TextUtils.isEmpty(imageUrl)) {
                scheduleRetry();
                return;
            }
            if(FileUtils.isGifUrl(imageUrl)) {
                final GifView gifView = new GifView(context);
                // The GIF view is tagged with its URL. If a later advert removes it before the
                // download finishes, the callback finds no view and does nothing.
                gifView.setTag(imageUrl);
                plaqueView.addView(gifView, size, size);
                gifView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdClickHandler.onAdClicked((Activity)context,advert,null);
                        scheduleExposure(2000);
                    }
                });
                // A cached GIF is shown at once; otherwise it is shown when the download succeeds,
                // and a failed download leads to a retry.
                if (FileUtils.isGifCached(imageUrl)) {
                    showGifAd(imageUrl,gifView,advert.getCarouselTime() * 1000);
                } else {
                    AdManager.downloadGif(imageUrl, new AdManager.GifLoadCallback() {
                        @Override
                        public void onGifLoaded(String url, boolean success) {
                            if(imageUrl.equals(url)) {
                                View view = plaqueView.findViewWithTag(imageUrl);
                                if(view!=null&&view instanceof GifView) {
                                    if(success) {
                                        showGifAd(imageUrl,gifView,advert.getCarouselTime() * 1000);
                                    } else {
                                        scheduleRetry();
                                    }
                                }
                            }
                        }
                    });
                }
            }else {
                // For still images the layer is shown before the bitmap arrives. A load failure is
                // caught by imageLoadingListener.
                plaqueLayout.setVisibility(VISIBLE);
                ImageView imageView = new ImageView(context);
                imageView.setTag(imageUrl);
                plaqueView.addView(imageView, size, size);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdClickHandler.onAdClicked((Activity)context,advert,null);
                        scheduleExposure(2000);
                    }
                });
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoader.getInstance().displayImage(imageUrl,imageView,imageLoadingListener);
                if (advert.getCarouselTime() > 0) {
                    long l = advert.getCarouselTime() * 1000;
                    scheduleExposure(l<30000?30000:l);
                }
            }
            // The retry count resets and the show is reported as soon as content is placed, even
            // while a GIF is still downloading.
            retryCount = 0;
            AdCloseManager.getInstance().showBanner(plaqueView,closedView,null,false);
            plaqueLayout.invalidate();
            AdUtils.reportAdShow(null, advert.getAdvId(), advert);
        }
    }

    private void showGifAd(String imageUrl, GifView gifView, long carouselTime) {
        // Checks the cache again and retries if the file is absent. The layer becomes visible only
        // after the movie is set.
        if(FileUtils.isGifCached(imageUrl)) {
            gifView.setMovie(FileUtils.loadGifMovie(imageUrl));
            plaqueLayout.setVisibility(VISIBLE);
            if(carouselTime>0){
                //最小间隔时间30秒
                scheduleExposure(carouselTime<30000?30000:carouselTime);
            }
        } else {
            scheduleRetry();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closing hides the layer and cancels pending callbacks; onResumeAd later schedules a
            // new exposure.
            case R.id.adv_plaque_closed_view:
                plaqueLayout.setVisibility(GONE);
                cancelPendingCallbacks();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        super.unregisterEventBus(this);
        // Marks the view destroyed, which stops the posted runnable and any later scheduling, but
        // does not call onRelease.
        destroyed = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        super.registerEventBus(this);
        // Subscribes before loadAdOnAttach so the requested advert can reach onEventMainThread.
        loadAdOnAttach();
    }

    /**
     * Also used by the native action. Only failures have an effect: a retry happens only if a view
     * tagged with the failed URL is still inside this view, so failures of replaced ads are
     * ignored.
     */
    private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            if(!TextUtils.isEmpty(imageUri) && findViewWithTag(imageUri)!=null) {
                scheduleRetry();
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };

    interface AdIndexCallback{
        void onChanged(int index);
    }
}
