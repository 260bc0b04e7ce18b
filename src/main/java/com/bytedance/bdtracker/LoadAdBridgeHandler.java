/*
 * Answers "loadad" bridge requests from a web view by loading ads and sending the result back. It
 * builds an AdRequest from the view delegate's app id, position id and adapted size plus the
 * request's count, and hands it to AdLoader. The reply carries the request's callback id, so the
 * page can match it to its call. One shared instance is created lazily through a holder class.
 */
package com.bytedance.bdtracker;

import com.fenvozo.ffmob.common.AdSize;
import com.fenvozo.ffmob.common.webview.FFTWebview;
import com.fenvozo.ffmob.common.webview.bridge.BridgeRequest;
import com.fenvozo.ffmob.common.webview.bridge.Message;

import org.json.JSONObject;

public class LoadAdBridgeHandler implements BridgeHandler {

    public static final LoadAdBridgeHandler getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private LoadAdBridgeHandler() {}

    @Override
    public void handle(final FFTWebview webview, final BridgeRequest request) {
        AdSize adSize = AdSize.adapt(webview.getDelegate().getSize());
        // A request without "count" asks for one ad.
        int count = request.getParams().optInt("count", 1);
        AdRequest adRequest = new AdRequest(
                webview.getDelegate().getAppId(),
                webview.getDelegate().getPositionId(),
                adSize.getWidth(),
                adSize.getHeight(),
                count);
        AdLoader.getInstance().load(adRequest, new AdLoadListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // On success the response JSON is sent as text with status OK.
                webview.getBridge().send(new Message(request.getCallbackId(), response.toString(), Message.RespStatus.OK));
            }

            @Override
            public void onFailure() {
                // On failure no body is sent, only the ERROR status.
                webview.getBridge().send(new Message(request.getCallbackId(), null, Message.RespStatus.ERROR));
            }
        });
    }

    @Override
    public String getAction() {
        return "loadad";
    }

    /**
     * The JVM initializes this class only on the first getInstance call, so the instance is
     * created once without explicit locking.
     */
    private static final class SingletonHolder {
        private static final LoadAdBridgeHandler INSTANCE = new LoadAdBridgeHandler();
    }
}
