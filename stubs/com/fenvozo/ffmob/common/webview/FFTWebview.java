/* Stand-in for the FFT (ADX) ad SDK (not served by any registry): the web view that shows an H5 ad. Page load and load errors are told as ADLifeEvents; the page's requests arrive as URLs "<scheme>://<action>?callbackId=..&params=<json>" and go to the handler registered for the action; answers go back to the page's window.fftBridge.onMessage. */
package com.fenvozo.ffmob.common.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.bytedance.bdtracker.BridgeHandler;
import com.fenvozo.ffmob.common.AdType;
import com.fenvozo.ffmob.common.webview.bridge.BridgeMessage;
import com.fenvozo.ffmob.common.webview.bridge.BridgeRequest;
import com.fenvozo.ffmob.common.webview.eventbus.ADLifeEvent;
import com.fenvozo.ffmob.common.webview.eventbus.ADLifeEventListener;
import com.fenvozo.ffmob.common.webview.eventbus.BaseEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FFTWebview extends WebView {
    private final Bridge bridge = new Bridge();
    private final Delegate delegate;
    private final List<ADLifeEventListener> listeners = new ArrayList<>();
    private boolean loadFailed;

    @SuppressLint("SetJavaScriptEnabled")
    public FFTWebview(Activity activity, WebViewInfo info, boolean javaScriptEnabled) {
        super(activity);
        delegate = new Delegate(info);
        getSettings().setJavaScriptEnabled(javaScriptEnabled);
        setWebViewClient(new UrlWebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadFailed = false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    loadFailed = true;
                    dispatch(new ADLifeEvent(ADLifeEvent.Type.ADLoadFail));
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!loadFailed) {
                    dispatch(new ADLifeEvent(ADLifeEvent.Type.ADReady));
                }
            }
        });
    }

    public Bridge getBridge() {
        return bridge;
    }

    public Delegate getDelegate() {
        return delegate;
    }

    public void addEventListener(Class<? extends BaseEvent> type, ADLifeEventListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    private void dispatch(BaseEvent event) {
        for (ADLifeEventListener listener : listeners) {
            listener.onEvent(event);
        }
    }

    public class Bridge {
        private final Map<String, BridgeHandler> handlers = new HashMap<>();

        public Bridge registerHandlers(BridgeHandler... list) {
            for (BridgeHandler handler : list) {
                if (handler != null) {
                    handlers.put(handler.getAction(), handler);
                }
            }
            return this;
        }

        public void onUrlIntercepted() {
            // the page asked something of the app; handleUrl follows with the request
        }

        public void handleUrl(String url) {
            Uri uri = Uri.parse(url);
            BridgeHandler handler = handlers.get(uri.getHost());
            if (handler == null) {
                return;
            }
            JSONObject params;
            try {
                String json = uri.getQueryParameter("params");
                params = json == null ? new JSONObject() : new JSONObject(json);
            } catch (JSONException e) {
                params = new JSONObject();
            }
            handler.handle(FFTWebview.this, new BridgeRequest(uri.getQueryParameter("callbackId"), params));
        }

        public void send(final BridgeMessage message) {
            post(new Runnable() {
                @Override
                public void run() {
                    try {
                        evaluateJavascript("window.fftBridge && window.fftBridge.onMessage(" + message.toJson() + ")", null);
                    } catch (JSONException e) {
                        // a message that cannot be written is not sent
                    }
                }
            });
        }
    }

    public static class Delegate {
        private final WebViewInfo info;

        Delegate(WebViewInfo info) {
            this.info = info;
        }

        public String getAppId() {
            return info.getAdId();
        }

        public String getPositionId() {
            return info.getPosId();
        }

        public AdType getSize() {
            return info.getAdType();
        }
    }
}
