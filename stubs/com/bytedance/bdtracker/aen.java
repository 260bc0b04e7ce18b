/* Stand-in for the ADX ad SDK's error object (ad SDK, not served by any registry): a code and a message. */
package com.bytedance.bdtracker;

public class aen {

    private final int code;
    private final String message;

    public aen(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int a() {
        return code;
    }

    /** The error message. */
    public String b() {
        return message;
    }
}
