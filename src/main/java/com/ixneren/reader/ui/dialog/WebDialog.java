/*
 * Shows a web page in a dialog whose height is a fraction of the screen's second dimension, and
 * closes when the page's script calls the close-dialog function.
 */
package com.ixneren.reader.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;

import com.ixneren.reader.ui.view.BaseDialog;
import com.ixneren.reader.ui.view.WebViewController;
import com.ixneren.reader.ui.view.WebViewEventAdapter;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;

/**
 * ClassName : WebDialog
 * Description H5弹窗
 */

public class WebDialog extends BaseDialog {

    public static WebDialog newInstance(String url, double height) {
        WebDialog dialog = new WebDialog();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        dialog.setArguments(bundle);
        // A height fraction of zero or less keeps the 0.328 default from the constructor; e.g. 0.5
        // on a 1920 value gives 960.
        if(height > 0){
            dialog.setDialogHeight((int) (DeviceInfo2.getScreenSize().second * height));
        }
        return dialog;
    }

    public WebDialog() {
        super();
        // Default height, about a third of the screen's second dimension, applied before
        // newInstance may override it.
        setDialogHeight((int) (DeviceInfo2.getScreenSize().second * 0.328));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_bottom_webview;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        WebViewController webView = findView(R.id.web_view);
        webView.setWebViewCallback(new WebViewEventAdapter() {
            @Override
            public boolean onJsCall(WebViewController.JsFun fun, String params) {
                // Only the close-dialog call is handled here; returning false reports every other
                // call as unhandled.
                if ((WebViewController.JsFun.CLOSE_DIALOG).equals(fun)) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        webView.setDisablePullRefresh(true);
        webView.hideProgressBar();
        // An empty or missing URL leaves the view blank.
        String url = savedInstanceState.getString("url");

        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

}
