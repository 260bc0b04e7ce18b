/*
 * Checked exception carrying a server or parse error message.
 */
package com.ixneren.readerapi.network;

/**
 * 网络请求异常
 */
public class ErrorMsgException extends Exception {

    public ErrorMsgException(String message) {
        super(message);
    }
}
