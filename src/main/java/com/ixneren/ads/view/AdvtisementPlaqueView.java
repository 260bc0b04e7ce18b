/*
 * Shows no UI of its own; it receives AdvertData events for its adId and lets an AdPopupHelper
 * show the popup ad, passing on the listener set by setAdListener. It registers with the event bus
 * and starts loading when attached, and unregisters when detached. onRelease frees the helper and
 * drops the listener.
 */
package com.ixneren.ads.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bytedance.bdtracker.PopupAdCallback;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.utils.AdPopupHelper;

public class AdvtisementPlaqueView extends AdvtisementBaseView {

    private AdPopupHelper adLoader;
    private PopupAdCallback adListener;

    public AdvtisementPlaqueView(Context context) {
        super(context);
    }

    public AdvtisementPlaqueView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(PopupAdCallback adListener) {
        this.adListener = adListener;
    }

    @Override
    protected void initView() {
        // Never shown itself; the helper presents the ad.
        setVisibility(GONE);
    }

    @Override
    protected void onRelease() {
        if (adLoader != null) {
            adLoader.release();
            adLoader = null;
        }
        adListener = null;
    }

    @Override
    protected void onPauseAd() {

    }

    @Override
    protected void onResumeAd() {

    }

    @Override
    public void onEventMainThread(final AdvertData dataVo) {
        if (context == null) {
            return;
        }
        // Only events whose advId matches this view's adId are handled.
        if (dataVo == null || TextUtils.isEmpty(dataVo.getAdvId()) ||
                !dataVo.getAdvId().equals(adId)) {
            return;
        }
        try {
            // The helper is created once and reused for later events. If the context is a
            // ContextWrapper but not an Activity, one level of base context is unwrapped to reach
            // the Activity.
            if (adLoader == null) {
                Context ctx = context;
                if (!(ctx instanceof Activity)) {
                    if (ctx instanceof ContextWrapper) {
                        ctx = ((ContextWrapper) ctx).getBaseContext();
                    }
                }
                adLoader = new AdPopupHelper((Activity) ctx, this, adId);
            }
            adLoader.showAd(dataVo, adListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        super.registerEventBus(this);
        loadAdOnAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        super.unregisterEventBus(this);
    }
}
