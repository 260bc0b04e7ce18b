/* Stand-in for the FFT (ADX) ad SDK (not served by any registry): the HTTP method of a request. */
package com.fenvozo.ffmob.common.network;

public enum Method {
    GET,
    POST
}
