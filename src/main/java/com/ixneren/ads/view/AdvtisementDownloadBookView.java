/*
 * Shows an ad on the book-download screen. On attach the view subscribes to events and calls the
 * base view's loadAdOnAttach. Each AdvertData with this view's adId is shown through an
 * InsertAdHelper created on first use, without a click listener. Detaching only unsubscribes and
 * does not call onRelease, which is where the helpers are destroyed.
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

import com.bytedance.bdtracker.LogUtil;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.utils.AdBannerUtil;
import com.ixneren.ads.utils.InsertAdHelper;
import com.ixneren.reader.ui.LoadingView;
import com.mianfeia.book.R;

public class AdvtisementDownloadBookView extends AdvtisementBaseView implements View.OnClickListener {
    /**
     * 根View
     */
    private View rootView;
    /**
     * 广告层
     */
    private RelativeLayout plaqueLayout;


    /**
     * Created lazily by the first matching event and released and cleared in onRelease.
     */
    private InsertAdHelper adController;

    public AdvtisementDownloadBookView(Context context) {
        super(context);
    }

    public AdvtisementDownloadBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private AdBannerUtil bannerUtil;

    @Override
    protected void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.advertise_view, this, true);
        // Unlike the other views, no close group is looked up here, so nothing is told the advert
        // id.
        plaqueLayout = (RelativeLayout) rootView.findViewById(R.id.adv_plaque_layout);
    }

    /**
     * Pause and resume are not forwarded to the helper.
     */
    @Override
    protected void onPauseAd() {

    }

    @Override
    protected void onResumeAd() {

    }

    @Override
    protected void onRelease() {
        // bannerUtil is destroyed but keeps its reference; only adController is cleared.
        if (bannerUtil != null) {
            bannerUtil.destroy();
        }
        if(adController!=null) {
            adController.release();
            adController = null;
        }
    }

    /**
     * EventBus方法：显示广告
     */
    @Override
    public void onEventMainThread(AdvertData advert) {
        // Ignores null adverts, empty advert ids and any slot other than adId.
        if (advert != null && !TextUtils.isEmpty(advert.getAdvId()) && advert.getAdvId().equals(adId)) {
            Context tmpContext = context;
            if (!(tmpContext instanceof Activity) && tmpContext instanceof ContextWrapper) {
                tmpContext = ((ContextWrapper) tmpContext).getBaseContext();
            }
            // pageId is read from the context after it is unwrapped, so a LoadingView behind a
            // ContextWrapper is found here.
            if(TextUtils.isEmpty(pageId)&& TextUtils.isEmpty(pageId)&&tmpContext instanceof LoadingView) {
                pageId = ((LoadingView)tmpContext).getPageId();
            }
            // Logs the page id that the helper will be built with.
            LogUtil.d(this,"page id:"+pageId);
            // The helper is built once, with the pageId current at the first matching event.
            if(adController==null) {
                adController = new InsertAdHelper((Activity) tmpContext,rootView,adId,pageId);
            }
            // Uses the two-argument showAd and passes null as its listener.
            adController.showAd(advert,null);
        }
    }

    @Override
    public void onClick(View v) {
        // Hides the whole ad layer when the close view is clicked. Any other id is ignored.
        switch (v.getId()) {
            case R.id.adv_plaque_closed_view:
                plaqueLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribes before loadAdOnAttach so the requested advert can reach onEventMainThread.
        super.registerEventBus(this);
        loadAdOnAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only unsubscribes; both helpers stay alive until onRelease runs.
        super.onDetachedFromWindow();
        super.unregisterEventBus(this);
    }
}
