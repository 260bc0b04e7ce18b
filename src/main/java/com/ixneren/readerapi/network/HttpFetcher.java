package com.ixneren.readerapi.network;

import com.bytedance.bdtracker.IoUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 以 GET 方式请求地址并保存返回内容
 */
public class HttpFetcher {
    private String response;

    public String getResponse() {
        return this.response;
    }

    public void setResponse(String paramString) {
        this.response = paramString;
    }

    /**
     * Returns 200 only on HTTP 200; any other status or exception gives -1. The response is set
     * only on 200, so a reused fetcher keeps its previous body otherwise.
     */
    public int fetch(String paramString, String[] paramArrayOfString1, String[] paramArrayOfString2) {
        int i = -1;
        try {
            StringBuilder localStringBuilder = new StringBuilder(paramString);
            // Parameters are added only when both arrays are non-null and non-empty; the names
            // array sets the count, and values go in unencoded. Example: "a?x=1" with {"b"} and
            // {"2"} gives "a?x=1&b=2".
            if ((paramArrayOfString1 != null) && (paramArrayOfString2 != null) && (paramArrayOfString1.length > 0) && (paramArrayOfString2.length > 0)) {
                localStringBuilder.append(paramString.contains("?") ? "&" : "?");
                for (int j = 0; j < paramArrayOfString1.length; j++) {
                    localStringBuilder.append(paramArrayOfString1[j]);
                    localStringBuilder.append("=");
                    localStringBuilder.append(paramArrayOfString2[j]);
                    localStringBuilder.append("&");
                }
                // Drops the trailing "&" left by the loop.
                localStringBuilder.deleteCharAt(-1 + localStringBuilder.length());
            }
            HttpURLConnection localHttpURLConnection = (HttpURLConnection) new URL(localStringBuilder.toString()).openConnection();
            localHttpURLConnection.setConnectTimeout(20000);
            localHttpURLConnection.setReadTimeout(20000);
            localHttpURLConnection.setRequestMethod("GET");
            if (localHttpURLConnection.getResponseCode() == 200) {
                setResponse(readStream(localHttpURLConnection.getInputStream()));
                i = 200;
            }
            localHttpURLConnection.disconnect();
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return i;
    }

    /**
     * Lines are joined without their line breaks. On a read error the text read so far is
     * returned.
     */
    private String readStream(InputStream paramInputStream) {
        String body = "";
        try {
            InputStreamReader localInputStreamReader = new InputStreamReader(paramInputStream, "utf-8");
            BufferedReader localBufferedReader = new BufferedReader(localInputStreamReader);
            String line;
            while ((line = localBufferedReader.readLine()) != null) {
                body = body + line;
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        } finally {
            IoUtils.closeQuietly(paramInputStream);
        }
        return body;
    }
}
