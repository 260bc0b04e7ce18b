/*
 * Mutable holder for the request parameters that every ad container type shares, while subclasses
 * add their own sizes. The fields start null and no setter checks its input, so a getter returns
 * null for anything that was never set.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * 广告请求参数容器的基类：所在界面、外层布局、广告布局与广告位代码
 */
public class AdContainerBase {

    private Activity activity;
    private RelativeLayout rootLayout;
    private RelativeLayout adLayout;
    private String codeId;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setRootLayout(RelativeLayout rootLayout) {
        this.rootLayout = rootLayout;
    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    public void setAdLayout(RelativeLayout adLayout) {
        this.adLayout = adLayout;
    }

    public RelativeLayout getAdLayout() {
        return adLayout;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public String getCodeId() {
        return codeId;
    }
}
