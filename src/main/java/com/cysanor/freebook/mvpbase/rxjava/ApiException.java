package com.cysanor.freebook.mvpbase.rxjava;

/**
 * A failed request as the MVP callbacks see it: the cause and a code (1000 for an error that
 * did not come from the server).
 */
public class ApiException extends Exception {

    private final int code;

    public ApiException(Throwable cause, int code) {
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The cause's message, or the class name of a cause without one. */
    public String getMsg() {
        Throwable cause = getCause();
        if (cause == null) {
            return getMessage();
        }
        return cause.getMessage() != null ? cause.getMessage() : cause.getClass().getSimpleName();
    }
}
