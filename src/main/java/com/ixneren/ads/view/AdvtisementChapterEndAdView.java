/*
 * Shows the ad at the end of a chapter. Loading is started explicitly by getAdData rather than on
 * attach. Results are received only while the view is attached and subscribed to events. A
 * matching AdvertData builds one ChapterEndAdController and asks it to show the ad with the click
 * listener. stopAd asks that controller to report the chapter end, and detaching unsubscribes and
 * destroys it.
 */
package com.ixneren.ads.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.bdtracker.Clearable;
import com.ixneren.ads.AdManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.utils.ChapterEndAdController;
import com.ixneren.reader.ui.LoadingView;
import com.mianfeia.book.R;

public class AdvtisementChapterEndAdView extends AdvtisementBaseView {

    /**
     * 根View
     */
    private View rootView;
    /**
     * 广告层
     */
    private RelativeLayout plaqueLayout;
    /**
     * 关闭组
     */
    private AdCloseGroup closeGroup;
    /**
     * Created on the first matching advert and destroyed and cleared in onRelease. While it is
     * null, stopAd does nothing.
     */
    private ChapterEndAdController adController;
    private Clearable clickListener;

    public AdvtisementChapterEndAdView(Context context) {
        super(context);
    }

    public AdvtisementChapterEndAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChapterContentViewOnClickListener(final Clearable clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // inflate with attachToRoot true returns this view, so rootView is the view handed to the
        // controller.
        rootView = inflater.inflate(R.layout.advertise_view, this, true);
        plaqueLayout = (RelativeLayout) rootView.findViewById(R.id.adv_plaque_layout);
        closeGroup = (AdCloseGroup) rootView.findViewById(R.id.ad_close_group);
        plaqueLayout.setVisibility(VISIBLE);
    }

    /**
     * Nothing is forwarded to the controller on pause or resume.
     */
    @Override
    protected void onPauseAd() {

    }

    @Override
    protected void onResumeAd() {

    }

    @Override
    protected void onRelease() {
        // After destroy the controller is dropped, so a later matching event would create a new
        // one.
        if (adController != null) {
            adController.destroy();
            adController = null;
        }
        context = null;
        clickListener = null;
    }

    /**
     * EventBus方法：显示广告
     */
    @Override
    public void onEventMainThread(AdvertData advert) {
        // Ignores null adverts, empty advert ids and adverts for any slot other than adId.
        if (advert!=null && !TextUtils.isEmpty(advert.getAdvId()) && advert.getAdvId().equals(adId)) {
            Context tmpContext = context;
            // Unwraps one ContextWrapper layer so the Activity cast and LoadingView lookup see the
            // host.
            if (!(tmpContext instanceof Activity) && tmpContext instanceof ContextWrapper) {
                tmpContext = ((ContextWrapper) tmpContext).getBaseContext();
            }
            if(TextUtils.isEmpty(pageId)&& TextUtils.isEmpty(pageId)&&tmpContext instanceof LoadingView) {
                pageId = ((LoadingView)tmpContext).getPageId();
            }
            // The controller is built once, with the Activity, adId and pageId known at the first
            // matching event.
            if (adController == null) {
                adController = new ChapterEndAdController((Activity) tmpContext, rootView,adId,pageId);
            }
            // Every matching event is shown again through the same controller.
            adController.showChapterEndAd(advert, clickListener);
            closeGroup.setAdvId(advert.getAdvId());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Unlike the content view, attaching requests no advert; getAdData has to be called for
        // one.
        super.registerEventBus(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        super.unregisterEventBus(this);
        // Detach releases the controller, so a re-attached view starts without one.
        onRelease();
    }

    public void stopAd() {
        // Reports only when a controller exists, that is after at least one advert was shown and
        // before release.
        if (adController != null) {
            adController.reportChapterEnd();
        }
    }

    public void getAdData() {
        // The flag is set before getGG78Advert is called with false.
        AdManager.firstLoad78 = true;
        AdManager.getGG78Advert(false);
    }
}
