package com.bytedance.bdtracker;

/**
 * 视图与Presenter层链接的规范接口。
 *
 * @param <T> MessageView的子类，用来标识不同的视图
 */
public interface ViewBridge<T extends MessageView> {

    /**
     * 绑定View的方法
     *
     * @param view MessageView的子类
     */
    void attachView(T view);

    /**
     * 解除绑定的方法
     */
    void detachView();

    /**
     * 获取绑定的视图对象
     *
     * @return 泛型对象T
     */
    T getView();

}
