/*
 * Wraps an ad banner view and an overlay view in one frame, for use on the reading page. The
 * banner starts hidden and appears through showAd, which also calls updateNightMark to show or
 * hide the overlay and restyle the ad. A global-layout listener, added in initView and removed on
 * detach, copies the banner's height onto the overlay. Several public methods pass their call
 * straight to the banner.
 */
package com.ixneren.reader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.bytedance.bdtracker.Playable;
import com.ixneren.ads.view.AdvtisementBannerView;
import com.mianfeia.book.R;

/**
 * Banner ad view for the reading page.
 */
public class ReadBannerAdView extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener, Playable {

    private AdvtisementBannerView adView;
    private View nightMarkView;
    /**
     * The overlay's own LayoutParams object. onGlobalLayout changes its height in place and then
     * asks the overlay to lay out again.
     */
    private ViewGroup.LayoutParams layoutParams;

    public ReadBannerAdView(Context context) {
        super(context);
        initView();
    }

    public ReadBannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ReadBannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing true adds the inflated views as children of this frame, so the findViewById
        // calls below search them.
        inflater.inflate(R.layout.read_banner_ad_layout, this, true);
        adView = (AdvtisementBannerView) findViewById(R.id.ad_banner_view);
        adView.setAdViewListener(this);
        adView.setVisibility(View.GONE);
        nightMarkView = findViewById(R.id.read_banner_night_mark_view);
        layoutParams = nightMarkView.getLayoutParams();
        nightMarkView.setVisibility(View.GONE);

        // mutate gives this banner its own copy of the background drawable's state, so the alpha
        // of 128 out of 255 (about half opacity) does not change other views that use the same
        // drawable resource.
        adView.getBackground().mutate().setAlpha(128);

        adView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setPageId(String pageId) {
        if (adView != null) {
            adView.setPageId(pageId);
        }
    }

    public void showAd() {
        adView.setVisibility(View.VISIBLE);
        updateNightMark();
    }

    public void updateNightMark() {
        // Does nothing unless both this view and the banner are visible, so a call made while
        // either is hidden leaves the overlay as it is.
        if (getVisibility() == View.VISIBLE
                && adView.getVisibility() == View.VISIBLE) {
            if (ScreenMask.isNightModeDisabled()) {
                nightMarkView.setVisibility(View.VISIBLE);
            } else {
                nightMarkView.setVisibility(View.GONE);
            }
            adView.applyNightStyle();
        }
    }

    // keeps the night mark the same height as the ad
    @Override
    public void onGlobalLayout() {
        final int height = adView.getHeight();
        // Only a changed height triggers requestLayout. That layout fires this listener again, and
        // the equal heights then end the cycle; for example, a 150 px banner with a 0 px overlay
        // sets the overlay to 150, and the next pass stops.
        if (layoutParams.height != height) {
            layoutParams.height = height;
            nightMarkView.requestLayout();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ViewTreeObserver vto = adView.getViewTreeObserver();
        // Removing the listener on detach stops layout callbacks from reaching a view that has
        // left the window.
        vto.removeGlobalOnLayoutListener(this);
    }

    public void refreshBanner() {
        if (adView != null) {
            adView.pause();
        }
    }

    public void setLoadFlag(boolean load) {
        adView.setLoadFlag(load);
    }

    public void releaseAd() {
        if (adView != null) {
            adView.resume();
        }
    }

    public AdvtisementBannerView getAdBannerView() {
        return adView;
    }

    @Override
    public boolean isRunning() {
        return true;
    }

    @Override
    public void play() {

    }

    @Override
    public void pause() {

    }
}
