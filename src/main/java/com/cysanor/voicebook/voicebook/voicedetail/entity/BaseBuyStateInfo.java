/*
 * Holds the return code and the integer result of the auto-buy switch request; both are read only
 * through getters.
 */
package com.cysanor.voicebook.voicebook.voicedetail.entity;

import java.io.Serializable;

/**
 * Response of the auto-buy switch state ("0000" = success).
 */
public class BaseBuyStateInfo implements Serializable {

    private String retCode;

    private int result;

    public int getResult() {
        return result;
    }

    public String getRetCode() {
        return retCode;
    }
}
