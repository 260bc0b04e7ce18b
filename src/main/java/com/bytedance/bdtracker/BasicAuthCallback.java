/*
 * Adds HTTP Basic credentials to outgoing requests through the ajax callback hooks. It writes an
 * Authorization header built from the stored username and password, plus a Host header taken from
 * the callback's URL, to both Apache HttpRequest objects and HttpURLConnection connections. The
 * other hooks do nothing beyond fixed returns: isReady is true, and handleResponse and
 * cancelCallback are false.
 */
package com.bytedance.bdtracker;

import android.net.Uri;

import com.androidquery.callback.AbstractAjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.net.HttpURLConnection;

import org.apache.http.HttpRequest;

public class BasicAuthCallback extends AjaxTaskBase {

    private String username;
    private String password;

    public BasicAuthCallback(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    protected void start() {
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean handleResponse(AbstractAjaxCallback<?, ?> cb, AjaxStatus status) {
        return false;
    }

    /*
     * used for Apache Http core
     */
    @Override
    public void onRequestCreated(AbstractAjaxCallback<?, ?> cb, HttpRequest req) {

        // String.valueOf and append turn a null username or password into the text "null" rather
        // than failing; getBytes uses the platform default charset.
        String token = new StringBuilder(String.valueOf(username)).append(":").append(password).toString();
        byte[] bytes = token.getBytes();
        // The header value is "Basic " followed by the output of android.util.Base64.encode over these bytes.
        token = "Basic " + new String(android.util.Base64.encode(bytes, 0, bytes.length, android.util.Base64.NO_WRAP));

        req.addHeader("Host", Uri.parse(cb.getUrl()).getHost());
        req.addHeader("Authorization", token);

    }

    @Override
    public void onConnectionOpened(AbstractAjaxCallback<?, ?> cb, HttpURLConnection conn) {

        String token = new StringBuilder(String.valueOf(username)).append(":").append(password).toString();
        byte[] bytes = token.getBytes();
        token = "Basic " + new String(android.util.Base64.encode(bytes, 0, bytes.length, android.util.Base64.NO_WRAP));

        conn.setRequestProperty("Host", Uri.parse(cb.getUrl()).getHost());
        conn.setRequestProperty("Authorization", token);
    }

    @Override
    public boolean cancelCallback(AbstractAjaxCallback<?, ?> cb) {
        return false;
    }
}
