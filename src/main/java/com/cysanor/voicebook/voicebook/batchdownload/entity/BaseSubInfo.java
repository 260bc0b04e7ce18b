/*
 * Holds the return code and message of a pay request; both are read-only here and stay null until
 * filled.
 */
package com.cysanor.voicebook.voicebook.batchdownload.entity;

import java.io.Serializable;

/**
 * Response of a pay request ("0000" = success).
 */
public class BaseSubInfo implements Serializable {

    private String retCode;

    private String retInfo;

    public String getRetCode() {
        return retCode;
    }

    public String getRetInfo() {
        return retInfo;
    }
}
