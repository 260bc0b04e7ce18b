/*
 * Sends a GET request with query parameters and keeps the body of a 200 reply. fetch builds the
 * URL and opens the connection with 20-second timeouts. On status 200 it stores readStream's text
 * through setResponse, which getResponse later returns.
 */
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

    public void setResponse(String response) {
        this.response = response;
    }

    /**
     * Returns 200 on success and -1 for any other status or exception; on -1 the stored response
     * is left as it was.
     */
    public int fetch(String url, String[] paramNames, String[] paramValues) {
        int i = -1;
        try {
            StringBuilder urlBuilder = new StringBuilder(url);
            // Parameters are appended pairwise by paramNames index: for url "/list?x=0" with names
            // ["page"] and values ["3"], the result is "/list?x=0&page=3" once the trailing & is
            // deleted. A values array shorter than names throws, and the catch turns that into -1.
            if ((paramNames != null) && (paramValues != null) && (paramNames.length > 0) && (paramValues.length > 0)) {
                urlBuilder.append(url.contains("?") ? "&" : "?");
                for (int j = 0; j < paramNames.length; j++) {
                    urlBuilder.append(paramNames[j]);
                    urlBuilder.append("=");
                    urlBuilder.append(paramValues[j]);
                    urlBuilder.append("&");
                }
                urlBuilder.deleteCharAt(-1 + urlBuilder.length());
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(urlBuilder.toString()).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            connection.setRequestMethod("GET");
            if (connection.getResponseCode() == 200) {
                setResponse(readStream(connection.getInputStream()));
                i = 200;
            }
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    private String readStream(InputStream in) {
        String body = "";
        try {
            InputStreamReader reader = new InputStreamReader(in, "utf-8");
            BufferedReader bufferedReader = new BufferedReader(reader);
            String line;
            // Lines are joined without separators, so a body of "a" and "b" on two lines becomes
            // "ab".
            while ((line = bufferedReader.readLine()) != null) {
                body = body + line;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(in);
        }
        return body;
    }
}
