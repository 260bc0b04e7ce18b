/* Stand-in for the MobTech SecVerify SDK (not served by any registry): a result callback whose handlers are given in initCallback; Dispatcher carries them to the SDK. */
package com.mob.secverify;

import com.mob.secverify.exception.VerifyException;

public abstract class ResultCallback<T> {
    public abstract void initCallback(Callback<T> callback);

    public interface CompleteHandler<T> {
        void handle(T data);
    }

    public interface FailureHandler {
        void handle(VerifyException e);
    }

    public static class Callback<T> {
        CompleteHandler<T> completeHandler;
        FailureHandler failureHandler;
    }

    public static class Dispatcher<T> {
        public final CompleteHandler<T> completeHandler;
        public final FailureHandler failureHandler;

        public Dispatcher(Callback<T> callback) {
            completeHandler = callback.completeHandler;
            failureHandler = callback.failureHandler;
        }
    }
}
