/* Stand-in for the FFT (ADX) ad SDK (not served by any registry): the ad web page is ready or failed to load. */
package com.fenvozo.ffmob.common.webview.eventbus;

public class ADLifeEvent extends BaseEvent {
    public enum Type {
        ADReady,
        ADLoadFail
    }

    private final Type type;

    public ADLifeEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
