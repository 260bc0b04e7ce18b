package com.nostra13.universalimageloader.core;

import android.content.Context;
import android.util.Base64;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's image downloader: like the standard one, but an image URL that carries user
 * credentials (http://user:password@host/...) is fetched with HTTP basic authentication.
 */
public class AuthImageDownloader extends BaseImageDownloader {

    public AuthImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        HttpURLConnection connection = super.createConnection(url, extra);
        String userInfo = new URL(url).getUserInfo();
        if (userInfo != null) {
            String credentials = Base64.encodeToString(userInfo.getBytes("UTF-8"), Base64.NO_WRAP);
            connection.setRequestProperty("Authorization", "Basic " + credentials);
        }
        return connection;
    }
}
