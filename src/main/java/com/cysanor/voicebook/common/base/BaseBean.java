package com.cysanor.voicebook.common.base;

import java.io.Serializable;

/**
 * Response wrapper fields shared by the voice book API: code (0 = success) and info (server message).
 */
public class BaseBean implements Serializable {

    private int code;

    private String info;

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }
}
