package com.bytedance.bdtracker;

/**
 * 弹窗广告回调：a() 弹窗显示后，b() 弹窗关闭时
 */
public interface xc {

    void a();

    void b();
}
