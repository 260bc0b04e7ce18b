/*
 * Picks a server base URL by type (1 for the api host, anything else for the identify host), adds
 * a trailing slash and passes it through VerifyUtils.resolveUrl.
 */
package com.mob.secverify.core;

import android.text.TextUtils;

import com.mob.secverify.util.VerifyUtils;

/**
 * Provides the base urls of the api servers.
 */
public class ApiUrlProvider {

    public static String getApiUrl(int apiType) {
        return apiType == 1 ? VerifyUtils.resolveUrl(appendSlash("https://api.service.example")) : VerifyUtils.resolveUrl(appendSlash("https://identify.service.example"));
    }

    private static String appendSlash(String url) {
        if (!TextUtils.isEmpty(url)) {
            return url.endsWith("/") ? url : (url + "/");
        }
        return url;
    }

}
