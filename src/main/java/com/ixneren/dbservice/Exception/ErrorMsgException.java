/*
 * Checked exception whose only state is the detail message passed in.
 */
package com.ixneren.dbservice.Exception;

public class ErrorMsgException extends Exception {
    public ErrorMsgException(String detailMessage) {
        super(detailMessage);
    }
}
