/*
 * Adapts an RxJava Observer to a three-method callback. The subscription handle is stored and also
 * handed to the callback, each item goes to onResult, and every error reaches onFailure as an
 * ApiException. Completion disposes the stored handle.
 */
package com.cysanor.freebook.mvpbase.rxjava;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;

public class CallbackObserver<T> implements Observer<T> {

    /**
     * 观察者
     */
    Callback2<T> callback;

    /**
     * 订阅者
     */
    Disposable disposable;

    /**
     * 数据处理
     */
    public interface Callback2<T> {

        /**
         * 序列开始
         * @param d
         */
        void onSubscribe2(Disposable d);

        /**
         * 请求成功
         * @param result
         */
        void onResult(T result);

        /**
         * 请求失败
         * @param apiException
         */
        void onFailure(ApiException apiException);
    }

    public CallbackObserver(Callback2<T> callback) {
        this.callback = callback;
    }

    /**
     * 订阅开始
     * @param d
     */
    @Override
    public void onSubscribe(@NonNull Disposable d) {
        // The handle is kept so onComplete can dispose it; the callback also receives it and may
        // keep its own reference.
        disposable = d;
        callback.onSubscribe2(d);
    }

    /**
     * 订阅返回
     *
     * @param result
     */
    @Override
    public void onNext(@NonNull T result) {
        callback.onResult(result);
    }

    /**
     * 订阅异常
     *
     * @param e
     */
    @Override
    public void onError(@NonNull Throwable e) {
        e.printStackTrace();
        if (e instanceof ApiException) {
            callback.onFailure((ApiException) e);
        } else {
            // Errors that are not already an ApiException are wrapped with the code 1000, so
            // onFailure always gets one type; the stack trace is printed first in both cases.
            callback.onFailure(new ApiException(e, 1000));
        }
    }

    /**
     * 订阅结束
     */
    @Override
    public void onComplete() {
        dispose();
    }

    /**
     * 清空
     */
    private void dispose() {
        // A missing or already disposed handle is skipped, and clearing the field makes a second
        // call do nothing.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }
}
