/*
 * Routes each URL navigation in a WebView to the FFTWebview bridge instead of loading it, first
 * notifying the bridge of the interception and then handing it the URL.
 */
package com.fenvozo.ffmob.common.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvozo.ffmob.common.FFTLogger;

/**
 * 拦截 url 加载并交给 bridge 处理的客户端
 */

public class UrlWebViewClient extends WebViewClient {

    private static final String TAG = "WVClient";

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String s) {
        try {
            if (webview instanceof FFTWebview) {
                ((FFTWebview) webview).getBridge().onUrlIntercepted();
                ((FFTWebview) webview).getBridge().handleUrl(s);
            }
        } catch (Throwable throwable) {
            FFTLogger.warn(TAG, "error while deal url loading by webview client", throwable);
        }
        // Returning true even for other WebViews or after an error means the WebView never loads
        // these URLs itself.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }
}
