/* Stand-in for the Baidu Mobads SDK (not served by any registry): the native ad loader; every request answers LOAD_AD_FAILED on the main thread, so the app goes on to its next source. */
package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNative {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BaiduNativeNetworkListener listener;

    public BaiduNative(Context context, String adPlaceId, BaiduNativeNetworkListener listener) {
        this.listener = listener;
    }

    public void makeRequest(RequestParameters parameters) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNativeFail(NativeErrorCode.LOAD_AD_FAILED);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    public interface BaiduNativeNetworkListener {
        void onNativeLoad(List<NativeResponse> list);

        void onNativeFail(NativeErrorCode errorCode);
    }

    public interface FeedLpCloseListener extends BaiduNativeNetworkListener {
        void onLpClosed();

        void onAdClick(NativeResponse response);
    }
}
