/*
 * Asks the server whether a shelf book can be downloaded or must first be bought, and acts on the
 * JSON reply. startDownload queries the download endpoint; its downLoadCheckVo picks either the
 * download step or a buy dialog that shows the price and the user's balance. buyBook queries the
 * buy endpoint and goes to the download step only when downStatus is 1. Both show a loading view
 * if the activity implements LoadingView, close it when the reply arrives, and toast a failure for
 * any reply they cannot use. The download step opens the book through ShelfSyncManager inside a
 * ReadActivity and shows DownloadBookDialog anywhere else.
 */
package com.ixneren.reader.book;

import android.app.Activity;
import android.text.TextUtils;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.reader.ui.LoadingView;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.util.ShelfSyncManager;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.util.JsonFieldReader;
import com.ixneren.readerapi.network.AppApiRequest;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.NetworkApi;
import com.ixneren.readerapi.network.request.ParamRequestSpec;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.network.request.ResponseCallback;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadBookHelper {

    public static void startDownload(final Activity activity, final ShelfBook book) {
        // Only books with a non-empty id and type Type_IxneRen go on. Anything else returns
        // silently, with no toast and no loading view.
        if (book == null || TextUtils.isEmpty(book.getBookId())
                || book.getBookType() != IBook.BookType.Type_IxneRen.ordinal()) {
            return;
        }
        // The online check comes before the loading view, so an offline tap shows only the network
        // toast and leaves no loading view to close.
        if (!DeviceInfo2.isOnline()) {
            ToastUtils.showLong(R.string.txt_network_exception);
            return;
        }
        // Activities that do not implement LoadingView get no progress indicator, but the request
        // is still sent.
        if (activity instanceof LoadingView) {
            ((LoadingView) activity).showLoading();
        }
        // Uses the same tag that setTag assigns to the new request below, so each new download
        // check cancels the previous one first.
        NetworkApi.cancelByTag("requestDownloadBook");
        // The book id is joined onto the configured address as a query string, so address "/check"
        // and id "123" give the path "/check?bookid=123". The id is not encoded.
        ParamRequestSpec requestSpec = new ParamRequestSpec(UrlManager.UrlConfig.getDownloadConfig().getDomainName(), 0) {

            @Override
            public String getPath() {
                return UrlManager.UrlConfig.getDownloadConfig().getRequestAddress() + "?bookid=" + book.getBookId();
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            public Map<String, String> getExtraParams() {
                return null;
            }
        };
        AppApiRequest request = new AppApiRequest<>(String.class, new ResponseCallback() {

            @Override
            public void onResponse(Object response, RequestDataException exception) {
                handleResponse((String) response, exception);
            }

            // The exception argument is never read, so the outcome depends only on the response
            // body.
            public void handleResponse(String response, RequestDataException exception) {
                // A finishing activity returns before the loading view is closed and before any
                // toast or dialog.
                if (activity.isFinishing()) {
                    return;
                }
                if (activity instanceof LoadingView) {
                    ((LoadingView) activity).dismissLoading();
                }
                // An empty body, a code other than "SUCCESS", a missing data or downLoadCheckVo
                // object, or a JSONException all fall through to the failure toast at the end.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String code = JsonFieldReader.getString(obj, "code");
                        if ("SUCCESS".equals(code)) {
                            JSONObject data = JsonFieldReader.getJSONObject(obj, "data");
                            if (data != null) {
                                JSONObject downLoadCheckVo = JsonFieldReader.getJSONObject(data, "downLoadCheckVo");
                                if (downLoadCheckVo != null) {
                                    // A flag of 1 (downloaded before) goes straight to the
                                    // download step. Otherwise a price of zero or less is treated
                                    // as free, and any positive price opens the buy dialog.
                                    // Example: bookIntegral 50 and userIntegral 30 call
                                    // showBuyDialog with price 50 and balance 30.
                                    int historyDownLoadFlag = JsonFieldReader.getInt(downLoadCheckVo, "historyDownLoadFlag");
                                    if (historyDownLoadFlag == 1) {
                                        showDownloadDialog(activity, book);
                                    } else {
                                        int bookIntegral = JsonFieldReader.getInt(downLoadCheckVo, "bookIntegral");
                                        if (bookIntegral <= 0) {
                                            showDownloadDialog(activity, book);
                                        } else {
                                            int userIntegral = JsonFieldReader.getInt(downLoadCheckVo, "userIntegral");
                                            showBuyDialog(activity, book, bookIntegral, userIntegral);
                                        }
                                    }
                                    // Returning here skips the failure toast on all three branches
                                    // above.
                                    return;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The failure message is a string resource formatted with the book name.
                ToastUtils.showLong(activity.getString(R.string.txt_download_fail, book.getBookName()));
            }
        }, requestSpec);
        request.setTag("requestDownloadBook");
        NetworkApi.executeTask(request);
    }

    /**
     * Follows the same guard, online check and loading view steps as startDownload, but asks the
     * buy endpoint and reads a single downStatus field from data.
     */
    public static void buyBook(final Activity activity, final ShelfBook book) {
        if (book == null || TextUtils.isEmpty(book.getBookId())
                || book.getBookType() != IBook.BookType.Type_IxneRen.ordinal()) {
            return;
        }
        if (!DeviceInfo2.isOnline()) {
            ToastUtils.showLong(R.string.txt_network_exception);
            return;
        }
        if (activity instanceof LoadingView) {
            ((LoadingView) activity).showLoading();
        }
        // This tag differs from the download tag, so a buy request and a download check do not
        // cancel each other.
        NetworkApi.cancelByTag("requestBuyBook");
        ParamRequestSpec requestSpec = new ParamRequestSpec(UrlManager.UrlConfig.getBuyConfig().getDomainName(), 0) {

            @Override
            public String getPath() {
                return UrlManager.UrlConfig.getBuyConfig().getRequestAddress() + "?bookid=" + book.getBookId();
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            public Map<String, String> getExtraParams() {
                return null;
            }
        };
        AppApiRequest request = new AppApiRequest<>(String.class, new ResponseCallback() {

            @Override
            public void onResponse(Object response, RequestDataException exception) {
                handleResponse((String) response, exception);
            }

            public void handleResponse(String response, RequestDataException exception) {
                if (activity.isFinishing()) {
                    return;
                }
                if (activity instanceof LoadingView) {
                    ((LoadingView) activity).dismissLoading();
                }
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String code = JsonFieldReader.getString(obj, "code");
                        if ("SUCCESS".equals(code)) {
                            JSONObject data = JsonFieldReader.getJSONObject(obj, "data");
                            if (data != null) {
                                int downStatus = JsonFieldReader.getInt(data, "downStatus");
                                // Only downStatus 1 counts as bought. Any other value, or a
                                // missing data object, ends in the failure toast.
                                if (downStatus == 1) {
                                    showDownloadDialog(activity, book);
                                    return;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                ToastUtils.showLong(activity.getString(R.string.txt_download_fail, book.getBookName()));
            }
        }, requestSpec);
        request.setTag("requestBuyBook");
        NetworkApi.executeTask(request);
    }

    /**
     * Rechecks the activity because it is called from a network callback. Price and balance are
     * passed unchanged to BuyBookDialog.
     */
    private static void showBuyDialog(Activity activity, ShelfBook book, int price, int balance) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        BuyBookDialog.newInstance(book, price, balance).show(activity);
    }

    /**
     * Also guards against a null or finishing activity, since both response handlers reach it
     * asynchronously.
     */
    private static void showDownloadDialog(Activity activity, ShelfBook book) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Inside the reader the confirmation dialog is skipped and the book is opened directly.
        if (activity instanceof ReadActivity) {
            openBook(book);
        } else {
            DownloadBookDialog.newInstance(book).show(activity);
        }
    }

    /**
     * Creates a new ShelfSyncManager on each call and hands it the book. The method is
     * package-private, so other classes in this package can reach it.
     */
    static void openBook(ShelfBook book) {
        ShelfSyncManager sync = new ShelfSyncManager();
        sync.startSync(book);
    }
}
