/*
 * Builds a ready FFTWebview for an ad. It constructs the view from the activity and ad info and
 * subscribes the caller's listener to ADLifeEvent events. It then registers the bridge handlers,
 * disables both scrollbars and makes the view clickable.
 */
package com.fenvozo.ffmob.common.webview;

import android.app.Activity;

import com.bytedance.bdtracker.LoadAdBridgeHandler;
import com.bytedance.bdtracker.afs;
import com.bytedance.bdtracker.aft;
import com.bytedance.bdtracker.afu;
import com.bytedance.bdtracker.afv;
import com.fenvozo.ffmob.common.webview.eventbus.ADLifeEvent;
import com.fenvozo.ffmob.common.webview.eventbus.ADLifeEventListener;

public class WebViewFactory {

    public static FFTWebview create(Activity activity, WebViewInfo info, ADLifeEventListener webpageLifeEventListener) {

        FFTWebview bddWebview = new FFTWebview(activity, info, true);

        //注册广告对应的webpage事件监听
        bddWebview.addEventListener(ADLifeEvent.class, webpageLifeEventListener);

        // These handlers go on the bridge that getBridge returns, the same getter UrlWebViewClient
        // uses for intercepted URLs.
        bddWebview.getBridge()
                .registerHandlers(
                        afu.b(),
                        afs.b(),
                        aft.b(),
                        LoadAdBridgeHandler.getInstance(),
                        afv.b()
                );

        bddWebview.setVerticalScrollBarEnabled(false);
        bddWebview.setHorizontalScrollBarEnabled(false);
        bddWebview.setClickable(true);

        return bddWebview;
    }
}
