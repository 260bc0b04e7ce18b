/*
 * Callback for TtAdRequest: a creative with 20000, otherwise null plus a code.
 */
package com.ixneren.ads.ttapi;

public interface TtAdLoadListener {
    void onResult(TtAdCreative creative, int code);
}
