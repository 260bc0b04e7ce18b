/* Stand-in for the MobTech SecVerify SDK (not served by any registry): an SDK error with its code. */
package com.mob.secverify.exception;

import com.mob.commons.ForbThrowable;

public class VerifyException extends Exception {
    private final int code;

    public VerifyException(VerifyErr err) {
        this(err, null);
    }

    public VerifyException(VerifyErr err, Throwable cause) {
        super(err.getMessage(), cause);
        code = err.getCode();
    }

    public VerifyException(Throwable cause) {
        this(cause instanceof ForbThrowable ? VerifyErr.C_FORBIDDEN : VerifyErr.C_SERVICE_UNAVAILABLE, cause);
    }

    public int getCode() {
        return code;
    }
}
