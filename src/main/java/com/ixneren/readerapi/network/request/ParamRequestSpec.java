/*
 * Describes a parameterised request: a fixed base URL and Volley method, plus the path, query
 * parameters and extra headers that subclasses supply. BlockRequest reads the method and calls
 * buildUrl, which joins these into the final URL.
 */
package com.ixneren.readerapi.network.request;

import com.bytedance.bdtracker.LogUtil;

import java.net.URLEncoder;
import java.util.Map;

public abstract class ParamRequestSpec {
    private static final String TAG = "d";
    private String url;
    /**
     * A Volley Request.Method value, such as 0 for GET, passed on unchanged.
     */
    private int method;

    public ParamRequestSpec(String url, int method) {
        this.method = method;
        this.url = url;
    }

    public int getMethod() {
        return method;
    }

    // Base url plus path, followed by the url-encoded query parameters.
    public String buildUrl() {
        StringBuilder sbUrl = new StringBuilder();
        sbUrl.append(url).append(getPath());
        Map<String, String> map = getParams();
        if (map != null && map.size() > 0) {
            StringBuilder sbPms = new StringBuilder();
            for (String key : map.keySet()) {
                String value = map.get(key);
                sbPms.append(key).append("=");
                if (value != null && value.length() != 0) {
                    try {
                        sbPms.append(URLEncoder.encode(value, "utf-8"))
                                .append("&");
                    } catch (Exception e) {
                        // An encoding failure becomes unchecked, so buildUrl declares no
                        // exception.
                        throw new RuntimeException(e);
                    }
                } else {
                    sbPms.append("&");
                }
            }
            if (sbPms.length() > 0) {
                sbPms.setLength(sbPms.length() - 1);
            }
            if (sbUrl.indexOf("?") == -1) {
                sbUrl.append("?");
            }

            char last = sbUrl.charAt(sbUrl.length() - 1);
            if (last != '?' && last != '&') {
                sbUrl.append("&");
            }
            sbUrl.append(sbPms.toString());
        }

        LogUtil.i(TAG, sbUrl.toString() + "");
        return sbUrl.toString();
    }

    public abstract String getPath();

    public abstract Map<String, String> getExtraParams();

    public abstract Map<String, String> getParams();
}
