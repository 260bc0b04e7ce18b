/* Stand-in for the FFT (ADX) ad SDK (not served by any registry): a message from the app to the ad web page. */
package com.fenvozo.ffmob.common.webview.bridge;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeMessage {
    private final String action;

    public BridgeMessage(String action) {
        this.action = action;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("action", action);
    }
}
