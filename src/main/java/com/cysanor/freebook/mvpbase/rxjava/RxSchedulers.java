/*
 * Provides a reusable transformer that makes an Observable do its subscription work on the RxJava
 * io scheduler and deliver its results on the Android main thread.
 */
package com.cysanor.freebook.mvpbase.rxjava;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.ObservableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public class RxSchedulers {

    /**
     * 切换线程（请求线程、响应线程）
     * @param <T>
     * @return
     */
    public static <T> ObservableTransformer<T, T> ioToMain() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // subscribeOn moves the upstream work; observeOn moves the downstream callbacks.
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
