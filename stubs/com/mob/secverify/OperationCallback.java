/* Stand-in for the MobTech SecVerify SDK (not served by any registry): the result of an operation. */
package com.mob.secverify;

import com.mob.secverify.exception.VerifyException;

public abstract class OperationCallback<T> {
    public abstract void onComplete(T data);

    public abstract void onFailure(VerifyException e);
}
