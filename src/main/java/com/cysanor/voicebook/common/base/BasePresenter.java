/*
 * Holds view and model references; detachView, called from BaseActivity.onDestroy, clears both.
 */
package com.cysanor.voicebook.common.base;

public class BasePresenter<V extends BaseView, M extends BaseModel> {
    protected V view;
    protected M model;


    public void detachView() {
        if (view != null) {
            view = null;
        }
        if (model != null) {
            model = null;
        }

    }
}
