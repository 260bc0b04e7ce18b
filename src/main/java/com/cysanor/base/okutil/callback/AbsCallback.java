/*
 * Base request callback with no-op start, error, finish and progress hooks, and one required
 * onSuccess. convertResponse turns the raw OkHttp response into the result type.
 */
package com.cysanor.base.okutil.callback;

import com.cysanor.base.okutil.model.Progress;
import com.cysanor.base.okutil.model.Response;
import com.cysanor.base.okutil.request.base.Request;

/**
 * 请求回调：都在主线程回调。convertResponse 在工作线程把网络响应转换成结果，默认取 body 文本
 */
public abstract class AbsCallback<T> {

    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }

    public void onFinish() {
    }

    public void uploadProgress(Progress progress) {
    }

    public void downloadProgress(Progress progress) {
    }

    @SuppressWarnings("unchecked")
    public T convertResponse(okhttp3.Response response) throws Exception {
        // The default reads the whole body as a String and casts it unchecked to T, so a subclass
        // with any other T has to override this.
        return (T) response.body().string();
    }
}
