/*
 * Shows a banner ad in a list, driven by showAd calls rather than by events. initView builds an
 * AdBannerUtil for this slot and page and registers close and show callbacks with AdCloseManager.
 * Pause and resume go to that helper. A close reported by AdCloseManager hides the view and
 * destroys the helper, after which showAd does nothing. destroy stops callbacks and runs
 * onRelease, and also clears the context and ad view listener.
 */
package com.ixneren.ads.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.bdtracker.LogUtil;
import com.bytedance.bdtracker.Playable;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.utils.AdBannerUtil;
import com.ixneren.ads.utils.AdCloseManager;
import com.ixneren.reader.ui.LoadingView;
import com.mianfeia.book.R;

public class AdvtisementListBannerView extends AdvtisementBaseView implements View.OnClickListener {

    private static final String logTag = "AdvtisementListBannerView";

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
    private RelativeLayout imageLayout;
    private AdCloseGroup closeGroup;
    private AdBannerUtil bannerUtil;
    /**
     * Set by the close button or by AdCloseManager's close callback, and cleared by its show
     * callback.
     */
    private boolean isClosed = false;

    public AdvtisementListBannerView(Context context) {
        super(context);
    }

    public AdvtisementListBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.advertise_view, this, true);
        plaqueLayout = (RelativeLayout) rootView.findViewById(R.id.adv_plaque_layout);
        imageLayout = (RelativeLayout) rootView.findViewById(R.id.adv_plaque_view);
        closeGroup = (AdCloseGroup) rootView.findViewById(R.id.ad_close_group);
        // The banner height comes from a dimension resource and is written into the existing
        // params object.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageLayout.getLayoutParams();
        params.height = getResources().getDimensionPixelSize(R.dimen.banner_ad_height);
        plaqueLayout.setVisibility(GONE);
        // Registered on the shared AdCloseManager instance and removed again in onRelease.
        AdCloseManager.getInstance().setListener(new AdCloseManager.CloseListener() {
            @Override
            public void onClosed() {
                // Hides the whole view and destroys the banner. onShown only makes the view
                // visible again and does not rebuild the helper, so showAd stays a no-op.
                isClosed = true;
                setVisibility(GONE);
                if(bannerUtil!=null) {
                    bannerUtil.destroy();
                    bannerUtil = null;
                }
            }

            @Override
            public void onShown() {
                isClosed = false;
                setVisibility(VISIBLE);
            }
        });
        // pageId is taken from the context only while empty. Unlike the event-driven views, the
        // context is not unwrapped here.
        if(TextUtils.isEmpty(pageId)&&(context instanceof LoadingView)) {
            pageId = ((LoadingView) context).getPageId();
        }
        // The helper is built before any advert arrives, with the listener known at this point;
        // setAdViewListener passes on later changes.
        bannerUtil = new AdBannerUtil((Activity)context,rootView,adId,pageId,adViewListener);
    }

    @Override
    public void setAdViewListener(Playable adViewListener) {
        super.setAdViewListener(adViewListener);
        // The listener is forwarded only while the helper exists; after a close or release the new
        // listener reaches only the base view.
        if(bannerUtil!=null) {
            bannerUtil.setAdViewListener(adViewListener);
        }
    }

    @Override
    protected void onPauseAd() {
        if(bannerUtil!=null) {
            bannerUtil.onPauseInList();
        }
    }

    @Override
    protected void onResumeAd() {
        if(bannerUtil!=null) {
            bannerUtil.onResume();
        }
    }

    /**
     * 释放广告资源
     */
    @Override
    protected void onRelease() {
        // The close listener is removed first, then the layer is hidden and the helper destroyed
        // and cleared.
        AdCloseManager.getInstance().setListener(null);
        plaqueLayout.setVisibility(GONE);
        if(bannerUtil!=null) {
            bannerUtil.destroy();
            bannerUtil = null;
        }
        context = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.adv_plaque_closed_view:
                // The close button hides the layer but keeps the helper, unlike a close reported
                // by AdCloseManager.
                isClosed = true;
                plaqueLayout.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    public boolean isClosed() {
        return isClosed;
    }


    public RelativeLayout getmImageLayout() {
        return imageLayout;
    }

    /**
     * 清除所有资源
     */
    public void destroy() {
        // Marking the view paused makes showAd reject adverts. The handler is cleared after its
        // callbacks are cancelled, and then onRelease frees the helper.
        paused = true;
        cancelPendingCallbacks();
        handler = null;
        onRelease();
        context = null;
        adViewListener = null;
    }

    public void showAd(final AdvertData advertData) {
        // Requires a live context and helper, a view that is not paused and an advert id equal to
        // adId. For example, after destroy both context and bannerUtil are null and the call is
        // ignored.
        if (context!=null&&bannerUtil != null && advertData!=null&&!isPaused() && !TextUtils.isEmpty(advertData.getAdvId()) && advertData.getAdvId().equals(adId)) {
            LogUtil.i(logTag, "AdvertData : "
                    + advertData.toString());
            closeGroup.setAdvId(advertData.getAdvId());
            bannerUtil.showBanner(advertData);
        }
    }
    public void reload() {
        // Reloads through the base view's loadAdOnAttach; the result is shown only through showAd.
        loadAdOnAttach();
    }

    @Override
    protected void release() {
    }

    @Override
    public void onEventMainThread(AdvertData advert) {
    }
}
