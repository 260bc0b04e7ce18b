/*
 * Obtains and caches a user signature string from the sign endpoint, held in the public static
 * sign field. requestSign answers a listener asynchronously, calling the server only while
 * needsRefresh is set and a user id is known. getSign blocks the caller and refetches
 * synchronously once the stored fetch time is ten minutes old. Server data is Base64 text of the
 * form sign|time, split the same way on both paths. handleResponse also starts a CountDownTimer
 * whose end sets needsRefresh again, so the next requestSign goes back to the server.
 */
package com.cysanor.voicebook.common.voice;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.cysanor.voicebook.common.CommonApp;
import com.cysanor.voicebook.common.UrlManager;
import com.cysanor.voicebook.common.okhttp.CommonCallback;
import com.cysanor.voicebook.common.okhttp.CommonOkHttpClient;
import com.cysanor.voicebook.common.okhttp.CommonRequest;
import com.cysanor.voicebook.common.okhttp.RequestParams;

import java.io.IOException;

/**
 * 用户签名工具类
 */

public class SignInfoUtils {
    /**
     * At most one countdown runs; handleResponse cancels the previous one before creating another.
     */
    private static CountDownTimer expiryTimer = null;
    /**
     * Only the most recent requestSign listener is kept, so an earlier caller is not notified if a
     * later call replaces it before the response arrives.
     */
    private static SignNetListener netListener;
    public static String sign = "";
    /**
     * Epoch milliseconds parsed from the server data; 0 means no sign has been fetched and makes
     * isExpired true.
     */
    private static long fetchTime = 0;
    /**
     * Ten minutes: 10 * 60 * 1000 = 600000 ms.
     */
    private static long validityMillis = 10 * 60 * 1000;
    /**
     * Starts true so the first requestSign goes to the server, or reports an empty sign when there
     * is no user id.
     */
    private static boolean needsRefresh = true;

    public interface SignNetListener {
        void onSignReceived(String sign);
    }

    public static void requestSign(SignNetListener netListener) {
        SignInfoUtils.netListener = netListener;
        //如果不需要刷新
        if (!needsRefresh) {
            if (SignInfoUtils.netListener != null) {
                SignInfoUtils.netListener.onSignReceived(sign);
            }
        } else {
            requestSignFromServer();
        }
    }

    /**
     * Synchronized with fetchSign, so callers are serialized; an expired sign is refetched on the
     * calling thread before returning.
     */
    public static synchronized String getSign() {
        if (isExpired()) {
            fetchSign();
        }
        return sign;
    }

    public static synchronized void fetchSign() {
        try {
            RequestParams params = new RequestParams();
            params.put("source", String.valueOf(1));
            // The calling thread waits until the response body has been read; unlike
            // requestSignFromServer this request sends no uid.
            String responseData = CommonOkHttpClient.sendRequest(CommonRequest.createGetRequest(UrlManager.getUserSignUrl(), params)).execute().body().string();
            SignNetBean bean = new Gson().fromJson(responseData, SignNetBean.class);
            String data = bean.getData();
            if (!TextUtils.isEmpty(data)) {
                // Decoded text is expected as sign|time, e.g. abc|5000 gives sign abc and
                // fetchTime 5000.
                data = new String(Base64.decode(data.getBytes(), Base64.DEFAULT));
            }
            String[] sps = data != null ? data.split("\\|") : null;
            // Any other piece count leaves sign and fetchTime unchanged; needsRefresh is not
            // touched on this path.
            if (sps != null && sps.length == 2) {
                sign = sps[0];
                fetchTime = Long.parseLong(sps[1]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static boolean isExpired() {
        //当前系统时间-拿取sign的系统实践
        long deltaTime = System.currentTimeMillis() - fetchTime;
        // For example, a sign fetched at time T counts as expired from T + 600000 ms on.
        return (fetchTime == 0) || (deltaTime >= validityMillis);
    }

    /**
     * 需要刷新签名时调用
     */
    private static void requestSignFromServer() {
        String userId = CommonApp.getInstance().getUserId();
        //.如果userid还未初始化
        if (TextUtils.isEmpty(userId)) {
            // With no user id no request is sent: the listener gets an empty string and
            // needsRefresh stays set, so the next call tries again.
            if (netListener != null) {
                netListener.onSignReceived("");
            }
            return;
        }
        //userId已经初始化
        RequestParams params = new RequestParams();
        params.put("source", String.valueOf(1));
        params.put("uid", CommonApp.getInstance().getUserId());
        // Asynchronous; netListener is read when the response arrives, so it reaches whichever
        // listener requestSign stored last.
        CommonOkHttpClient.sendRequest(CommonRequest.createGetRequest(UrlManager.getUserSignUrl(), params)).enqueue(new CommonCallback<SignNetBean>() {
            @Override
            protected void onFailure(String errorMsg) {
                //token请求失败，强制刷新标识
                needsRefresh = true;
                if (netListener != null) {
                    // On failure the listener still gets the previous sign, which may be empty.
                    netListener.onSignReceived(sign);
                }
            }

            @Override
            protected void onSuccess(SignNetBean response) {
                // Parsed before notifying so the listener sees the new sign.
                handleResponse(response);
                if (netListener != null) {
                    netListener.onSignReceived(sign);
                }
            }

            @Override
            protected Class<SignNetBean> getResponseClass() {
                return SignNetBean.class;
            }
        });
    }

    private static void handleResponse(SignNetBean response) {
        // Only code 0 is accepted; anything else, or a null response, forces a refresh and keeps
        // the old sign.
        if (response != null && response.getCode() == 0) {
            String data = response.getData();
            if (!TextUtils.isEmpty(data)) {
                data = new String(Base64.decode(data.getBytes(), Base64.DEFAULT));
            }
            String[] sps = data != null ? data.split("\\|") : null;
            if (sps == null || sps.length != 2) {
                //强制刷新标识
                needsRefresh = true;
                return;
            }
            sign = sps[0];
            // This local shadows the static fetchTime, which is assigned explicitly below; onTick
            // compares against the local value.
            long fetchTime = Long.valueOf(sps[1]);
            final long expiryTimeMillis = fetchTime + validityMillis;
            SignInfoUtils.fetchTime = fetchTime;

            // Cancel the previous countdown so only one can set needsRefresh.
            if (expiryTimer != null) {
                expiryTimer.cancel();
                expiryTimer = null;
            }

            expiryTimer = new CountDownTimer(expiryTimeMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (millisUntilFinished <= fetchTime) {
                        needsRefresh = true;
                        if (expiryTimer != null) {
                            expiryTimer.cancel();
                            expiryTimer = null;
                        }
                    }
                }

                @Override
                public void onFinish() {
                    // The countdown ending marks the sign stale for requestSign.
                    needsRefresh = true;
                    expiryTimer.cancel();
                    expiryTimer = null;
                }
            };

            expiryTimer.start();
            // Cleared only after the timer is running, so requestSign serves the cached sign until
            // the timer sets the flag again.
            needsRefresh = false;
        } else {
            //强制刷新标识
            needsRefresh = true;
        }
    }
}
