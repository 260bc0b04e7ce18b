/*
 * Logs each one-key login outcome and forwards it unchanged to the wrapped callback, which must be
 * assigned to the callback field before either method runs.
 */
package com.mob.secverify.core;

import com.mob.secverify.OperationCallback;
import com.mob.secverify.exception.VerifyException;
import com.mob.secverify.log.VerifyLog;

import java.util.HashMap;

class VerifyImplLoginCallback extends OperationCallback<HashMap> {
    /**
     * Set by the creator in this package; both methods use it without a null check.
     */
    OperationCallback callback;

    @Override
    public void onComplete(HashMap data){
        VerifyLog.getInstance().d("[SecVerify][%s][%s] ==>%s", "VerifyImpl", "login",
                "One key login result: success. End flow.");
        callback.onComplete(data);
    }

    @Override
    public void onFailure(VerifyException e){
        VerifyLog.getInstance().d(e, "[SecVerify][%s][%s] ==>%s", "VerifyImpl", "login",
                "One key login result: onFailure.");
        callback.onFailure(e);
    }


}
