package com.ixneren.readerapi.network;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Blocking POSTs over Apache HttpClient for the log, crash and earn-task uploads. Each post returns
 * the response body on HTTP 200 and null on any other status; a transport failure throws
 * ErrorMsgException.
 */
public final class HttpRequester {
    private static final int CONNECT_TIMEOUT = 20000;
    private static final int READ_TIMEOUT = 30000;

    private HttpRequester() {
    }

    public static DefaultHttpClient createHttpClient() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT);
        return new DefaultHttpClient(params);
    }

    /**
     * The default scheme registry already serves https with the system's certificate checks.
     */
    public static DefaultHttpClient createHttpsClient() {
        return createHttpClient();
    }

    public static String postData(String url, byte[] data) throws ErrorMsgException {
        return post(url, data, "application/octet-stream", null, null);
    }

    /** Voice logs carry the caller's extra info (the user id) in the "paramInfo" header. */
    public static String postVoiceData(String url, byte[] data, String paramInfo) throws ErrorMsgException {
        return post(url, data, "application/octet-stream", "paramInfo", paramInfo);
    }

    /** The "ek" header tells the server which public key encrypted the body. */
    public static String postEncryptedData(String url, byte[] data, int keyIndex) throws ErrorMsgException {
        return post(url, data, "application/octet-stream", "ek", String.valueOf(keyIndex));
    }

    public static String postText(String url, String text) throws ErrorMsgException {
        return post(url, text.getBytes(Charset.forName("UTF-8")), "text/plain; charset=UTF-8", null, null);
    }

    private static String post(String url, byte[] data, String contentType, String headerName, String headerValue)
            throws ErrorMsgException {
        DefaultHttpClient client = url.startsWith("https://") ? createHttpsClient() : createHttpClient();
        try {
            HttpPost post = new HttpPost(url);
            post.addHeader("Content-Type", contentType);
            if (headerName != null && headerValue != null) {
                post.addHeader(headerName, headerValue);
            }
            post.setEntity(new ByteArrayEntity(data));
            HttpResponse response = client.execute(post);
            if (response.getStatusLine().getStatusCode() != 200) {
                return null;
            }
            return response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (IOException | IllegalArgumentException e) {
            throw new ErrorMsgException("网络错误");
        } finally {
            client.getConnectionManager().shutdown();
        }
    }
}
