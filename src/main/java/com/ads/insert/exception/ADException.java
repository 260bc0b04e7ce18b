/*
 * Unchecked exception that wraps another throwable as its cause.
 */
package com.ads.insert.exception;

/**
 * 软件内部异常，检查异常改成非检查异常
 */
public class ADException extends RuntimeException {

    public ADException(Throwable throwable) {
        super(throwable);
    }
}
