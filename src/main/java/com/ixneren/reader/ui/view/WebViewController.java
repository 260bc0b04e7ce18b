/*
 * A pull-to-refresh container that inflates a WebView, a progress bar and an error view, and
 * routes the page's navigation, dialogs, file picking and downloads to native code. The
 * WebViewClient sends app-specific URLs to native screens and non-http schemes to outside
 * activities; every finished page stops the refresh spinner and may be recorded in a private URL
 * history, which goBack prefers over the WebView's own back list while it is enabled. Progress is
 * animated by a runnable on a main-looper handler, capped by the real progress the chrome client
 * reports. Events reach the host through one WebViewEventAdapter. onDetachedFromWindow destroys
 * the WebView and nulls webView, handler and activity, and many public methods check for these
 * nulls and return early.
 */
package com.ixneren.reader.ui.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.bytedance.bdtracker.LogUtil;
import com.ixneren.ads.AdvertisementService;
import com.ixneren.ads.utils.AdUtils;
import com.ixneren.reader.ui.IntentLauncher;
import com.ixneren.reader.ui.util.H5Android;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.util.EventReporter;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The controller is itself the refresh listener, so a pull gesture calls onRefresh below.
 */
public class WebViewController extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {
    private static final String LOG_TAG = "WebViewController";

    // 一级cache目录
    private static final String WEB_CACHE_DIR = "/webcache";
    /**
     * Set once in init from the inflated layout and nulled in onDetachedFromWindow; the posted
     * runnables check it again because detach can happen between posting and running.
     */
    private WebView webView;
    private ProgressBar progressBar;
    private EmptyView emptyView;
    private Activity activity;
    private UrlHistory urlHistory;
    /**
     * Size of the WebView back-forward list at the previous page finish; addUrlToHistory records a
     * URL only when the list has grown past it.
     */
    private int lastStackSize = 0;
    /**
     * Set by onReceivedError and cleared in onPageStarted only while the device is online; while
     * set, page titles are not passed to the adapter.
     */
    private boolean pageError;

    private boolean progressEnabled = true;
    /**
     * Latest real progress from onProgressChanged; progressRunnable will not push the bar past 80
     * beyond this value.
     */
    private int progressLimit;
    /**
     * Zero means no event is logged; any other value is logged as the first argument when a
     * matching page finishes.
     */
    private int duibaFrom = 0;
    // JS 回调
    private H5Android jsBridge;
    /**
     * Single-URI callback stored by the openFileChooser overloads; this class only assigns it.
     */
    public ValueCallback<Uri> uploadMessage;
    /**
     * Multi-URI callback stored by onShowFileChooser; a pending one is answered with null before
     * it is replaced.
     */
    public ValueCallback<Uri[]> uploadMessageArray;
    /**
     * Request code used for the chooser launched by onShowFileChooser; the picked result returns
     * to the activity with this code.
     */
    public static final int FILE_CHOOSER_REQUEST_CODE = 100;

    private WebViewEventAdapter webViewCallback;
    /**
     * Request code used by the openFileChooser overloads, kept apart from
     * FILE_CHOOSER_REQUEST_CODE.
     */
    public static final int IMAGE_REQUEST_CODE = 0x2;

    /**
     * Main-looper handler that runs the progress animation and posted UI work; nulled on detach,
     * so loadHtmlData, setProgressBar and setDisablePullRefresh return early once it is null.
     */
    public Handler handler;

    public void setDuibaFrom(int from) {
        duibaFrom = from;
    }

    private WebViewClient webViewClient = new WebViewClient() {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }

            // The checks run in order and the first match wins: URLs that IntentLauncher
            // recognises open native screens and the WebView never loads them.
            if (IntentLauncher.openBookDetailFromUrl(activity, url)) {
                return true;
            }

            if (UrlManager.isMyVipUrl(url)) {
                IntentLauncher.openVipCenterAd(activity);
                return true;
            }

            // The adapter's onPageFinished fires here, before the page loads, for every URL that
            // reaches this point.
            if (webViewCallback != null) {
                webViewCallback.onPageFinished(url);
            }
            // URLs with this prefix go to the default implementation ahead of the hit-test and
            // scheme checks.
            if (url.startsWith("https://xui.ptlogin2.qq.com")) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            WebView.HitTestResult hitTestResult = view.getHitTestResult();

            // When the WebView reports no hit-test result, the URL is loaded here directly and the
            // event is consumed.
            if (!TextUtils.isEmpty(url) && hitTestResult == null) {
                view.loadUrl(url);
                return true;
            }

            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            // Any scheme other than http or https counts as external, for example "tel:123" gives
            // scheme "tel"; a URL without a scheme gives null, which also counts as external.
            boolean invalidUrl = !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme);
            if (!invalidUrl) {
                return super.shouldOverrideUrlLoading(view, url);
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);

                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Offline, the error flag stays set, so titles from a page started without a network
            // are still withheld.
            if (DeviceInfo2.isOnline()) {
                pageError = false;
            }
            super.onPageStarted(view, url, favicon);
        }

        public void onPageFinished(WebView view, String url) {
            // The URL must contain both substrings; the event is logged only when setDuibaFrom
            // gave a non-zero value.
            if (!TextUtils.isEmpty(url) && url.contains("duiba") && url.contains("id=248")) {
                if (duibaFrom != 0) {
                    LogService.getInstance().logEvent("" + duibaFrom, "2043", "2-1");
                }
            }
            // After detach webView is null and the finish is ignored, so nothing touches the
            // released views.
            if (null != webView) {
                String webTitle = view.getTitle();
                if (!TextUtils.isEmpty(webTitle) && webViewCallback != null && !pageError) {
                    webViewCallback.onUrl(webTitle);
                }
                // Each finished load ends the pull-to-refresh spinner started by onRefresh, then
                // records the URL for goBack.
                stopRefreshing();
                // 添加浏览历史记录
                addUrlToHistory(url);
                super.onPageFinished(view, url);
            }
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The flag set here keeps onReceivedTitle and onPageFinished from reporting the error
            // page's title.
            pageError = true;
            // The error view shows NET_ERR when a network exists and NO_NET when none does;
            // tapping either reloads via the listener set in init.
            if (DeviceInfo2.isOnline()) {
                emptyView.show(EmptyView.EmptyViewType.NET_ERR);
            } else {
                emptyView.show(EmptyView.EmptyViewType.NO_NET);
            }

            // 加载空页面
            webView.loadUrl("javascript:document.body.innerHTML=' '");

            if (webViewCallback != null) {
                // A single space goes to the adapter as the title, replacing the title of the
                // failed page.
                webViewCallback.onUrl(" ");
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every certificate error cancels the load; no page with such an error is shown.
            if (handler != null) {
                handler.cancel();
            }
        }
    };

    private void hideErrorView() {
        emptyView.setVisibility(GONE);
    }

    private WebChromeClient webChromeClient = new WebChromeClient() {
        public void onProgressChanged(WebView view, int newProgress) {
            // When disabled by setProgressEnabled, the bar is not driven but the default handling
            // still runs.
            if (progressEnabled) {
                setProgressBar(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Titles arrive before or after onPageFinished, so both places forward them under the
            // same no-error check.
            if (!pageError && !TextUtils.isEmpty(title) && webViewCallback != null) {
                webViewCallback.onUrl(title);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // The page's script waits until the result is confirmed; the dialog is not cancelable,
            // so OK is the only way out, and returning true tells the WebView the alert was
            // handled.
            AlertDialog.Builder b = new AlertDialog.Builder(activity);
            b.setTitle("Alert");
            b.setMessage(message);
            b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            b.setCancelable(false);
            b.create().show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // OK confirms and Cancel cancels the JsResult, which the page sees as true or false
            // from confirm().
            AlertDialog.Builder b = new AlertDialog.Builder(activity);
            b.setTitle("Confirm");
            b.setMessage(message);
            b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            b.setNegativeButton(android.R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    });
            b.create().show();
            return true;
        }

        // 旧版WebView的文件选择回调
        protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            // Older WebViews call these openFileChooser overloads by name; each stores the
            // callback and opens an image picker under IMAGE_REQUEST_CODE.
            uploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            activity.startActivityForResult(Intent.createChooser(i, "File Browser"), IMAGE_REQUEST_CODE);
        }

        //For Android 5.0+
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {


            // The WebView expects every file callback to get a value; a still-pending one gets
            // null, meaning cancelled, before the new one takes its place.
            if (uploadMessageArray != null) {
                uploadMessageArray.onReceiveValue(null);
                uploadMessageArray = null;
            }

            uploadMessageArray = filePathCallback;

            // The intent is built from the page's file input, such as its accepted types.
            Intent intent = fileChooserParams.createIntent();
            try {
                activity.startActivityForResult(intent, FILE_CHOOSER_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                // If no app can pick files, the callback is dropped and false tells the WebView
                // the chooser was not shown.
                uploadMessageArray = null;
                ToastUtils.showLong("Cannot Open File Chooser");
                return false;
            }
            return true;
        }

        // Same as the two-argument overload; the capture hint is ignored and only images are
        // offered.
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            uploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            activity.startActivityForResult(Intent.createChooser(i, "File Browser"), IMAGE_REQUEST_CODE);
        }

        // Overload for the oldest WebViews, which pass no accept type; it also offers only images.
        protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
            uploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            activity.startActivityForResult(Intent.createChooser(i, "File Chooser"), IMAGE_REQUEST_CODE);
        }
    };

    /**
     * The context must be an Activity or a ContextThemeWrapper around one; otherwise the final
     * cast throws ClassCastException.
     */
    private void init(Context context) {
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else if (context instanceof ContextThemeWrapper) {
            Context baseContext = ((ContextThemeWrapper) context).getBaseContext();
            if (baseContext instanceof Activity) {
                activity = (Activity) baseContext;
            }
        }
        if (activity == null) {
            activity = (Activity) context;
        }
        urlHistory = new UrlHistory();

        // Inflating with this as parent attaches the children, so the findViewById calls below can
        // find them; setupWebView needs webView and the handler set first.
        LayoutInflater.from(context).inflate(R.layout.webview_layout, this, true);
        // 设置下拉刷新监听器
        setOnRefreshListener(this);

        handler = new Handler(Looper.getMainLooper());
        progressBar = (ProgressBar) findViewById(R.id.webview_progress);
        emptyView = (EmptyView) findViewById(R.id.error_view);
        emptyView.setVisibility(GONE);
        // Only the two network error types trigger a reload; any other type is ignored.
        emptyView.setOnClickListener(new EmptyView.EmptyViewClickListener() {
            @Override
            public void onEmptyViewClick(EmptyView.EmptyViewType type) {
                switch (type) {
                    case NET_ERR:
                    case NO_NET:
                        // 刷新页面
                        hideErrorView();
                        reloadPage();
                        break;
                }
            }
        });
        webView = (WebView) findViewById(R.id.inner_web_view);
        setupWebView();

        requestLayout();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setupWebView() {
        // Long presses are consumed except on editable text, so text fields keep their own
        // long-press handling and other content does not.
        webView.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (webView != null) {
                    WebView.HitTestResult hr = webView.getHitTestResult();
                    if (hr != null && hr.getType() == WebView.HitTestResult.EDIT_TEXT_TYPE) {
                        return false;
                    }
                }
                return true;
            }
        });
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(false);

        try {
            // A failure to enable JavaScript is printed and setup carries on without it.
            settings.setJavaScriptEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setSavePassword(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // 一级缓存设置
        // 设置数据库路径
        String cacheDirPath = activity.getFilesDir().getAbsolutePath() + WEB_CACHE_DIR;
        settings.setDatabasePath(cacheDirPath);
        settings.setAppCachePath(cacheDirPath);
        settings.setAppCacheEnabled(true);


        // setMixedContentMode exists only from API 21, so older devices keep their defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.setDownloadListener(downloadListener);

        EventReporter.getInstance().trackWebView(webView);

        // 发现HTML内容跟Js通信的对象
        jsBridge = new H5Android(activity, this);
        // Page scripts reach the bridge as the global object "stub"; the bridge receives this
        // controller and is destroyed and unregistered on detach.
        webView.addJavascriptInterface(jsBridge, "stub");
    }

    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            // Every download is passed as a URL to AdvertisementService under the extra
            // "Down_App_Action"; user agent, disposition, MIME type and length are ignored.
            try {
                Intent service = new Intent(activity, AdvertisementService.class);
                service.putExtra("Down_App_Action", url);
                activity.startService(service);
                ToastUtils.showLong(R.string.txt_app_downing);
                if (webViewCallback != null) {
                    webViewCallback.onEvent();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run adds 10 and reposts itself after 300 ms. From 20 with progressLimit 30 the
            // bar climbs to 80, then 90 exceeds both 80 and 30, so the run returns without
            // reposting until a new setProgressBar call. With limit 100 it reaches 100, and the
            // next run hides the bar and resets it to 20 for the next load.
            if (progressBar.getVisibility() != View.VISIBLE)
                progressBar.setVisibility(View.VISIBLE);
            int progress = progressBar.getProgress();
            if (progress == 100) {
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(20);
                handler.removeCallbacks(progressRunnable);
            } else {
                // progress大于80且大于progressLimit时，不再推进进度
                progress += 10;
                if (progress > 80 && progress > progressLimit) {
                    return;
                }
                progressBar.setProgress(progress);
                handler.postDelayed(progressRunnable, 300);
            }
        }
    };

    /**
     * All three constructors share init, which needs the context to resolve to an Activity.
     */
    public WebViewController(Context context) {
        super(context);
        init(context);
    }

    public WebViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * defStyleAttr is not passed on; SwipeRefreshLayout has only the context and attribute
     * constructors.
     */
    public WebViewController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        init(context);
    }

    public void setProgressEnabled(boolean enable) {
        progressEnabled = enable;
    }

    /**
     * URLs matching this are never recorded in the private history, so goBack cannot return to
     * them.
     */
    private boolean isPaySuccessUrl(String url) {
        return url.contains("pay!success.xhtml");
    }

    /**
     * Unlike postReload, this has no null check, so it needs a webView that has not been released
     * by detach.
     */
    public void reloadPage() {
        hideErrorView();
        webView.reload();
    }

    /**
     * Loading is deferred through postLoadUrl, so an empty URL is ignored and the call may come
     * from any thread.
     */
    public void loadUrl(String url) {
        postLoadUrl(url);
    }

    @Override
    public void onRefresh() {
        hideErrorView();
        if (!TextUtils.isEmpty(getUrl())) {
            String position = null;
            // Position codes are chosen by path, for example a URL containing "/cx/phindex" logs
            // "1-4"; other URLs reload without logging.
            if (getUrl().contains("/cx/index")) {
                position = "1-2";
            } else if (getUrl().contains("/pages/flindex.jsp")) {
                position = "1-3";
            } else if (getUrl().contains("/cx/phindex")) {
                position = "1-4";
            }
            if (position != null) {
                LogService.getInstance().logEvent("2012", position);
            }
            postReload();
        } else {
            // With no current URL there is nothing to reload, so the spinner is stopped at once
            // instead of waiting for onPageFinished.
            setRefreshing(false);
        }
    }

    public void loadHtmlData(final String html) {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    hideErrorView();
                    // A null html loads as an empty page; the adapter then gets the html text
                    // itself where other loads pass a URL.
                    webView.loadData((html == null) ? "" : html, "text/html", "UTF-8");
                    if (webViewCallback != null) {
                        webViewCallback.onPageFinished(html);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setProgressBar(int newProgress) {
        if (webView == null || handler == null) {
            return;
        }
        // 记录当前实际进度，供progressRunnable判断可以使用的进度
        progressLimit = newProgress;
        handler.postDelayed(progressRunnable, 300);
    }

    public int getContentHeight() {
        if (webView != null) {
            // Content height is in CSS pixels, so it is scaled to view pixels; for example 1000 at
            // scale 2.0 gives 2000.
            return (int) (webView.getContentHeight() * webView.getScale());
        }

        return 0;
    }

    public void stopRefreshing() {
        setRefreshing(false);
    }

    public void postLoadUrl(final String url) {
        if (webView == null) {
            return;
        }
        // Posting to the WebView's queue runs the load on the UI thread, so callers on other
        // threads can use this.
        webView.post(new Runnable() {
            public void run() {
                // Checked again inside the runnable because detach may have nulled webView after
                // posting.
                if (webView != null && !TextUtils.isEmpty(url)) {
                    hideErrorView();
                    webView.loadUrl(url);
                    if (webViewCallback != null) {
                        webViewCallback.onPageFinished(url);
                    }
                }
            }
        });
    }

    public void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }
    }

    public void postReload() {
        if (webView != null) {
            // Goes through reloadPage, which also hides the error view; the inner check covers a
            // detach before the runnable runs.
            webView.post(new Runnable() {
                public void run() {
                    if (webView != null) {
                        reloadPage();
                    }
                }
            });
        }
    }

    public String getUrl() {
        return webView == null ? null : webView.getUrl();
    }

    public void stopPageLoading() {
        if (webView != null) {
            webView.stopLoading();
        }
    }

    public void requestParentDisallowIntercept(String type) {
        // "down" stops the parent from intercepting touches so the page receives them; "up" and
        // any other value hand interception back.
        if ("down".equals(type)) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if ("up".equals(type)) {
            getParent().requestDisallowInterceptTouchEvent(false);
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
    }

    public void clearBrowsingHistory() {
        try {
            // Only the WebView's own back list is cleared; the private URL history is left as is.
            webView.clearHistory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addUrlToHistory(String url) {
        try {
            WebBackForwardList webBackForwardList = webView.copyBackForwardList();

            // 每次加载不成功时候url相同，同一url只记录一次
            if (urlHistory != null) {
                if (urlHistory.isEnabled()) {
                    if (!TextUtils.isEmpty(url) && !isPaySuccessUrl(url)) {
                        // A push happens only when the back-forward list grew since the last
                        // finish; with lastStackSize 2, a new page making it 3 is recorded, while
                        // a reload leaving it at 3 is not.
                        if (webBackForwardList.getSize() > lastStackSize) {
                            LogUtil.i(LOG_TAG, "addStoreUrls url: " + url);
                            urlHistory.push(url);
                        }
                    }
                }
            }
            // Updated on every finish, including when the history is disabled, so the next
            // comparison starts from the current size.
            lastStackSize = webBackForwardList.getSize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 后退操作。
     *
     * @return boolean true 处理后退 false不处理后退
     */
    public boolean goBack() {
        // With a single entry left the method returns false and leaves back handling to the
        // caller.
        if (urlHistory != null && urlHistory.isEnabled()) {
            if (urlHistory.size() == 1) {
                return false;
            }
            String lastUrl = null;
            // Trailing entries equal to the newest are dropped, and the first different URL stays
            // in the list and is loaded. [A,B,C] removes C, stops at B, leaves [A,B] and loads B;
            // the reload then pushes B, which push ignores as a repeat.
            while (urlHistory.size() != 0) {
                int index = urlHistory.size() - 1;
                String url = urlHistory.getUrlAt(index);
                if (lastUrl != null && !url.equals(lastUrl)) {
                    lastUrl = url;
                    break;
                }
                urlHistory.removeUrlAt(index);
                lastUrl = url;
            }
            // An emptied history is disabled, so later calls fall through to the WebView's own
            // back list.
            if (urlHistory.size() == 0) {
                urlHistory.setEnabled(false);
            }

            if (!TextUtils.isEmpty(lastUrl)) {
                loadUrl(lastUrl);
                return true;
            }
        }

        if (webView.canGoBack()) {
            WebBackForwardList backItems = webView.copyBackForwardList();
            int currentIndex = backItems.getCurrentIndex();
            // 最少也要保留一张页面
            if (backItems != null && currentIndex > 0) {
                String lastUrl = null;
                int index = 0;
                // Walks back from the current item past entries with its URL. With [X,Y,Y] at
                // index 2 the loop stops at 0, and goBackOrForward(-2) shows X. If every entry
                // shares one URL, index ends at -1 and false is returned.
                for (index = currentIndex; index >= 0; index--) {
                    WebHistoryItem item = backItems.getItemAtIndex(index);
                    String url = item.getUrl();
                    if (lastUrl != null && !url.equals(lastUrl)) {
                        break;
                    }
                    lastUrl = url;
                }
                if (index < 0) {
                    return false;
                }
                hideErrorView();
                webView.goBackOrForward(index - currentIndex);

                if (webViewCallback != null) {
                    // Null is passed because the target URL is not known until the WebView has
                    // navigated.
                    webViewCallback.onPageFinished(null);
                }

                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public enum JumpedName
    {
        WEIXIN, SMS, UNKNOWN
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 移掉所有的回调
        if (handler != null) {
            // All pending runnables, including progressRunnable, are removed so none runs against
            // released views.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (jsBridge != null) {
            jsBridge.destroy();
            jsBridge = null;
        }

        if (webView != null) {
            // The WebView is removed from its parent before it is stopped and destroyed; the cast
            // expects it to still have a parent.
            ViewGroup vp = (ViewGroup) webView.getParent();
            vp.removeView(webView);
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.removeJavascriptInterface("stub");
            webView.clearFormData();
            webView.setTag(null);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        // Dropping these references, along with the refresh listener, keeps the detached
        // controller from holding the activity or the adapter.
        webViewCallback = null;
        activity = null;
        setOnRefreshListener(null);
        AdUtils.removeCachedObjects(this);
    }

    public void setDisablePullRefresh(final boolean disable) {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (disable) {
                        // Disabling the layout turns off the pull gesture; the change is posted so
                        // it runs on the main thread.
                        WebViewController.this.setEnabled(false);
                    } else {
                        WebViewController.this.setEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setWebViewCallback(WebViewEventAdapter callback) {
        this.webViewCallback = callback;
    }

    public boolean handleJsCall(JsFun fun, String info) {
        // Without an adapter every JavaScript call reports false, meaning it was not handled.
        return webViewCallback != null && webViewCallback.onJsCall(fun, info);
    }

    public boolean handleJsQuery(String url) {
        // Likewise false without an adapter, so the URL is not overridden.
        return webViewCallback != null && webViewCallback.shouldOverride(url);
    }

    public void handleJsEvent(String event) {
        if (webViewCallback != null) {
            webViewCallback.onShareConfig(event);
        }
    }

    public void notifyHostClosed() {
        // No null check, so an adapter must be set and the controller not yet detached.
        webViewCallback.onBack();
    }

    public enum JsFun
    {
        /**
         * Values passed to handleJsCall and on to the adapter's onJsCall.
         */
        CLOSE_DIALOG
    }

    /**
     * 后退使用的URL记录
     */
    class UrlHistory
    {

        /**
         * Created on the first push and nulled by clearUrls; size and getUrlAt treat null as
         * empty.
         */
        private List<String> urls;

        /**
         * Starts disabled, so goBack and addUrlToHistory ignore the history until setEnabled(true)
         * is called.
         */
        private boolean enabled = false;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enable) {
            this.enabled = enable;
        }

        public void push(String url) {
            if (urls == null) {
                urls = new ArrayList<>();
            }
            // 如果相同，不会添加
            String lastUrl = urls.isEmpty() ? null : urls.get(urls.size() - 1);
            // Only consecutive repeats are skipped: pushing A, A, B, A gives [A,B,A]. The url must
            // not be null, since equals is called on it.
            if (!url.equals(lastUrl)) {
                urls.add(url);
            }
        }

        public String getUrlAt(int index) {
            // A missing list or an index out of range gives null instead of throwing.
            return (urls == null || index < 0 || urls.size() <= index) ? null : urls.get(index);
        }

        public void removeUrlAt(int index) {
            // Invalid indexes are ignored, so goBack can remove entries without checking bounds
            // first.
            if (urls != null && index >= 0 && urls.size() > index) {
                urls.remove(index);
            }
        }

        public void clearUrls() {
            if (urls != null) {
                urls.clear();
                urls = null;
            }
        }

        public int size() {
            return urls == null ? 0 : urls.size();
        }

    }

}
