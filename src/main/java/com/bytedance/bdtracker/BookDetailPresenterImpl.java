/*
 * Loads a book's detail over the network and pushes the raw string to the attached view, or an
 * error message on failure.
 */
package com.bytedance.bdtracker;

import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.reader.ui.util.ToastUtils;
import com.cysanor.freebook.mvpbase.base.BasePresenter;
import com.cysanor.freebook.mvpbase.retrofit.RetrofitManager;
import com.cysanor.freebook.mvpbase.rxjava.ApiException;
import com.cysanor.freebook.mvpbase.rxjava.CallbackObserver;
import com.cysanor.freebook.mvpbase.rxjava.RxSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class BookDetailPresenterImpl extends BasePresenter<BookDetailContract.DetailView> implements
        BookDetailContract.DetailPresenter {
    @Override
    public void loadBookDetail(long bookId) {
        // Builds the service against the main URL, runs the request on an IO thread and delivers
        // results on the main thread; errors first pass through ErrorMapper, whose replacement
        // stream reaches the observer.
        RetrofitManager.getInstance()
                .createService(UrlManager.getMainUrl(), BookDetailApi.class)
                .getBookDetail(bookId)
                .compose(RxSchedulers.<String>ioToMain())
                .onErrorResumeNext(new ErrorMapper())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new CallbackObserver(new CallbackObserver.Callback2<String>() {
                    @Override
                    public void onResult(String s) {
                        // Shows the whole raw response as a long toast before handing it to the
                        // view.
                        ToastUtils.showLong("输出的信息是：——————>" + s);
                        view.showBookDetail(s);
                    }

                    @Override
                    public void onSubscribe2(Disposable requestError) {
                        // The subscription is registered with the presenter through addDisposable.
                        addDisposable(requestError);
                    }

                    @Override
                    public void onFailure(ApiException apiEx) {
                        view.showMessage(apiEx.getMsg());
                    }
                }));
    }
}
