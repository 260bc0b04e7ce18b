/*
 * Base for reader setting changes: subclasses apply values from varargs. They can call
 * refreshReader, which clears the text caches and resets and repaints the view widget when the app
 * instance and widget exist.
 */
package com.bytedance.bdtracker;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

/**
 * 刷新 FBReader 的任务
 */
public abstract class ReaderRefreshTask<T> {

    public abstract void apply(T... objects);

    protected void refreshReader() {
        FBReaderApp mReader = (FBReaderApp) FBReaderApp.Instance();
        if (mReader != null) {
            mReader.clearTextCaches();
            if (mReader.getViewWidget() != null) {
                mReader.getViewWidget().reset();
                mReader.getViewWidget().repaint();
            }
        }
    }

}
