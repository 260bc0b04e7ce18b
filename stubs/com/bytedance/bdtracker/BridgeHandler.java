/* Stand-in for the FFT (ADX) ad SDK's web-bridge handler type (ad SDK, not served by any registry): answers one action that the ad web page asks for. */
package com.bytedance.bdtracker;

import com.fenvozo.ffmob.common.webview.FFTWebview;
import com.fenvozo.ffmob.common.webview.bridge.BridgeRequest;

public interface BridgeHandler {

    void handle(FFTWebview webview, BridgeRequest request);

    /** The action this handler answers. */
    String getAction();
}
