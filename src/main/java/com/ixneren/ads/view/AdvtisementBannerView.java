/*
 * Shows a banner ad on top of AdvtisementBaseView. initView inflates the layout, sizes the plaque
 * area (the menu banner gets its own height) and registers a listener on AdCloseManager. It then
 * hands the inflated view, ids and listener to an AdBannerUtil, which renders the banner. When
 * attached, the view registers on the event bus and starts the delayed request. An AdvertData
 * event whose advId equals adId is shown through bannerUtil unless the view is paused. Closing
 * through AdCloseManager or onRelease destroys bannerUtil and sets it to null, after which banner
 * calls do nothing.
 */
package com.ixneren.ads.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bytedance.bdtracker.LogUtil;
import com.bytedance.bdtracker.Playable;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.utils.AdBannerUtil;
import com.ixneren.ads.utils.AdCloseManager;
import com.ixneren.reader.ui.LoadingView;
import com.mianfeia.book.R;

/**
 * 横幅广告View
 *
 */
public class AdvtisementBannerView extends AdvtisementBaseView implements View.OnClickListener {
    private AdBannerUtil bannerUtil;
    private static final String TAG = AdvtisementBannerView.class.getSimpleName();
    private FrameLayout bannerFrame;
    private RelativeLayout plaqueLayout;
    private RelativeLayout plaqueView;
    private AdCloseGroup closeGroup;
    /**
     * initView runs from the superclass constructor, before these initializers run. Fields with
     * initializers are reset right after it, while fields without them, such as bannerUtil and
     * closeGroup, keep what initView set.
     */
    private boolean closedByUser = false;
    private boolean loadFlag = true;
    private View adView;

    public AdvtisementBannerView(Context context) {
        super(context);
    }

    public AdvtisementBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        adView = layoutInflater.inflate(R.layout.advertise_view, this, true);
        plaqueLayout = (RelativeLayout) adView.findViewById(R.id.adv_plaque_layout);
        plaqueView = (RelativeLayout) adView.findViewById(R.id.adv_plaque_view);
        closeGroup = (AdCloseGroup) adView.findViewById(R.id.ad_close_group);
        bannerFrame = (FrameLayout) adView.findViewById(R.id.adv_banner_view);

        RelativeLayout.LayoutParams layoutPs = (RelativeLayout.LayoutParams) plaqueView.getLayoutParams();
        // 菜单中的banner（GG-83）使用单独的高度
        if (!TextUtils.isEmpty(adId) && TextUtils.equals(adId, "GG-83")){
            layoutPs.height = getResources().getDimensionPixelSize(R.dimen.banner_ad_menu_height);
        }else {
            layoutPs.height = getResources().getDimensionPixelSize(R.dimen.banner_ad_height);
        }

        plaqueLayout.setVisibility(View.GONE);

        // Registered on the AdCloseManager instance here and cleared in onRelease.
        AdCloseManager.getInstance().setListener(new AdCloseManager.CloseListener() {
            @Override
            public void onClosed() {
                closedByUser = true;
                AdvtisementBannerView.this.setVisibility(GONE);
                if (null != bannerUtil) {
                    bannerUtil.destroy();
                    bannerUtil = null;
                }
            }

            @Override
            public void onShown() {
                closedByUser = false;
                AdvtisementBannerView.this.setVisibility(VISIBLE);
            }
        });
        // pageId can only be set through setPageId after construction, so here it is null unless
        // the hosting context is a LoadingView.
        if (TextUtils.isEmpty(pageId) && context instanceof LoadingView) {
            pageId = ((LoadingView) context).getPageId();
        }
        // adViewListener is still null at this point; setAdViewListener forwards a later listener
        // to bannerUtil.
        bannerUtil = new AdBannerUtil(((Activity) context), adView, adId, pageId, adViewListener);
    }

    @Override
    public void setAdViewListener(Playable adViewListener) {
        super.setAdViewListener(adViewListener);
        if (bannerUtil != null) {
            bannerUtil.setAdViewListener(adViewListener);
        }
    }

    @Override
    protected void onRelease() {
        AdCloseManager.getInstance().setListener(null);
        plaqueLayout.setVisibility(View.GONE);
        if (null != bannerUtil) {
            bannerUtil.destroy();
            bannerUtil = null;
        }
        context = null;
    }

    @Override
    protected void onPauseAd() {
        // When loadFlag is false, bannerUtil is left running through pause and resume.
        if (null != bannerUtil && loadFlag) {
            bannerUtil.onPause();
        }
    }

    @Override
    protected void onResumeAd() {
        if (null != bannerUtil && loadFlag) {
            bannerUtil.onResume();
        }
    }

    @Override
    public void onEventMainThread(final AdvertData event) {
        // After release, context and bannerUtil are null, so late events are dropped.
        if (null == context || null == bannerUtil) {
            return;
        }
        if (event != null && !isPaused()) {
            // The bus delivers AdvertData for every ad slot, so only the event whose advId equals
            // adId is shown.
            if (!TextUtils.isEmpty(event.getAdvId()) && event.getAdvId().equals(adId)) {
                LogUtil.i(TAG, "AdvertData : " + event.toString());
                bannerUtil.showBanner(event);
                closeGroup.setAdvId(event.getAdvId());
            }
        }
    }

    @Override
    public  void onClick(View v) {
        switch (v.getId()) {
            case R.id.adv_plaque_closed_view:
                closedByUser = true;
                plaqueLayout.setVisibility(View.GONE);
                break;
        }
    }

    public boolean isClosedByUser() {
        return closedByUser;
    }

    public RelativeLayout getmImageLayout() {
        return plaqueView;
    }
    public FrameLayout getmFrameLayout(){
        return bannerFrame;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        super.registerEventBus(this);
        // Registers before requesting so the response event has a receiver.
        loadAdOnAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The superclass call runs release first, which clears context and bannerUtil, and only
        // then is the view unregistered.
        super.unregisterEventBus(this);
    }

    public void applyNightStyle() {
        if (null != bannerUtil) {
            bannerUtil.handleNightStyleChanged();
        }
    }

    public AdCloseGroup getAd_close_group() {
        if (null == closeGroup) {
            // When no group was inflated, a new unattached group is returned and not stored, so
            // changes to it affect nothing on screen.
            return new AdCloseGroup(getContext());
        } else {
            return closeGroup;
        }
    }

    public void setLoadFlag(boolean loadFlag) {
        this.loadFlag = loadFlag;
    }

    public void hideBanner() {
        if (bannerUtil != null)
            bannerUtil.hideBanner();
    }
}
