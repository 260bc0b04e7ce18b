/*
 * Shows splash-style ads. It inflates a container, hides its plaque part, and lets an
 * AdvertSpreadManager show ads from AdvertData events for its adId. Nothing happens on attach
 * until setPermisstion(true); after that it registers with the event bus and starts loading half a
 * second later through the base handler. refreshAd reruns that attach step, and onRelease releases
 * the manager.
 */
package com.ixneren.ads.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.utils.AdvertSpreadManager;
import com.mianfeia.book.R;

public class AdvtisementSpreadView extends AdvtisementBaseView {
    private View adContainer;
    private AdvertSpreadManager spreadPresenter;
    private AdvertSpreadManager.SpreadListener clickCallback;
    /**
     * Gates onAttachedToWindow: set it before attaching, or call refreshAd afterwards.
     */
    private boolean hasPermission = false;

    public AdvtisementSpreadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvtisementSpreadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPermisstion(boolean permisstion) {
        this.hasPermission = permisstion;
    }

    /**
     * Calls onAttachedToWindow directly, so each call repeats the registration and schedules
     * another load.
     */
    public void refreshAd() {
        onAttachedToWindow();

    }

    /**
     * Read only when the manager is first built, so it must be set before the first matching
     * event.
     */
    public void setClickListener(AdvertSpreadManager.SpreadListener callback) {
        clickCallback = callback;
    }

    @Override
    protected void initView() {
        adContainer = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.advertise_view, this, true);
        ((RelativeLayout) adContainer.findViewById(R.id.adv_plaque_layout)).setVisibility(GONE);
    }

    @Override
    protected void onRelease() {
        if (spreadPresenter != null) {
            spreadPresenter.release();
            spreadPresenter = null;
        }
    }

    @Override
    protected void onPauseAd() {

    }

    @Override
    protected void onResumeAd() {

    }

    @Override
    public void onEventMainThread(AdvertData dataVo) {
        if (dataVo != null && !TextUtils.isEmpty(dataVo.getAdvId()) &&
                dataVo.getAdvId().equals(adId)) {
            // Built once from the first matching event with the current callback and container;
            // later events reuse it.
            if (spreadPresenter == null) {
                spreadPresenter = new AdvertSpreadManager((Activity) context, clickCallback,
                        adContainer, adId);
            }
            spreadPresenter.showAdvert(dataVo);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!hasPermission) {
            return;
        }
        super.registerEventBus(this);
        // Loading starts after half a second, on the handler inherited from the base view.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAdOnAttach();
            }
        }, 500);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        super.unregisterEventBus(this);
    }
}
