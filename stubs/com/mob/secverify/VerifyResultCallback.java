/* Stand-in for the MobTech SecVerify SDK (not served by any registry): a verify callback whose handlers are given in initCallback; Dispatcher carries them to the SDK. */
package com.mob.secverify;

import com.mob.secverify.datatype.VerifyResult;

public abstract class VerifyResultCallback {
    public abstract void initCallback(VerifyCallCallback callback);

    public interface Handler {
        void handle();
    }

    public static class VerifyCallCallback {
        ResultCallback.CompleteHandler<VerifyResult> completeHandler;
        ResultCallback.FailureHandler failureHandler;
        Handler otherLoginHandler;
        Handler userCanceledHandler;
    }

    public static class Dispatcher {
        public final ResultCallback.CompleteHandler<VerifyResult> completeHandler;
        public final ResultCallback.FailureHandler failureHandler;
        public final Handler otherLoginHandler;
        public final Handler userCanceledHandler;

        public Dispatcher(VerifyCallCallback callback) {
            completeHandler = callback.completeHandler;
            failureHandler = callback.failureHandler;
            otherLoginHandler = callback.otherLoginHandler;
            userCanceledHandler = callback.userCanceledHandler;
        }
    }
}
