/*
 * Static entry point for the app's server calls, all sharing one Volley queue created from the
 * application instance when the class loads. Asynchronous methods build an AppApiRequest or
 * JsonBeanRequest around a request spec and a ResponseCallback, enqueue it and return at once.
 * Blocking methods pair a spec with a RequestFuture, enqueue it and wait for the reply string,
 * most of them through executeRequest. Most methods first check connectivity with checkNetwork and
 * return early when offline, sometimes showing a toast. Cancellation goes through request tags.
 */
package com.ixneren.readerapi.network.request;

import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.bytedance.bdtracker.VideoInfoRequest;
import com.bytedance.bdtracker.ShelfUploadRequest;
import com.bytedance.bdtracker.UpdateTimeRequest;
import com.bytedance.bdtracker.IntegralRequest;
import com.bytedance.bdtracker.ListenBooksRequest;
import com.bytedance.bdtracker.UserStateRequest;
import com.bytedance.bdtracker.RecommendBooksRequest;
import com.bytedance.bdtracker.BookUpdateRequest;
import com.bytedance.bdtracker.SliderRequest;
import com.bytedance.bdtracker.TaskInfoRequest;
import com.bytedance.bdtracker.TaskValidRequest;
import com.bytedance.bdtracker.VipStatusRequest;
import com.bytedance.bdtracker.VolumeCdnRequest;
import com.bytedance.bdtracker.RawGetRequest;
import com.bytedance.bdtracker.VolumeUpdateRequest;
import com.bytedance.bdtracker.WanLiuRequest;
import com.bytedance.bdtracker.LogUtil;
import com.bytedance.bdtracker.AdConfigRequest;
import com.bytedance.bdtracker.AddIntegralRequest;
import com.bytedance.bdtracker.BirthdayRequest;
import com.bytedance.bdtracker.BookRecommendRequest;
import com.bytedance.bdtracker.ChapterContentRequest2;
import com.ixneren.ads.bean.AdConfigBean;
import com.ixneren.dbservice.aidl.OperateShelfInfo;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.reader.index.entity.BookRecommendBean;
import com.ixneren.reader.index.entity.EarnIntegralBean;
import com.ixneren.reader.index.entity.IntegralBean;
import com.ixneren.reader.index.entity.ListenBookBean;
import com.ixneren.reader.index.entity.NewYearInfo;
import com.ixneren.reader.index.entity.SliderBean;
import com.ixneren.reader.index.entity.TaskInfoBean;
import com.ixneren.reader.index.entity.VideoInfoToChapter;
import com.ixneren.reader.index.entity.VolumeCdnInfo;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.util.EarnMoneyUtil.EarnReportRequest;
import com.ixneren.reader.util.EarnMoneyUtil.EarnReportTaskBean;
import com.ixneren.reader.util.EarnMoneyUtil.EarnStringRequest;
import com.ixneren.readerapi.entity.BirthBean;
import com.ixneren.readerapi.entity.BookUpdateBean;
import com.ixneren.readerapi.entity.EarnIntegralAddBean;
import com.ixneren.readerapi.entity.RecommendBookBean;
import com.ixneren.readerapi.entity.TaskValidData;
import com.ixneren.readerapi.entity.VipStatusBean;
import com.ixneren.readerapi.entity.VolumeUpdateBean;
import com.ixneren.readerapi.entity.WanLiuBean;
import com.ixneren.readerapi.network.AppApiRequest;
import com.ixneren.readerapi.network.JsonBeanRequest;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class NetworkApi {
    private static final String TAG = "c";

    /**
     * One queue serves every method here; Volley.newRequestQueue also starts it, so requests run
     * as soon as they are added.
     */
    private static RequestQueue requestQueue = Volley
            .newRequestQueue(GlobalApp.getInstance());

    private NetworkApi() {
    }

    /**
     * Enqueues the request and blocks the calling thread until its future completes. It returns
     * the response text, or null when offline, when the request is null, or when waiting is
     * interrupted or the request fails. Volley delivers responses on the main thread by default,
     * so calling this from the main thread would wait forever.
     */
    public static String executeRequest(com.ixneren.readerapi.network.request.BlockRequest blockRequest) {
        // The connectivity check comes before the null check, so an offline call shows the toast
        // even for a null request.
        if (!checkNetwork(true)) {
            return null;
        }
        if (blockRequest == null) {
            return null;
        }
        String result = null;
        requestQueue.add(blockRequest);
        try {
            result = blockRequest.getResult();
            LogUtil.i(TAG, ">>>>>>>>>>>>" + result);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same flow as executeRequest, but for a RawBlockRequest, which always posts; the result and
     * the null cases match.
     */
    public static String executeRawRequest(RawBlockRequest blockRequest) {
        if (!checkNetwork(true)) {
            return null;
        }
        if (blockRequest == null) {
            return null;
        }
        String result = null;
        requestQueue.add(blockRequest);
        try {
            result = blockRequest.getResult();
            LogUtil.i(TAG, ">>>>>>>>>>>>" + result);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Blocking fetch of the given URL. Offline, it toasts and returns "" here, while a failure
     * inside executeRequest gives null, so callers must handle both empty and null.
     */
    public static String fetchRaw(String url) {
        if (!checkNetwork(true)) {
            return "";
        }
        RawGetRequest request = new RawGetRequest(url);
        RequestFuture<String> listener = RequestFuture.newFuture();
        // RawGetRequest is passed to BlockRequest, so it is a ParamRequestSpec and gets the same
        // URL building and common headers.
        return executeRequest(new BlockRequest(request, listener));
    }

    /**
     * The result or error reaches callback later through AppApiRequest. Unlike most asynchronous
     * methods here, it toasts when offline, and the callback is then not called.
     */
    public static void getBirthInfo(String userId, String cnid, ResponseCallback<BirthBean> callback) {
        if (!checkNetwork(true)) {
            return;
        }
        AppApiRequest<BirthBean> request = new AppApiRequest<>(BirthBean.class, callback, new BirthdayRequest(userId, cnid));
        requestQueue.add(request);
    }

    /**
     * When offline this returns silently without calling callback, so a caller waiting on the
     * callback hears nothing; the methods below that take a callback behave the same way.
     */
    public static void getIntegral(String uid, String cnid, ResponseCallback<IntegralBean> callback) {
        if (!checkNetwork(false)) {
            return;
        }
        AppApiRequest<IntegralBean> request = new AppApiRequest<>(IntegralBean.class, callback, new IntegralRequest(uid, cnid));
        requestQueue.add(request);
    }

    public static void getEarnIntegral(ResponseCallback<EarnIntegralBean> callback, long time) {
        if (!checkNetwork(false)) {
            return;
        }
        AppApiRequest<EarnIntegralBean> request = new AppApiRequest<>(EarnIntegralBean.class, callback, new UpdateTimeRequest(time));
        requestQueue.add(request);
    }

    /**
     * Returns whether DeviceInfo2 reports a connection; showUI decides whether the offline case
     * also shows the network-exception toast. executeRequest, executeRawRequest, fetchRaw and
     * getBirthInfo pass true; the others pass false.
     */
    private static boolean checkNetwork(boolean showUI) {
        if (!DeviceInfo2.isOnline()) {
            if (showUI) {
                ToastUtils.showLong(R.string.txt_network_exception);
            }
            return false;
        }
        return true;
    }

    /**
     * Uses JsonBeanRequest rather than AppApiRequest, the same wrapper the blocking getBookUpdate
     * and uploadToCloud use.
     */
    public static void addEarnIntegral(int eid, String cnid, int roleId, int bookId, ResponseCallback<EarnIntegralAddBean> callback) {
        if (!checkNetwork(false)) {
            return;
        }
        JsonBeanRequest<EarnIntegralAddBean> request = new JsonBeanRequest<>(EarnIntegralAddBean.class, callback
                , new AddIntegralRequest(eid, cnid, roleId, bookId));
        requestQueue.add(request);
    }

    public static void getWanLiu(ResponseCallback<WanLiuBean> callback) {
        if (!checkNetwork(false)) return;
        AppApiRequest<WanLiuBean> wanLiuAppApiRequest
                = new AppApiRequest<>(WanLiuBean.class, callback, new WanLiuRequest());
        requestQueue.add(wanLiuAppApiRequest);
    }

    public static void getVipStatus(String status, ResponseCallback<VipStatusBean> callback) {
        if (!checkNetwork(false)) return;
        AppApiRequest<VipStatusBean> statusAppApiRequest
                = new AppApiRequest<>(VipStatusBean.class, callback, new VipStatusRequest(status));
        requestQueue.add(statusAppApiRequest);
    }

    public static void getRecommendBooks(long time, ResponseCallback<RecommendBookBean> callback) {
        if (!checkNetwork(false)) {
            return;
        }
        AppApiRequest<RecommendBookBean> request = new AppApiRequest<>(RecommendBookBean.class, callback, new RecommendBooksRequest(time));
        requestQueue.add(request);
    }

    /**
     * The three post methods differ only in the ChapterContentRequest2 constructor they use. Offline they return ""
     * without a toast. A failed request returns null.
     */
    public static String postString(String url, String params) {
        // This silent check returns before executeRequest's own toasting check, so the toast can
        // appear only if the connection drops between the two checks.
        if (!checkNetwork(false)) return "";
        ChapterContentRequest2 contentRequest2
                = new ChapterContentRequest2(url, params);
        RequestFuture<String> listener = RequestFuture.newFuture();
        return executeRequest(new BlockRequest(contentRequest2, listener));
    }

    public static String postStringSecure(String url, String params) {
        if (!checkNetwork(false)) return "";
        ChapterContentRequest2 contentRequest2
                = new ChapterContentRequest2(url, params, true, true);
        RequestFuture<String> listener = RequestFuture.newFuture();
        return executeRequest(new BlockRequest(contentRequest2, listener));
    }

    public static String postStringNoCache(String url, String params) {
        if (!checkNetwork(false)) return "";
        ChapterContentRequest2 contentRequest2
                = new ChapterContentRequest2(url, params, false);
        RequestFuture<String> listener = RequestFuture.newFuture();
        return executeRequest(new BlockRequest(contentRequest2, listener));
    }

    public static void getSliders(ResponseCallback<SliderBean> callback) {
        if (!checkNetwork(false)) {
            return;
        }
        AppApiRequest<SliderBean> request = new AppApiRequest<>(SliderBean.class, callback, new SliderRequest());
        requestQueue.add(request);
    }

    /**
     * Blocking. Only non-empty text from executeRequest is parsed, so being offline, a failed
     * request and an empty reply all give null.
     */
    public static VolumeUpdateBean getVolumeUpdate(String bookId, long version) {
        if (!checkNetwork(false)) {
            return null;
        }
        VolumeUpdateRequest request = new VolumeUpdateRequest(bookId, version);
        RequestFuture<String> listener = RequestFuture.newFuture();
        String content = executeRequest(new BlockRequest(request, listener));
        if (!TextUtils.isEmpty(content)) {
            return (VolumeUpdateBean) new VolumeUpdateBean().parseJson(content);
        }
        return null;
    }

    public static void getTaskValid(ResponseCallback<TaskValidData> callback) {
        if (!checkNetwork(false)) {
            return;
        }
        AppApiRequest<TaskValidData> request = new AppApiRequest<>(TaskValidData.class, callback, new TaskValidRequest());
        requestQueue.add(request);
    }

    /**
     * Same request as getTaskInfoWithId, with an empty id.
     */
    public static void getTaskInfo(String cnid, ResponseCallback<TaskInfoBean> callback) {
        if (!checkNetwork(false)) {
            return;
        }
        AppApiRequest<TaskInfoBean> request = new AppApiRequest<>(TaskInfoBean.class, callback, new TaskInfoRequest(cnid, ""));
        requestQueue.add(request);
    }

    public static void getTaskInfoWithId(String cnid, String id, ResponseCallback<TaskInfoBean> callback) {
        if (!checkNetwork(false)) {
            return;
        }
        AppApiRequest<TaskInfoBean> request = new AppApiRequest<>(TaskInfoBean.class, callback, new TaskInfoRequest(cnid, id));
        requestQueue.add(request);
    }

    /**
     * Blocking, but it bypasses executeRequest. The JsonBeanRequest takes the future as its
     * listener, and listener.get() waits with no timeout for the reply string, which is then
     * parsed into a BookUpdateBean. Being offline, an interruption or a failed request returns
     * null, with no toast and no result log.
     */
    public static BookUpdateBean getBookUpdate(List<ShelfBook> books) {
        if (!checkNetwork(false)) {
            return null;
        }
        RequestFuture<String> listener = RequestFuture.newFuture();
        BookUpdateRequest request = new BookUpdateRequest(books);
        JsonBeanRequest<BookUpdateBean> updateRequest
                = new JsonBeanRequest<>(BookUpdateBean.class, listener, request);
        requestQueue.add(updateRequest);

        try {
            return (BookUpdateBean)new BookUpdateBean().parseJson(listener.get());
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void reportEarnTask(ResponseCallback<EarnReportTaskBean> callback, int btId, int tckId, int tmdId, int tasId) {
        if (!checkNetwork(false)) {
            return;
        }
        AppApiRequest<EarnReportTaskBean> request
                = new AppApiRequest<>(
                EarnReportTaskBean.class, callback, new EarnReportRequest(btId, tckId, tmdId, tasId));
        requestQueue.add(request);
    }

    public static void getVideoInfo(ResponseCallback<VideoInfoToChapter> callback, String videoBo, String subscribeToken) {
        if (!checkNetwork(false)) {
            return;
        }
        AppApiRequest<VideoInfoToChapter> request = new AppApiRequest<>(VideoInfoToChapter.class, callback
                , new VideoInfoRequest(videoBo, subscribeToken));
        requestQueue.add(request);
    }

    public static void getListenBooks(ResponseCallback<ListenBookBean> callback, String broken) {
        if (!checkNetwork(false)) {
            return;
        }
        AppApiRequest<ListenBookBean> request = new AppApiRequest<>(ListenBookBean.class, callback
                , new ListenBooksRequest(broken));
        requestQueue.add(request);
    }

    public static void getNewYearInfo(ResponseCallback<NewYearInfo> callback, String userId) {
        if (!checkNetwork(false)) {
            return;
        }
        AppApiRequest<NewYearInfo> request = new AppApiRequest<>(NewYearInfo.class, callback, new UserStateRequest(userId, ""));
        requestQueue.add(request);
    }

    public static void getEarnMoneyString(ResponseCallback<String> callback, String unitName, int type) {
        if (!checkNetwork(false)) {
            return;
        }
        AppApiRequest<String> request = new AppApiRequest<>(String.class, callback, new EarnStringRequest(unitName, type));
        requestQueue.add(request);
    }

    public static void getBookRecommend(ResponseCallback<BookRecommendBean> callback, String userId) {
        if (!checkNetwork(false)) {
            return;
        }
        AppApiRequest<BookRecommendBean> request = new AppApiRequest<>(BookRecommendBean.class, callback, new BookRecommendRequest(userId));
        requestQueue.add(request);
    }

    /**
     * Enqueues a request the caller built. null is checked before connectivity, and both a null
     * request and the offline case return silently, with no toast and no callback.
     */
    public static void executeTask(AppApiRequest appApiRequest) {
        if (appApiRequest == null) {
            return;
        }
        if (!checkNetwork(false)) {
            return;
        }
        requestQueue.add(appApiRequest);
    }

    /**
     * Cancels the queued or running requests whose tag matches, as Volley's cancelAll decides; a
     * null or empty tag is ignored.
     */
    public static void cancelByTag(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            requestQueue.cancelAll(tag);
        }
    }

    public static void getAdConfig(ResponseCallback<AdConfigBean> callback) {
        if (!checkNetwork(false)) {
            return;
        }
        AppApiRequest<AdConfigBean> request = new AppApiRequest<>(AdConfigBean.class, callback, new AdConfigRequest());
        requestQueue.add(request);
    }

    /**
     * Blocking upload of shelf changes. Returns the server's reply as a String, or null when
     * offline, on interruption or on failure; the reply is logged before returning.
     */
    public static String uploadToCloud(List<OperateShelfInfo> shelfBookList) {
        if (!checkNetwork(false)) {
            return null;
        }
        RequestFuture<String> listener = RequestFuture.newFuture();
        ShelfUploadRequest request = new ShelfUploadRequest(shelfBookList);
        JsonBeanRequest<String> uploadRequest
                = new JsonBeanRequest<>(String.class, listener, request);
        requestQueue.add(uploadRequest);

        String result = null;
        try {
            result = listener.get();
            LogUtil.d("uploadToCloud", result);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Has no connectivity check of its own: offline, executeRequest toasts and returns null, which
     * the isEmpty test turns into a null result.
     */
    public static VolumeCdnInfo getVolumeCdn(String bookId) {
        VolumeCdnRequest request = new VolumeCdnRequest(bookId);
        RequestFuture<String> listener = RequestFuture.newFuture();
        String content = executeRequest(new BlockRequest(request, listener));
        if (!TextUtils.isEmpty(content)) {
            return (VolumeCdnInfo) new VolumeCdnInfo().parseJson(content);
        }
        return null;
    }

    /**
     * The book's catalogue (volumes and chapters) as the server's JSON text; blocks the caller.
     * Offline gives "", a failed request null.
     */
    public static String requestVolumes(final String bookId) {
        if (!checkNetwork(false)) return "";
        // Method 0 is Volley's GET, so bookId travels in the query string built by buildUrl. For
        // example, bookId 42 gives domain + path + "?bookId=42", or "&bookId=42" if the path
        // already holds a query.
        ParamRequestSpec spec = new ParamRequestSpec(UrlManager.Api.chapterList().getDomainName(), 0) {
            @Override
            public String getPath() {
                return UrlManager.Api.chapterList().getRequestAddress();
            }

            @Override
            public Map<String, String> getExtraParams() {
                return null;
            }

            @Override
            public Map<String, String> getParams() {
                // Rebuilt on each call; buildUrl reads it once per URL build.
                Map<String, String> params = new HashMap<>();
                params.put("bookId", bookId);
                return params;
            }
        };
        RequestFuture<String> listener = RequestFuture.newFuture();
        return executeRequest(new BlockRequest(spec, listener));
    }
}
