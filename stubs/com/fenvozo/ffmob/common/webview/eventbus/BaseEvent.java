/* Stand-in for the FFT (ADX) ad SDK (not served by any registry): an event of an ad web page. */
package com.fenvozo.ffmob.common.webview.eventbus;

public class BaseEvent {
}
