/*
 * Supplies an access token, using the copy in CacheStore and going to the server only when forced
 * or when that copy is empty.
 */
package com.mob.secverify.core;

import android.text.TextUtils;

import com.mob.secverify.exception.VerifyException;
import com.mob.secverify.log.VerifyLog;
import com.mob.secverify.util.CacheStore;

/**
 * To prepare and gain an access token
 */
public class TokenGainer {
    /**
     * Gain an access token via calling API server.
     *
     * @param force whether we must request or could use cached
     */
    public void fetchToken(boolean force, final InternalCallback<String> callback) {
        VerifyLog.getInstance().d("[SecVerify][%s][%s] ==>%s", "TokenGainer", "getToken", "force: " + force);
        String token = CacheStore.getToken();
        // A server token is written to CacheStore before the caller sees it, so later calls
        // without force reuse it; on failure the error is passed on and the cached value stays.
        if (force || TextUtils.isEmpty(token)) {
            VerifyLog.getInstance().d("[SecVerify][%s][%s] ==>%s", "TokenGainer", "getToken", "Obtain token from server");
            VerifyApiClient apiClient = new VerifyApiClient();
            apiClient.requestToken(new InternalCallback<String>() {
                @Override
                public void onSuccess(String token) {
                    handleToken(token);
                }

                public void handleToken(String token) {
                    CacheStore.saveToken(token);
                    callback.onSuccess(token);
                }

                @Override
                public void onFailure(VerifyException e) {
                    callback.onFailure(e);
                }

            });
            return;
        }

        VerifyLog.getInstance().d("[SecVerify][%s][%s] ==>%s", "TokenGainer", "getToken", "Use cached token");
        // The cached path answers on the caller's thread, unlike the server path, whose request
        // runs on a thread started by VerifyApiClient.
        callback.onSuccess(token);
    }

}
