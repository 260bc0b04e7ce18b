/*
 * Mutable pair that holds a Baidu native ad response together with a View. Both fields start null
 * and are set only through their setters.
 */
package com.bytedance.bdtracker;

import android.view.View;

import com.baidu.mobad.feeds.NativeResponse;

public class NativeAdHolder {
    private NativeResponse nativeResponse;
    private View view;

    public NativeResponse getNativeResponse() {
        return nativeResponse;
    }

    public void setNativeResponse(NativeResponse nativeResponse) {
        this.nativeResponse = nativeResponse;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
