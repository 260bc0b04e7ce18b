/*
 * OkHttp Callback that turns the response into T on OkHttp's thread, then posts onSuccess or
 * onFailure to the main looper. Non-2xx codes, read errors and Gson errors all end in onFailure
 * with a message. T comes from getResponseClass or, failing that, from the subclass's type
 * argument.
 */
package com.cysanor.voicebook.common.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * OkHttp callback that parses the JSON body into T with Gson and hands the result on on the main
 * thread. T is taken from getResponseClass(), or else from the type argument of the subclass.
 * A callback made with returnString = true hands on the body text unparsed.
 */
public abstract class CommonCallback<T> implements Callback {

    /**
     * One main-looper handler is shared by all callbacks, because OkHttp calls them on its own
     * threads.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final Gson gson = new Gson();

    private final boolean returnString;

    public CommonCallback() {
        this(false);
    }

    public CommonCallback(boolean returnString) {
        this.returnString = returnString;
    }

    protected abstract void onSuccess(T t);

    protected abstract void onFailure(String errorMsg);

    protected Class<T> getResponseClass() {
        return null;
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null exception message arrives as the text "null".
                onFailure(String.valueOf(e.getMessage()));
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(Call call, Response response) {
        final String body;
        try {
            if (!response.isSuccessful()) {
                deliverFailure("HTTP " + response.code());
                return;
            }
            // The body is read in full inside the try so that the finally can close the response.
            // A missing body becomes "", which Gson parses to null, so onSuccess gets null.
            body = response.body() == null ? "" : response.body().string();
        } catch (IOException e) {
            deliverFailure(String.valueOf(e.getMessage()));
            return;
        } finally {
            response.close();
        }
        final T result;
        try {
            // Because of the unchecked cast, returnString is right only when T is String. Gson's
            // syntax errors are RuntimeExceptions, so they end in onFailure.
            result = returnString ? (T) body : (T) gson.fromJson(body, resultType());
        } catch (RuntimeException e) {
            deliverFailure(String.valueOf(e.getMessage()));
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(result);
            }
        });
    }

    private Type resultType() {
        Class<T> clazz = getResponseClass();
        if (clazz != null) {
            return clazz;
        }
        // This works for a subclass such as new CommonCallback<List<String>>(){...} and keeps the
        // full generic type. With no type argument Gson is given Object and produces maps and
        // lists.
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            return ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        return Object.class;
    }

    private void deliverFailure(final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(msg);
            }
        });
    }
}
