/*
 * Contract for a page that shows and dismisses loading indicators and reports its id.
 */
package com.ixneren.reader.ui;

public interface LoadingView{
    void showLoading(String text);
    void showLoading();
    void dismissLoading();
    String getPageId();
}
