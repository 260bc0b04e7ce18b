package com.bytedance.bdtracker;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mobad.feeds.BaiduNative;

/**
 * 百度广告动作的基类：保存当前的百度原生广告请求 a，销毁时一并销毁
 */
public abstract class q extends AdViewBase {

    protected BaiduNative a;

    public q(Activity activity, String advId, RelativeLayout mainLayout, RelativeLayout imageLayout, ImageView closedLayout) {
        super(activity, advId, mainLayout, imageLayout, closedLayout);
    }

    @Override
    public void onDestory() {
        if (a != null) {
            a.destroy();
            a = null;
        }
        super.onDestory();
    }
}
