/*
 * Sends the SDK's calls to the API server: token fetch, init, page-view report and log upload,
 * each building its body with RequestParamBuilder and its URL from ApiUrlProvider type 1 plus a
 * path. The first three start a new thread; uploadLog runs on the caller's thread, which in the
 * shown code is CoreHandler's handler. After each token or init reply, success or failure, a page
 * view is sent unless one has already succeeded, tracked in a static flag shared by all instances.
 * Failed token and init calls also queue an error log through CoreHandler.
 */
package com.mob.secverify.core;

import com.mob.secverify.exception.VerifyException;
import com.mob.secverify.log.VerifyLog;
import com.mob.secverify.network.HttpManager;
import com.mob.secverify.util.CacheStore;
import com.mob.secverify.util.VerifyUtils;
import com.mob.tools.utils.Hashon;

import java.util.HashMap;

public class VerifyApiClient {
    private Hashon json;
    /**
     * Set only when a page-view request succeeds, so failed attempts are retried after the next
     * token or init reply.
     */
    private static boolean pvSent;

    public VerifyApiClient() {
        json = new Hashon();
    }

    public void requestToken(final InternalCallback<String> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // refreshToken true rebuilds the base keys; with hasSign true and hasDuid
                // defaulted to true, the body carries md5 and the device token.
                HashMap<String, Object> params = RequestParamBuilder.getInstance().buildParams(true, true);
                String url = ApiUrlProvider.getApiUrl(1) + "api/token/get";
                HttpManager.getInstance(false).request(params, url, new HttpManager.NetworkCallback<HashMap>() {
                    @Override
                    public void onResultOk(HashMap result) {
                        VerifyLog.getInstance().d("[SecVerify][%s][%s] ==>%s", "VerifyCore", "getAccessToken",
                                "Get token success");
                        String token = (String) result.get("token");
                        callback.onSuccess(token);
                        sendPageViewIfNeeded();
                    }

                    @Override
                    public void onResultError(VerifyException exception) {
                        VerifyLog.getInstance().d(exception, "[SecVerify][%s][%s] ==>%s", "VerifyCore", "getToken",
                                "Get token failed: " + VerifyUtils.describeError(exception));
                        // The caller is answered before the error log is queued and the page view
                        // is attempted.
                        callback.onFailure(exception);
                        CoreHandler.getInstance().sendLog("getToken", true, VerifyUtils.getErrorMessage(exception),
                                VerifyUtils.getErrorInfo(exception));
                        sendPageViewIfNeeded();
                    }
                });
            }
        }).start();
    }

    public void sendPageView() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> params = RequestParamBuilder.getInstance().buildParams(true, true);
                String url = ApiUrlProvider.getApiUrl(1) + "api/pv";
                HttpManager.getInstance(false).request(params, url, true, new HttpManager.NetworkCallback<HashMap>() {
                    @Override
                    public void onResultOk(HashMap result) {
                        VerifyLog.getInstance().d("[SecVerify][%s][%s] ==>%s", "VerifyCore", "pv", "pv success: ");
                        pvSent = true;
                    }

                    @Override
                    public void onResultError(VerifyException exception) {
                        VerifyLog.getInstance().d(exception,
                                "[SecVerify][%s][%s] ==>%s", "VerifyCore", "pv", "pv failed: " + VerifyUtils.describeError(exception));
                    }
                });
            }
        }).start();
    }

    public void requestInit(final InternalCallback<HashMap> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // hasDuid false sends duid 0 and old false in place of the device token.
                HashMap<String, Object> params = RequestParamBuilder.getInstance().buildParams(true, true, false);
                String url = ApiUrlProvider.getApiUrl(1) + "api/initSec";
                HttpManager.getInstance(false).request(params, url, new HttpManager.NetworkCallback<HashMap>() {
                    @Override
                    public void onResultOk(HashMap result) {
                        callback.onSuccess(result);
                        sendPageViewIfNeeded();
                    }

                    @Override
                    public void onResultError(VerifyException exception) {
                        VerifyLog.getInstance().d(exception,
                                "[SecVerify][%s][%s] ==>%s", "VerifyCore", "init", "Init failed: " + VerifyUtils.describeError(exception));
                        callback.onFailure(exception);
                        CoreHandler.getInstance().sendLog("init", true, VerifyUtils.getErrorMessage(exception),
                                VerifyUtils.getErrorInfo(exception));
                        sendPageViewIfNeeded();
                    }
                });
            }
        }).start();

    }

    public void uploadLog(final String operation, final boolean isError, String errorMsg, String errorInfo) {
        final HashMap<String, Object> params = RequestParamBuilder.getInstance().buildLogParams(operation, isError,
                errorMsg, errorInfo);
        String url = ApiUrlProvider.getApiUrl(1) + "api/log";
        // params holds the whole pending list, earlier failures plus this entry, so one request
        // covers them all.
        HttpManager.getInstance(false).request(params, url, true, new HttpManager.NetworkCallback<HashMap>() {
            @Override
            public void onResultOk(HashMap result) {
                VerifyLog.getInstance().d("[SecVerify][%s][%s] ==>%s", "VerifyCore", "log", "log success: ");
                // Everything just sent was accepted, so the stored backlog is emptied.
                CacheStore.saveLogList(null);
            }

            @Override
            public void onResultError(VerifyException exception) {
                VerifyLog.getInstance().d(exception,
                        "[SecVerify][%s][%s] ==>%s", "VerifyCore", "log", "log failed: " + VerifyUtils.describeError(exception));
                try {
                    Object list = params.get("list");
                    // Stores the full list, new entry included, so the next upload sends it again;
                    // for example two stored entries plus this one are saved as three.
                    CacheStore.saveLogList(json.fromObject(list));
                } catch (Throwable e) {
                    // If serializing the list throws, the backlog is cleared.
                    CacheStore.saveLogList(null);
                    VerifyLog.getInstance().d(e, "[SecVerify][%s][%s] ==>%s", "VerifyCore",
                            "log", "get log list fail ");
                }
            }
        });
    }

    private void sendPageViewIfNeeded() {
        // Needs the device token from RequestParamBuilder; with none yet, no page view is sent and
        // a later reply tries again.
        if (!pvSent && !RequestParamBuilder.getInstance().isTokenEmpty()) {
            sendPageView();
        }
    }


}
