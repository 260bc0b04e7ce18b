/*
 * Shows an ad inside the reading page content. On attach the view subscribes to events and asks
 * AdManager for the GG31 advert. Each AdvertData event whose advert id equals adId goes to one
 * InsertAdHelper, created on first use, together with the click and exposure listeners. Pause,
 * resume and release reach that helper only once it exists. Detaching unsubscribes and then
 * releases the helper, the context and both listeners.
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
import com.bytedance.bdtracker.IntArrayListener;
import com.ixneren.ads.AdManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.utils.InsertAdHelper;
import com.ixneren.reader.ui.LoadingView;
import com.mianfeia.book.R;

/**
 * [阅读页内容末尾插屏广告]
 */
public class AdvtisementChapterContentView extends AdvtisementBaseView {
    /**
     * 根View
     */
    private View rootView;
    /**
     * 广告层
     */
    private RelativeLayout plaqueLayout;
    /**
     * 自定义广告层
     */
    private AdRelativeLayout plaqueView;
    /**
     * 关闭组
     */
    private AdCloseGroup closeGroup;
    /**
     * 插入组
     */
    private AdInsertGroup insertGroup;
    /**
     * 插屏广告处理类
     */
    private InsertAdHelper adController;
    /**
     * Exposure callback passed to the helper on every show. When none was set, onEventMainThread
     * installs an empty listener, so showAd always receives a non-null one.
     */
    private IntArrayListener exposureCall;
    /**
     * Click listener handed to the helper on each show and cleared on release.
     */
    private Clearable clickListener;

    /**
     * 设置广告曝光回调
     */
    public void setmIAdExposureCall(IntArrayListener exposureCall) {
        this.exposureCall = exposureCall;
    }

    public AdvtisementChapterContentView(Context context) {
        super(context);
    }

    public AdvtisementChapterContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChapterContentViewOnClickListener(final Clearable clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    protected void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this view itself, so rootView is the view that
        // the helper later fills.
        rootView = inflater.inflate(R.layout.advertise_view, this, true);
        plaqueLayout = (RelativeLayout) rootView.findViewById(R.id.adv_plaque_layout);
        closeGroup = (AdCloseGroup) rootView.findViewById(R.id.ad_close_group);
        // The ad layer starts visible; its content is placed by the helper once an advert is
        // shown.
        plaqueLayout.setVisibility(VISIBLE);
        plaqueView = (AdRelativeLayout) rootView.findViewById(R.id.adv_plaque_view);
    }



    @Override
    protected void onRelease() {
        // Dropping the helper means a later matching event would build a fresh InsertAdHelper.
        if (adController != null) {
            adController.release();
            adController = null;
        }
        context = null;
        clickListener = null;
        exposureCall = null;
    }

    @Override
    protected void onPauseAd() {
        // Pause and resume are forwarded only after the first matching advert, because the helper
        // is created lazily.
        if (adController != null) {
            adController.onPaused();
        }
    }

    @Override
    protected void onResumeAd() {
        if (adController != null) {
            adController.onResumed();
        }
    }

    /**
     * 广告是否在显示
     */
    public boolean isAdShowing() {
        // Returns the helper's isTtReady result. It is false before any matching advert and after
        // release.
        if (adController != null) {
            return adController.isTtReady();
        }
        return false;
    }

    /**
     * EventBus方法：显示广告
     */
    @Override
    public void onEventMainThread(AdvertData advert) {
        // Only events for this view's own slot are handled. An event with a null or empty advert
        // id, or any id other than adId, is ignored.
        if (advert!=null && !TextUtils.isEmpty(advert.getAdvId()) && advert.getAdvId().equals(adId)) {
            Context tmpContext = context;
            // Unwraps one ContextWrapper layer when the context is not an Activity, so the
            // Activity cast and the LoadingView check below see the host underneath.
            if (!(tmpContext instanceof Activity) && tmpContext instanceof ContextWrapper) {
                tmpContext = ((ContextWrapper) tmpContext).getBaseContext();
            }
            // pageId is taken from the host only while it is empty, so an id set earlier is kept.
            if(TextUtils.isEmpty(pageId)&& TextUtils.isEmpty(pageId)&&tmpContext instanceof LoadingView) {
                pageId = ((LoadingView)tmpContext).getPageId();
            }
            // The helper keeps the Activity, adId and pageId of the first matching event. Later
            // adverts reuse it.
            if (adController == null) {
                adController = new InsertAdHelper((Activity) tmpContext,rootView,adId,pageId);
            }
            if (exposureCall == null) {
                exposureCall = new IntArrayListener() {
                    @Override
                    public void onEvents(int... events) {

                    }
                };
            }
            adController.showAd(advert,clickListener,exposureCall);
            // Tells the close group which slot it belongs to, once per shown advert.
            closeGroup.setAdvId(advert.getAdvId());
            // The insert group is optional. It is only bound if setAdInsertGroup was called before
            // the event arrived.
            if(insertGroup!=null) {
                insertGroup.bindAdvertData(advert);
            }
        }
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering before the request below lets its result reach onEventMainThread.
        super.registerEventBus(this);
        AdManager.firstLoad31 = true;
        AdManager.getGG31Advert(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unsubscribing before onRelease stops new events from reaching a view whose helper and
        // context are being cleared.
        super.unregisterEventBus(this);
        onRelease();
    }

    public void setAdInsertGroup(AdInsertGroup insertGroup) {
        this.insertGroup = insertGroup;
    }


}
