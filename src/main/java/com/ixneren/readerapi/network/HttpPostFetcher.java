/*
 * Sends a form-encoded POST through HttpURLConnection and, only when the status is 200, hands the
 * reply body to setResponse and returns 200. Any other status or any exception returns -1 without
 * calling setResponse, and the connection is disconnected in every case.
 */
package com.ixneren.readerapi.network;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The POST twin of HttpFetcher: sends the params form-encoded and keeps the body of a 200 reply.
 */
public class HttpPostFetcher extends HttpFetcher {

    /**
     * Returns 200 on HTTP 200, otherwise -1 (any other status or an exception).
     */
    @Override
    public int fetch(String url, String[] names, String[] values) {
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            // Null arrays send an empty body. Pairs stop at the shorter array, so names {a, b, c}
            // with values {"x y", null} give "a=x+y&b=".
            if (names != null && values != null) {
                for (int j = 0; j < names.length && j < values.length; j++) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(URLEncoder.encode(names[j], "UTF-8")).append('=')
                            .append(URLEncoder.encode(values[j] == null ? "" : values[j], "UTF-8"));
                }
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts are 20 seconds; hitting one throws, which ends in -1.
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Closing the stream completes the request body before getResponseCode reads the
            // reply.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            if (connection.getResponseCode() == 200) {
                StringBuilder text = new StringBuilder();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                    String line;
                    // readLine drops line breaks, so a multi-line body is stored joined into one
                    // line.
                    while ((line = reader.readLine()) != null) {
                        text.append(line);
                    }
                }
                setResponse(text.toString());
                return 200;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // connection stays null when the failure comes before openConnection returns, for
            // example with a malformed url.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return -1;
    }
}
