package com.cysanor.voicebook.common.voice;

import java.io.Serializable;

/**
 * Response of the user sign request: data is Base64 of "sign|timestamp".
 */
public class SignNetBean implements Serializable {

    private int code;

    private String data;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
