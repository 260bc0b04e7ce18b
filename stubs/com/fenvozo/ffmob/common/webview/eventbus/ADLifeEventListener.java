/* Stand-in for the FFT (ADX) ad SDK (not served by any registry): receives the ad web page's events. */
package com.fenvozo.ffmob.common.webview.eventbus;

public interface ADLifeEventListener {
    void onEvent(BaseEvent event);
}
