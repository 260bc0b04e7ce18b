package com.cysanor.voicebook.common.okhttp;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Key/value parameters of a request (query parameters of a GET, form fields of a POST).
 */
public class RequestParams {

    public ConcurrentHashMap<String, String> urlParams = new ConcurrentHashMap<String, String>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }
}
