package com.cysanor.freebook.mvpbase.rxjava;

import com.bytedance.bdtracker.aoz;
import com.bytedance.bdtracker.arv;

import io.reactivex.aa;
import io.reactivex.v;
import io.reactivex.z;

public class RxSchedulers {

    /**
     * 切换线程（请求线程、响应线程）
     * @param <T>
     * @return
     */
    public static <T> aa<T, T> ioToMain() {
        return new aa<T, T>() {
            @Override
            public z<T> a(v<T> upstream) {
                // subscribeOn sets where the upstream subscribes; observeOn moves every later
                // emission, so operators added downstream run on its scheduler.
                return upstream.subscribeOn(arv.b()).observeOn(aoz.a());
            }
        };
    }
}
