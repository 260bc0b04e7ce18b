/* Stand-in for one of the FFT (ADX) ad SDK's web-bridge handlers (ad SDK, not served by any registry): it answers the page's "adshow" action with an error, because the SDK's services are not available. */
package com.bytedance.bdtracker;

import com.fenvozo.ffmob.common.webview.FFTWebview;
import com.fenvozo.ffmob.common.webview.bridge.BridgeRequest;
import com.fenvozo.ffmob.common.webview.bridge.Message;

public class aft implements BridgeHandler {

    private static final aft INSTANCE = new aft();

    public static aft b() {
        return INSTANCE;
    }

    @Override
    public void handle(FFTWebview webview, BridgeRequest request) {
        webview.getBridge().send(new Message(request.getCallbackId(), null, Message.RespStatus.ERROR));
    }

    @Override
    public String getAction() {
        return "adshow";
    }
}
