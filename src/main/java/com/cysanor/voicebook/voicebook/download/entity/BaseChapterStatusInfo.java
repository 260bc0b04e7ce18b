/*
 * Holds the return code and the int result of the chapter status request, both read-only and unset
 * until filled.
 */
package com.cysanor.voicebook.voicebook.download.entity;

import java.io.Serializable;

/**
 * Response of the chapter status request.
 */
public class BaseChapterStatusInfo implements Serializable {

    private String retCode;

    private int result;

    public int getResult() {
        return result;
    }

    public String getRetCode() {
        return retCode;
    }
}
