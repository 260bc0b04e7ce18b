/*
 * Rewrites each download request just before it is sent, then wraps the response so reads are
 * tracked. It pulls bookId and chapterId out of the request's query and gets a sign from
 * SignInfoUtils on every call. It rebuilds the URL with CommonParams.buildChapterUrl on the
 * original scheme, host, port and path. The response body is swapped for a ResponseProgressBody
 * tied to this instance's handler and DownloadInfo.
 */
package com.cysanor.voicebook.voicebook.downloadmanager;

import android.content.Context;

import com.bytedance.bdtracker.LogUtil;
import com.cysanor.voicebook.common.CommonParams;
import com.cysanor.voicebook.common.voice.SignInfoUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Every response passing through this interceptor is reported against the one DownloadInfo and
 * handler given to the constructor.
 */
public class CheckTokenInterceptor implements Interceptor {
    private DownloadResponseHandler responseHandler;
    private Context context;
    private DownloadInfo downloadInfo;

    public CheckTokenInterceptor(Context mContext, DownloadResponseHandler responseHandler, DownloadInfo mDownloadInfo) {
        this.context = mContext;
        this.responseHandler = responseHandler;
        this.downloadInfo = mDownloadInfo;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originRequest = chain.request();
        HttpUrl origin = originRequest.url();
        String scheme = origin.scheme();
        String host = origin.host();
        String encodedPath = origin.encodedPath();
        String encodedQuery = origin.encodedQuery();

        String sign = SignInfoUtils.getSign();
        // Values stay percent-encoded because encodedQuery is used. Example:
        // "bookId=12&chapterId=7&x=1" gives bookId "12" and chapterId "7", and x is ignored. A
        // repeated key keeps its last value, and a missing key leaves an empty string.
        String[] random = encodedQuery.split("&");
        String chapterId = "", bookId = "";
        for (String pair : random) {
            String[] newStr = pair.split("=");
            switch (newStr[0]) {
                case "bookId":
                    bookId = newStr[1];
                    break;
                case "chapterId":
                    chapterId = newStr[1];
                    break;
            }
        }
        // The base URL is scheme, host, port (when not the scheme's default) and path. The query is not carried over.
        StringBuilder sb = new StringBuilder();
        sb.append(scheme);
        sb.append("://");
        sb.append(host);
        // Example: https on port 443 adds nothing, while https on 8443 appends ":8443".
        sb.append(origin.port() == HttpUrl.defaultPort(scheme) ? "" : ":" + origin.port());
        sb.append(encodedPath);
        String urlStr = CommonParams.
                buildChapterUrl(sb.toString(), bookId, chapterId, sign);
        LogUtil.d("CheckTokenInterceptor", "download url is " + urlStr);
        Request request = originRequest.newBuilder().url(urlStr).build();
        // Only the URL changes; the rest of the original request is kept by newBuilder.
        Response originalResponse = chain.proceed(request);

        // Status and headers are kept, and only the body is replaced so reading it reports
        // progress.
        return originalResponse.newBuilder().body(new ResponseProgressBody(context, originalResponse.body(), responseHandler, downloadInfo)).build();
    }
}
