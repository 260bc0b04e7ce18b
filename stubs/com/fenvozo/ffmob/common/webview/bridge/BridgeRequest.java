/* Stand-in for the FFT (ADX) ad SDK (not served by any registry): a request of the ad web page: the action, its callback id and its parameters. */
package com.fenvozo.ffmob.common.webview.bridge;

import org.json.JSONObject;

public class BridgeRequest {
    private final String callbackId;
    private final JSONObject params;

    public BridgeRequest(String callbackId, JSONObject params) {
        this.callbackId = callbackId;
        this.params = params;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public JSONObject getParams() {
        return params;
    }
}
