package com.ixneren.reader.ui.view.dialog;

import android.content.Context;
import android.view.View;

/**
 * Handle given to dialog listeners. TemplateDialogView holds it only through a weak reference, so
 * its listeners stop firing once the controller has been collected.
 */
public interface DialogController {

    /**
     * 获取对话框的显示Context
     *
     * @return context
     */
    Context getContext();

    /**
     * 取消并关闭对话框
     */
    void dismiss();

    /**
     * 子View构建监听接口
     */
    @FunctionalInterface
    interface ChildViewListener {

        /**
         * @param controller controller
         * @param view 子View
         * @param layoutId 子View的layoutId
         */
        void onBuildChildView(DialogController controller, View view, int layoutId);
    }

    /**
     * 点击事件监听
     */
    @FunctionalInterface
    interface ClickListener {

        /**
         * @param controller controller
         */
        void onClick(DialogController controller);
    }

    /**
     * 显示事件接口
     */
    @FunctionalInterface
    interface ShowListener {

        /**
         * @param controller controller
         */
        void onShow(DialogController controller);
    }
}
