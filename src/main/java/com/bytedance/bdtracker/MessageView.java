/*
 * Extends the loading contract with message, content and empty-state callbacks a presenter can
 * drive.
 */
package com.bytedance.bdtracker;

/**
 * 视图层接口，通过实现该接口的子类，可以表明其关联的Presenter中执行的策略结果
 */
public interface MessageView extends LoadingView {

    /**
     * 显示消息
     *
     * @param msg 每条消息所提示的内容
     */
    void showMessage(String msg);

    void showContent();

    void showEmptyView();

}
