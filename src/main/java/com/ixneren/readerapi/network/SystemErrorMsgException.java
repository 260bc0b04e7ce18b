/*
 * Checked exception with a message, outside ErrorMsgException's hierarchy.
 */
package com.ixneren.readerapi.network;

/**
 * 系统错误异常
 */
public class SystemErrorMsgException extends Exception {

    public SystemErrorMsgException(String message) {
        super(message);
    }
}
