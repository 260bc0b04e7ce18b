/*
 * Outcome of a request, built only through the success or error factories. Success holds the
 * converted body, error holds the throwable, and both keep a code and a message.
 */
package com.cysanor.base.okutil.model;

/**
 * 请求结果：成功时带转换后的 body，失败时带异常
 */
public class Response<T> {
    private T body;
    private Throwable exception;
    private int code = -1;
    private String message;

    public static <T> Response<T> success(T body, int code, String message) {
        Response<T> response = new Response<>();
        response.body = body;
        response.code = code;
        response.message = message;
        return response;
    }

    public static <T> Response<T> error(Throwable exception, int code, String message) {
        Response<T> response = new Response<>();
        response.exception = exception;
        response.code = code;
        // With no message, the exception's toString fills in, so an IOException with text x reads
        // java.io.IOException: x.
        response.message = message != null ? message : (exception != null ? String.valueOf(exception) : null);
        return response;
    }

    public T body() {
        return body;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public Throwable getException() {
        return exception;
    }

    public boolean isSuccessful() {
        // Success depends only on there being no exception, not on the code; a success built with
        // code 500 still counts.
        return exception == null;
    }
}
