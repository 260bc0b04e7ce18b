/*
 * Subtype of ErrorMsgException, so its catch blocks also catch this.
 */
package com.ixneren.readerapi.network;

/**
 * 没网异常
 */
public class NetErrorException extends ErrorMsgException {

    public NetErrorException(String message) {
        super(message);
    }
}
