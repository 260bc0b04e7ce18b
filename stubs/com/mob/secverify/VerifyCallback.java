/* Stand-in for the MobTech SecVerify SDK (not served by any registry): the result of a verify, with the two ways a user can leave the auth page. */
package com.mob.secverify;

import com.mob.secverify.datatype.VerifyResult;

public abstract class VerifyCallback extends OperationCallback<VerifyResult> {
    public abstract void onOtherLogin();

    public abstract void onUserCanceled();
}
