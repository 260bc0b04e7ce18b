/*
 * View contract that adds loading and message display to the BaseView marker.
 */
package com.cysanor.voicebook.common.base;

public interface IBaseView extends BaseView{
    /**
     * 显示加载界面
     */
    void showLoading();

    /**
     * 显示消息
     */
    void showMessage(String message);

    /**
     * 隐藏加载界面
     */
    void hideLoading();
}
