/* Stand-in for the MobTech SecVerify SDK (not served by any registry): the client for the MobTech servers. Those servers are not part of this build (their hosts are placeholders), so every request answers onResultError, on the caller's thread. */
package com.mob.secverify.network;

import com.mob.secverify.exception.VerifyErr;
import com.mob.secverify.exception.VerifyException;

import java.util.HashMap;

public class HttpManager {
    private static final HttpManager INSTANCE = new HttpManager();

    public static HttpManager getInstance(boolean encrypt) {
        return INSTANCE;
    }

    public void request(HashMap<String, Object> params, String url, NetworkCallback callback) {
        request(params, url, false, callback);
    }

    public void request(HashMap<String, Object> params, String url, boolean silent, NetworkCallback callback) {
        if (callback != null) {
            callback.onResultError(new VerifyException(VerifyErr.C_SERVICE_UNAVAILABLE));
        }
    }

    public interface NetworkCallback<T> {
        void onResultOk(T result);

        void onResultError(VerifyException exception);
    }
}
