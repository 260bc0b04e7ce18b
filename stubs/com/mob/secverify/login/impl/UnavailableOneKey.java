/* Stand-in for the MobTech SecVerify SDK (not served by any registry): an operator's one-key login. The operators' login services are not part of this build, so both steps answer "not available". */
package com.mob.secverify.login.impl;

import com.mob.secverify.core.InternalCallback;
import com.mob.secverify.datatype.AccessCode;
import com.mob.secverify.datatype.LoginToken;
import com.mob.secverify.exception.VerifyErr;
import com.mob.secverify.exception.VerifyException;
import com.mob.secverify.login.AbstractOneKey;

import java.util.HashMap;

abstract class UnavailableOneKey extends AbstractOneKey {
    protected HashMap config;
    protected int timeout;

    public void init() {
    }

    public void release() {
    }

    public void setOperatorType(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public void fetchAccessCode(InternalCallback<AccessCode> callback) {
        callback.onFailure(new VerifyException(VerifyErr.C_SERVICE_UNAVAILABLE));
    }

    @Override
    public void fetchLoginToken(InternalCallback<LoginToken> callback) {
        callback.onFailure(new VerifyException(VerifyErr.C_SERVICE_UNAVAILABLE));
    }
}
