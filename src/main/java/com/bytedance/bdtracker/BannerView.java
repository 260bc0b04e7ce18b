/*
 * A FrameLayout that shows a banner rendered by a web page. The constructor initializes status and
 * SDK helpers, then creates a web view from the app id, position id and BANNER type, with a
 * handler for page life events. The view starts hidden at a fixed 50dp height. loadAd loads the
 * page once and asks it to reload after that. When the page reports ADReady, the web view is shown
 * and the listener told; when it reports ADLoadFail, only the listener is told.
 */
package com.bytedance.bdtracker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.fenvozo.ffmob.common.AdType;
import com.fenvozo.ffmob.common.status.StatusManager;
import com.fenvozo.ffmob.common.webview.FFTWebview;
import com.fenvozo.ffmob.common.webview.WebViewFactory;
import com.fenvozo.ffmob.common.webview.WebViewInfo;
import com.fenvozo.ffmob.common.webview.bridge.BridgeMessage;
import com.fenvozo.ffmob.common.webview.eventbus.ADLifeEvent;
import com.fenvozo.ffmob.common.webview.eventbus.ADLifeEventListener;
import com.fenvozo.ffmob.common.webview.eventbus.BaseEvent;

import java.util.concurrent.atomic.AtomicBoolean;

public class BannerView extends FrameLayout {
    private static final String BANNER_URL = "https://static.banner-host.example/h5/banner/banner.html";

    private static final int BANNER_HEIGHT_DP = 50;

    /**
     * Turned true by the first loadAd and never reset, so every later call goes through the bridge
     * reload.
     */
    private final AtomicBoolean loaded = new AtomicBoolean(false);

    private final Activity activity;
    private final String appId;
    private final String posId;
    private AdListener adListener;
    private WebViewInfo webviewConfig;
    private ADLifeEventListener eventHandler;

    private FFTWebview webview;

    public BannerView(Activity activity, String appId, String posId, AdListener adListener) {
        super(activity);

        StatusManager.getInstance().init(activity.getApplicationContext());
        AdSdkHelper.init(activity);

        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
        this.adListener = adListener;

        this.webviewConfig = new WebviewConfig();
        this.eventHandler = new LifeEventHandler();
        this.webview = WebViewFactory.create(this.activity, webviewConfig, eventHandler);

        // GONE takes no layout space, so the slot stays collapsed until the page reports ADReady.
        webview.setVisibility(GONE);

        // Converts dp to pixels for the current screen, e.g. 50dp at density 2.0 gives 100px; the
        // cast drops any fraction.
        int bannerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                BANNER_HEIGHT_DP, getContext().getResources().getDisplayMetrics());
        addView(webview, new LayoutParams(LayoutParams.MATCH_PARENT, bannerHeight));
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRefer refer) {
        // first call loads the page, later calls ask the page to reload
        if (loaded.compareAndSet(false, true)) {
            webview.loadUrl(buildUrl(refer));
        } else {
            webview.getBridge().send(new BridgeMessage("reload"));
        }
    }

    @SuppressLint("DefaultLocale")
    private String buildUrl(AdRefer refer) {
        // Example: posId "p1" and refer 3 give BANNER_URL + "#posid=p1&rf=3". The values sit in
        // the fragment, not in a query string.
        return String.format("%s#posid=%s&rf=%d", BANNER_URL, posId, refer.getRefer());
    }

    private class WebviewConfig implements WebViewInfo {
        @Override
        public String getAdId() {
            return appId;
        }

        @Override
        public String getPosId() {
            return posId;
        }

        @Override
        public AdType getAdType() {
            return AdType.BANNER;
        }
    }

    private class LifeEventHandler implements ADLifeEventListener {
        @Override
        public void onEvent(BaseEvent lifeEvent) {
            // Only ADLifeEvent is handled; other event classes are ignored.
            if (lifeEvent instanceof ADLifeEvent) {
                ADLifeEvent event = (ADLifeEvent) lifeEvent;
                // Event types other than ADReady and ADLoadFail do nothing.
                switch (event.getType()) {
                    case ADReady:
                        webview.setVisibility(VISIBLE);
                        // The listener may be null, either from the constructor or from
                        // setAdListener.
                        if (adListener != null) {
                            adListener.onAdReady();
                        }
                        break;

                    case ADLoadFail:
                        if (adListener != null) {
                            adListener.onAdFail();
                        }
                        break;
                }
            }
        }
    }
}
