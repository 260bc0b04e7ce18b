package com.bytedance.bdtracker;

/**
 * 广告视图回调：a() 广告显示，b() 广告移除，c() 所在页面可见时返回 true（广告才恢复轮播）
 */
public interface xd {

    void a();

    void b();

    boolean c();
}
