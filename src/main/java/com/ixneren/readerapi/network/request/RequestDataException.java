package com.ixneren.readerapi.network.request;

/**
 * Error handed to ResponseCallback: a transport failure (message + Volley cause) or a parse
 * failure (code + message).
 */
public class RequestDataException extends Exception {
    private int code;

    public RequestDataException(String message, Throwable cause) {
        super(message, cause);
    }

    public RequestDataException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
