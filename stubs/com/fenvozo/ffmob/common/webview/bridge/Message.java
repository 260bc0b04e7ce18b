/* Stand-in for the FFT (ADX) ad SDK (not served by any registry): the answer to a request of the ad web page. */
package com.fenvozo.ffmob.common.webview.bridge;

import org.json.JSONException;
import org.json.JSONObject;

public class Message extends BridgeMessage {
    public enum RespStatus {
        OK,
        ERROR
    }

    private final String callbackId;
    private final String data;
    private final RespStatus status;

    public Message(String callbackId, String data, RespStatus status) {
        super("callback");
        this.callbackId = callbackId;
        this.data = data;
        this.status = status;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return super.toJson().put("callbackId", callbackId).put("data", data).put("status", status.name());
    }
}
