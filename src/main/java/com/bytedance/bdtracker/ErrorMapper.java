/*
 * Error-resume function for RxJava streams that turns any failure into an ApiException error.
 */
package com.bytedance.bdtracker;

import com.cysanor.freebook.mvpbase.rxjava.ApiException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import retrofit2.HttpException;

/**
 * 把请求中的异常统一转成 ApiException：HTTP 错误带状态码，其他错误为 1000
 */
public class ErrorMapper<T> implements Function<Throwable, ObservableSource<T>> {

    @Override
    public ObservableSource<T> apply(Throwable throwable) {
        // An existing ApiException passes through unchanged, so it is never wrapped twice.
        if (throwable instanceof ApiException) {
            return Observable.error(throwable);
        }
        // For example, a 404 HttpException becomes code 404, while a timeout or a parse error gets
        // 1000.
        int code = throwable instanceof HttpException ? ((HttpException) throwable).code() : 1000;
        return Observable.error(new ApiException(throwable, code));
    }
}
