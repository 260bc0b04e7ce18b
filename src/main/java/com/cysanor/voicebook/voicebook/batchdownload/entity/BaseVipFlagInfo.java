/*
 * Holds a return code and a VipFlagInfo result, both read-only here and null until the response
 * fills them.
 */
package com.cysanor.voicebook.voicebook.batchdownload.entity;

import java.io.Serializable;

/**
 * Response of the VIP flag request ("0000" = success).
 */
public class BaseVipFlagInfo implements Serializable {

    private String retCode;

    private VipFlagInfo result;

    public VipFlagInfo getResult() {
        return result;
    }

    public String getRetCode() {
        return retCode;
    }
}
