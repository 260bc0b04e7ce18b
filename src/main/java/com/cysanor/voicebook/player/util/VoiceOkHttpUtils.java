/*
 * Sends one asynchronous API request and hands the parsed response object to a caller's listener.
 * The URL is built from a host, the path and the shared common parameters. The HTTP method is
 * chosen from the path. Turning the response into an object of clazz is left to CommonCallback,
 * which learns the target type through getResponseClass.
 */
package com.cysanor.voicebook.player.util;

import com.cysanor.voicebook.common.UrlManager;
import com.cysanor.voicebook.common.manager.BookPalyManager;
import com.cysanor.voicebook.common.okhttp.CommonCallback;
import com.cysanor.voicebook.common.okhttp.CommonOkHttpClient;
import com.cysanor.voicebook.common.okhttp.CommonRequest;
import com.cysanor.voicebook.common.okhttp.RequestParams;

import okhttp3.Request;

public class VoiceOkHttpUtils {

    public interface VoiceOkHttpListener<T> {
        void onSuccess(T t);
    }

    /**
     * Picks the v2 or the plain API host by isSv4 and appends path. Transport failures and null results both
     * go to BookPalyManager.notifyError, so the listener only ever receives a non-null result.
     */
    public static <T> void request(boolean isSv4, String path, RequestParams requestParams, Class<T> clazz,
                                   final VoiceOkHttpListener<T> listener) {

        String url = "" + (isSv4 ? UrlManager.appInterV2Host : UrlManager.appInterHost) + path;

        url = UrlManager.appendCommonParams(url);

        /**
         * 单话购买接口单独构造请求
         */
        Request request;
        // A substring match, so any path containing toPaySingle goes out as a POST carrying
        // requestParams, while every other path becomes a GET built from the same params.
        if (path.contains("toPaySingle")) {
            request = CommonRequest.createPostRequest(url, requestParams);
        } else {
            request = CommonRequest.createGetRequest(url, requestParams);
        }

        CommonOkHttpClient.sendRequest(request).enqueue(new CommonCallback<T>() {
            @Override
            protected void onFailure(String showMsg) {
                BookPalyManager.getInstance().notifyError();
            }

            @Override
            protected void onSuccess(T t) {
                if (t == null) {
                    BookPalyManager.getInstance().notifyError();
                } else {
                    // With a null listener, a successful non-null result is simply dropped and no
                    // error is reported.
                    if (listener != null) {
                        listener.onSuccess(t);
                    }
                }
            }

            @Override
            protected Class<T> getResponseClass() {
                return clazz;
            }
        });
    }

}
