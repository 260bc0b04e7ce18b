/*
 * Shows a WebViewController page under a title bar whose look and behaviour depend on the
 * web_refresh_flag extra. Flag 333 gives a dark purchase-records style with swipe-back off, and
 * 111 hides the right button. Pages opened without flag 2 or 333 reload every time the activity
 * resumes. The page can reprogram the right button through JSON messages in shouldOverride, which
 * store actionType and actionValue for onRightClick to run later. A main-looper WebHandler
 * registered with MessageCenter reloads or reopens member and user centre pages on incoming
 * messages, and onDestroy unregisters it. onActivityResult hands file-chooser picks back to the
 * web view.
 */
package com.ixneren.reader.ui.view;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.RelativeLayout;

import com.bytedance.bdtracker.LogUtil;
import com.ixneren.reader.ui.AnalyticsSupportedActivity;
import com.ixneren.reader.ui.IntentLauncher;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.widget.TitleBarView;
import com.ixneren.reader.util.JsonFieldReader;
import com.ixneren.reader.util.MessageCenter;
import com.ixneren.reader.util.UrlWhitelist;
import com.ixneren.reader.util.ViewHeightAdjuster;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;
import com.umeng.socialize.UMShareAPI;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class StartNewWebActivity extends AnalyticsSupportedActivity implements View.OnClickListener {
    private String url = null;
    private WebViewController webView;
    private TitleBarView titleBar;
    private RelativeLayout bottomView;
    /**
     * True for flags 2 and 333; onResume skips the reload for such pages.
     */
    private boolean autoRefresh = false;

    private WebHandler handler;
    private String actionType;
    private String actionValue;
    /**
     * Taken from the web_refresh_flag extra, defaulting to 2; the values 111 and 333 change the
     * title bar.
     */
    private int refreshFlag;
    /**
     * Keeps the URL as launched, before the $parmurl rewrite below changes url; WebHandler matches
     * its messages against it.
     */
    private String currentUrl;

    private int duibaFrom = 0;

    /**
     * Counts title-bar taps that each land within 800 ms of the previous one.
     */
    private int clickCount;
    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_webview);
        handler = new WebHandler(this);

        ViewHeightAdjuster.attach(findViewById(android.R.id.content));

        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            currentUrl = url;
            refreshFlag = getIntent().getIntExtra("web_refresh_flag", 2);
            // A missing extra defaults to 2, so a plain launch also skips the reload on resume.
            autoRefresh = (refreshFlag == 2) ||
                    (refreshFlag == 333);
            LogUtil.d(this, "startNewWebActivity load url:" + url);
        }

        initViews();
        initSuspension();

        // Registering lets MessageCenter messages reach WebHandler; onDestroy removes it again.
        MessageCenter.addHandler(handler);
    }

    @Override
    protected boolean isCanSwipeBack() {
        // Reads the intent directly instead of the refreshFlag field; swipe-back is off only for
        // flag 333.
        int refreshFlag = getIntent().getIntExtra("web_refresh_flag", 2);
        return refreshFlag != 333;
    }

    private void initViews() {
        webView = findViewById(R.id.web_view);
        titleBar = findViewById(R.id.title_bar_view);
        titleBar.setLeftDrawable(R.drawable.icon_back);
        titleBar.setRightDrawable(R.drawable.icon_home);
        titleBar.setOnClickListener(this);


        // Flag 333 restyles the bar dark with white text and a fixed title, and hides the home
        // button.
        if (refreshFlag == 333) {
            titleBar.setBackgroundColor(Color.parseColor("#FF373637"));
            titleBar.setLeftDrawable(R.drawable.return_bg_white);
            titleBar.setTitleColor(getResources().getColor(R.color.white));
            titleBar.getmTitleView().getPaint().setFakeBoldText(true);
            titleBar.setTitleWithColor("购买记录", R.color.white);
            titleBar.setRightVisibility(View.GONE);
        } else if (refreshFlag == 111) {
            titleBar.setRightVisibility(View.GONE);
        }

        titleBar.setOnTitleBarClickListener(new TitleBarView.TitleBarClickListener() {

            @Override
            public void onRightClick(int which) {
                // In the 333 style only button 0 acts, opening purchase records in a new instance
                // with flag 111; any action set by the page is ignored.
                if (refreshFlag == 333) {
                    if (which == 0) {
                        trackEvent("2518", "1-1", "");
                        Intent intent = new Intent(StartNewWebActivity.this, StartNewWebActivity.class);
                        intent.putExtra("url", UrlManager.getVipPurchaseRecords());
                        intent.putExtra("web_refresh_flag", 111);
                        startActivity(intent);
                    }
                    return;
                }
                if (which == 0) {
                    // With no action set by the page, the right button opens the first main tab.
                    if (TextUtils.isEmpty(actionType) || TextUtils.isEmpty(actionValue)) {
                        IntentLauncher.openFrameTab1(StartNewWebActivity.this);
                        return;
                    }

                    DeviceInfo2.hideKeyboard(StartNewWebActivity.this, getCurrentFocus());
                    // "js" runs actionValue as a javascript: URL inside the page and "url" loads
                    // it; any other type only hides the keyboard.
                    if ("js".equals(actionType)) {
                        webView.loadUrl("javascript:" + actionValue);
                    } else if ("url".equals(actionType)) {
                        webView.loadUrl(actionValue);
                    }
                }
            }

            @Override
            public void onLeftClick() {
                StartNewWebActivity.this.onBackPressed();
            }
        });

        duibaFrom = getIntent().getIntExtra("duiba_from", 0);
        // A value of 0 means the duiba_from extra was absent, so the web view keeps its own
        // setting.
        if (duibaFrom != 0)
            webView.setDuibaFrom(duibaFrom);
        webView.setWebViewCallback(new WebViewEventAdapter() {
            @Override
            public void onUrl(String webTitle) {
                if (refreshFlag == 333) {
                    titleBar.setRightVisibility(View.GONE);
                }
                // Titles containing "cx" are skipped, which leaves the previous title showing.
                if (!TextUtils.isEmpty(webTitle) && !webTitle.contains("cx")) {
                    // These page titles are shown as a blank title.
                    if ("绑定手机号码".equals(webTitle) || "修改密码".equals(webTitle)
                            || "找回密码".equals(webTitle) || "用户中心-登录".equals(webTitle) || ".".equals(webTitle)) {
                        titleBar.setTitle("");
                    } else if ("兑换记录".equals(webTitle)) {
                        titleBar.setTitle("我的奖品");
                    } else if ("会员中心".equals(webTitle)) {
                        // The member centre title brings the right button back, even in the 333
                        // style that hides it just above.
                        titleBar.setRightVisibility(View.VISIBLE);
                        titleBar.setTitle(webTitle);
                    } else
                        titleBar.setTitle(webTitle);
                }
            }

            @Override
            public boolean shouldOverride(String urlString) {
                boolean res = false;
                if (!TextUtils.isEmpty(urlString)) {
                    try {
                        // The string is parsed as a JSON message; text that is not JSON is logged
                        // and false is returned.
                        JSONObject json = new JSONObject(urlString);
                        String fun = JsonFieldReader.getString(json, "fun");
                        if ("setTitleBtn".equals(fun)) {
                            JSONObject data = JsonFieldReader.getJSONObject(json, "data");
                            String text = JsonFieldReader.getString(data, "text");
                            titleBar.setRightText(text);
                            actionType = JsonFieldReader.getString(data, "actionType");
                            actionValue = JsonFieldReader.getString(data, "actionValue");
                            // Only setTitleBtn reports the message as handled; recoverTitleBtn
                            // restores the home icon and clears the action but still returns
                            // false.
                            res = true;
                        } else if ("recoverTitleBtn".equals(fun)) {
                            titleBar.setRightDrawable(R.drawable.icon_home);
                            actionType = null;
                            actionValue = null;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return res;
            }

            @Override
            public void onPageFinished(String url) {
                // Swipe-back is turned on when UrlWhitelist.isUntrustedUrl is true for the
                // finished URL, and off otherwise.
                if (UrlWhitelist.isUntrustedUrl(url)) {
                    setSwipeBackEnable(true);
                } else {
                    setSwipeBackEnable(false);
                }
            }

            @Override
            public void onBack() {
                // Shows a success toast, then closes this page.
                ToastUtils.showLong("绑定成功");
                StartNewWebActivity.this.finish();
            }
        });

        if (!TextUtils.isEmpty(url)) {
            // The $parmurl marker is removed, and UrlManager.getUrlForMoreParams rewrites what
            // remains.
            if (url.contains("$parmurl")) {
                url = url.replace("$parmurl", "");
                url = UrlManager.getUrlForMoreParams(url);
            }
            LogUtil.log(this, "reloadWeb:  urlString = " + url);
            webView.loadUrl(url);
        }
        bottomView = findViewById(R.id.bottom_view);
    }

    private void showIntegralButtons() {
        // Only the score page gets the two buttons; the id check stops a second copy from being
        // added on each resume.
        if (!TextUtils.isEmpty(url) && url.contains("cx/userscore/myscore")) {
            if (bottomView.findViewById(R.id.get_integral) != null) {
                return;
            }
            View integralButtons = LayoutInflater.from(this).inflate(R.layout.get_integral_and_change_gift, null);
            bottomView.setVisibility(View.VISIBLE);
            bottomView.addView(integralButtons, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT));
            integralButtons.findViewById(R.id.get_integral).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackEvent("2020", "1-1", "");
                    IntentLauncher.openTaskCenter(StartNewWebActivity.this, null);
                }
            });
            integralButtons.findViewById(R.id.change_gift).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackEvent("2020", "1-2", "");
                    IntentLauncher.openIntegralShop(StartNewWebActivity.this);
                }
            });
        }
    }

    public void postLoadUrl(String url) {
        if (webView != null) {
            webView.postLoadUrl(url);
        }
    }

    public void refreshWeb() {
        if (webView != null) {
            webView.reloadPage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Pages opened with a flag other than 2 or 333 reload every time the activity returns to
        // the front.
        if (!TextUtils.isEmpty(url) && !autoRefresh) {
            refreshWeb();
        }
        showIntegralButtons();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.title_bar_view) {
            return;
        }

        // Ten quick taps on the title bar cycle through the live stream hosts
        if (clickCount == 10) {
            if (UrlManager.getLiveUrl().equals("http://stream-one.example")) {
                UrlManager.setLiveUrl("http://stream-two.example");
                ToastUtils.showLong("当前:http://stream-two.example");
            } else if (UrlManager.getLiveUrl().equals("http://stream-three.example")) {
                UrlManager.setLiveUrl("http://stream-one.example");
                ToastUtils.showLong("当前:http://stream-one.example");
            } else if (UrlManager.getLiveUrl().equals("http://stream-two.example")) {
                UrlManager.setLiveUrl("http://stream-three.example");
                ToastUtils.showLong("当前:http://stream-three.example");
            }
            clickCount = 0;
        }
        // A gap of 800 ms or more starts the count over.
        if (System.currentTimeMillis() - lastClickTime < 800) {
            clickCount++;
        } else {
            clickCount = 0;
        }
        lastClickTime = System.currentTimeMillis();

    }

    @Override
    public void onBackPressed() {
        try {
            // On these titles, back closes the activity without stepping back through web history.
            if ("会员中心".equals(titleBar.getTitle()) || "积分记录".equals(titleBar.getTitle()) || "个人资料".equals(titleBar.getTitle()) || "获赠记录".equals(titleBar.getTitle())) {
                super.onBackPressed();
            } else {
                boolean again = true;
                if (webView != null && webView.getVisibility() == View.VISIBLE) {
                    // goBack reports whether the web view stepped back; if it did not, or the view
                    // is hidden or missing, the activity handles back itself.
                    again = !webView.goBack();
                }
                if (again) {
                    super.onBackPressed();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSwipeBackEnabled(boolean enabled) {
        if (null != getSwipeBackLayout()) {
            getSwipeBackLayout().setEnableGesture(enabled);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //使用安卓系统选择图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // File-chooser results arrive with request 100 on newer systems and request 2 on older
            // ones; the callback is cleared after it answers, so it is answered only once.
            if (requestCode == 100) {
                if (null == webView.uploadMessageArray) return;
                Uri[] results = null;
                results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                webView.uploadMessageArray.onReceiveValue(results);
                webView.uploadMessageArray = null;
            }

        } else {
            if (requestCode == 2) {
                if (null == webView.uploadMessage) return;
                // A cancelled or empty pick sends null to the page.
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                webView.uploadMessage.onReceiveValue(result);
                webView.uploadMessage = null;
            }
        }
        String title = "个人资料";
        if (title.equals(titleBar.getTitle())) {
            // On the profile page, a successful result for request 0x101 reloads the page.
            if (requestCode == 0x101 && resultCode == RESULT_OK) {
                webView.reloadPage();
            }
        }
        // Every result, whatever its request code, is also passed to UMShareAPI.
        UMShareAPI.get(StartNewWebActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            MessageCenter.removeHandler(handler);
            // Drops queued messages so none of them runs after destruction; setting handler to
            // null keeps this cleanup from running twice.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Holds the activity weakly so queued messages do not keep it alive; messages that arrive
     * after it is collected are ignored.
     */
    private static class WebHandler extends Handler {
        private WeakReference<StartNewWebActivity> activityRef;

        public WebHandler(StartNewWebActivity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            StartNewWebActivity activity = null == activityRef ? null : activityRef.get();
            if (null != activity) {
                switch (msg.what) {
                    // 1314 reloads the page only when the launch URL is a member centre URL.
                    case 1314:
                        if (!TextUtils.isEmpty(activity.currentUrl) && activity.currentUrl.contains("memberCenter")) {
                            activity.webView.postReload();
                        }
                        break;
                    // 1554 and 1555 reopen a member or user centre page with uid set to the
                    // current user id, then finish this instance. Member centre reopens in the 333
                    // style and user centre with the default flag.
                    case 1554:
                    case 1555:
                        if (!TextUtils.isEmpty(activity.currentUrl)) {
                            if (activity.currentUrl.contains("memberCenter")) {
                                String newUrl = activity.replaceUrlParam(activity.currentUrl, "uid", "" + GlobalApp.getInstance().getMyUserId());
                                Intent intent = new Intent(activity, StartNewWebActivity.class);
                                intent.putExtra("url", newUrl);
                                intent.putExtra("web_refresh_flag", 333);
                                activity.startActivity(intent);
                                activity.finish();
                            } else if (activity.currentUrl.contains("userCenter")) {
                                String newUrl = activity.replaceUrlParam(activity.currentUrl, "uid", "" + GlobalApp.getInstance().getMyUserId());
                                Intent intent = new Intent(activity, StartNewWebActivity.class);
                                intent.putExtra("url", newUrl);
                                activity.startActivity(intent);
                                activity.finish();
                            }
                        }
                        break;
                }
            }

        }
    }

    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Unlike the first load in initViews, URLs here pass through UrlManager.getCommonUrl
            // before loading.
            url = UrlManager.getCommonUrl(url);
            webView.loadUrl(url);
        }
    }

    @Override
    public String getPageId() {
        return null;
    }

    public void reloadWebView() {
        if (null != webView) {
            webView.postReload();
        }
    }

    private void trackEvent(String logId, String eventId, String func) {
        // logEvent takes its arguments in a different order, with func first.
        LogService.getInstance().logEvent(func, logId, eventId);
    }

    // 替换URL 中的指定参数
    public String replaceUrlParam(String url, String param, String value) {

        // Replaces every param=value pair with the new value; for example, "a?uid=5&x=1" with uid
        // and 9 gives "a?uid=9&x=1". param is used inside the regex as given, an absent param
        // leaves the URL unchanged, and an empty value returns it untouched.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(value)) {
            Pattern pattern = Pattern.compile("(" + param + "=[^&]*)");
            Matcher matcher = pattern.matcher(url);
            return matcher.replaceAll(param + "=" + value);
        } else {
            return url;
        }
    }
}
