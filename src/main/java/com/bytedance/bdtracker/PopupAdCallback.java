package com.bytedance.bdtracker;

/**
 * 弹窗广告回调：onShown() 弹窗显示后，onClosed() 弹窗关闭时
 */
public interface PopupAdCallback {

    void onShown();

    void onClosed();
}
