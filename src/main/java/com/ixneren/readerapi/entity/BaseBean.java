package com.ixneren.readerapi.entity;

import java.io.Serializable;

/**
 * Base of the server replies that AppApiRequest/JsonBeanRequest build by reflection: each bean
 * parses its own JSON. code 0 means success.
 */
public abstract class BaseBean implements Serializable {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public abstract Object parseJson(String json);
}
