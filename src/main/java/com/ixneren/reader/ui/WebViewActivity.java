/*
 * Shows a web page whose address comes from the "url" extra, using the page's title as the screen
 * title. It exposes a share button only when the page sends a share configuration with isShow
 * true, and the share screen's result code 200 triggers a JavaScript completion callback. Back
 * presses first step through web history; when the screen was opened from a push, leaving it
 * restarts FrameActivity with the task cleared above it.
 */
package com.ixneren.reader.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.bdtracker.LogUtil;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.ui.view.WebViewController;
import com.ixneren.reader.ui.view.WebViewEventAdapter;
import com.ixneren.reader.ui.view.widget.TitleBarView;
import com.ixneren.readerapi.network.UrlManager;
import com.mianfeia.book.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示web
 */
public class WebViewActivity extends AnalyticsSupportedActivity implements View.OnClickListener{

    private WebViewController mWebView;
    private String url = null;
    /**
     * Set from the "frompush" extra; when true, every exit path first launches FrameActivity so
     * the user does not leave the app.
     */
    private boolean fromPush = false;

    //分享
    private TitleBarView titleBar;
    /**
     * Share payload built from the page's config plus adId; used only while shareEnabled is true.
     */
    private ContentValues shareContent;
    private boolean shareEnabled = false;
    private int adId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_webview);
        this.url = getIntent().getStringExtra("url");
        // Missing extras default to ad id 0 and not-from-push.
        this.adId = getIntent().getIntExtra("ad_adid", 0);
        this.fromPush = getIntent().getBooleanExtra("frompush", false);
        init();
    }

    @Override
    public String getPageId() {
        return null;
    }



    private void init() {
        mWebView = (WebViewController) findViewById(R.id.web_view);
        // The callback is registered before titleBar is assigned; the callbacks use titleBar, and
        // the page only starts loading at the end of init, after it is set.
        this.mWebView.setWebViewCallback(new WebViewEventAdapter() {

            @Override
            public void onUrl(String title) {
                if (!TextUtils.isEmpty(title)) {
                    titleBar.setTitle(title);
                }
            }

            @Override
            public void onBack() {
                if(fromPush){
                    Intent intent = new Intent(WebViewActivity.this, FrameActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                finish();
            }

            @Override
            public void onShareConfig(String args) {
                if (!TextUtils.isEmpty(args)) {
                    try {
                        JSONObject jsonObject = new JSONObject(args);
                        if(jsonObject.optBoolean("isShow")) {
                            shareContent = new ContentValues();
                            shareContent.put("share_title", jsonObject.optString("share_title"));
                            shareContent.put("share_desc", jsonObject.optString("share_desc"));
                            shareContent.put("share_contenturl", jsonObject.optString("share_contenturl"));
                            shareContent.put("share_targeturl", jsonObject.optString("share_targeturl"));
                            shareContent.put("share_id", adId);
                            shareEnabled = true;
                            titleBar.setRightDrawable(R.drawable.icon_share);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    shareEnabled = false;
                    titleBar.setRightDrawable(R.drawable.webview_finish);
                }
            }
        });

        this.titleBar = findViewById(R.id.title_bar_view);
        titleBar.setLeftDrawable(R.drawable.icon_back);
        titleBar.setRightDrawable(R.drawable.webview_finish);
        titleBar.setOnTitleBarClickListener(new TitleBarView.TitleBarClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onRightClick(int rightDrawableId) {
                // The right button shares when a payload exists and otherwise closes the screen;
                // share results come back to onActivityResult with request code 100.
                if(shareEnabled && shareContent != null) {
                    LogService.getInstance().logEvent(String.valueOf(adId), "5100", "1-2");
                    Intent it = new Intent(new Intent(WebViewActivity.this, SocialShareActivity.class));
                    it.putExtra("share", "h5Web");
                    it.putExtra("content_value", shareContent);
                    startActivityForResult(it, 100);
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                }else {
                    finish();
                }
            }
        });

        this.loadUrl();
    }


    private void loadUrl() {
        // A "$parmurl" marker anywhere in the URL is removed and the remainder passed through
        // getUrlForMoreParams; the rewritten URL replaces the field. A null or empty URL loads
        // nothing.
        if (!TextUtils.isEmpty(this.url)) {
            if(url.contains("$parmurl")){
                String urlTemp = url.replace("$parmurl","");
                url = UrlManager.getUrlForMoreParams(urlTemp);

            }
            LogUtil.v(this, "reloadWeb:  urlString = "+ url);
            this.mWebView.loadUrl(this.url);
        }
    }

    @Override
    public void onBackPressed() {
        // If the web view is visible and can go back in its history, that consumes the press;
        // otherwise the activity closes, restarting FrameActivity when opened from a push. Any
        // exception is caught and printed.
        boolean isBack = false;
        try {
            if (mWebView != null && mWebView.getVisibility() == View.VISIBLE) {
                isBack = mWebView.goBack();
            }
            if (!isBack) {
                super.onBackPressed();
                if (fromPush) {
                    Intent intent = new Intent(this, FrameActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 200 from the share screen tells the page that sharing finished by
        // running its jsShareComplete_callback function.
        if(resultCode == 200){
            mWebView.postLoadUrl("javascript:jsShareComplete_callback()");
        }
    }
}
