/* Stand-in for the customised jfeinstein SlidingFragmentActivity (not served by any registry): puts the activity's content into a SlidingMenu, with the menu layout given by setBehindContentView, and shows the app's loading dialog. */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ixneren.reader.ui.LoadingView;
import com.ixneren.reader.ui.dialog.LoadingDialog;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mianfeia.book.R;

/**
 * Puts whatever setContentView receives into a SlidingMenu made in onCreate, with the menu view
 * from setBehindContentView, and adds that menu to the window only once; showLoading closes any
 * open loading dialog before opening a new one.
 */
public class SlidingFragmentActivity extends FragmentActivity implements LoadingView {
    private SlidingMenu slidingMenu;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
    }

    @Override
    public void setContentView(int layoutResId) {
        setContentView(getLayoutInflater().inflate(layoutResId, null));
    }

    @Override
    public void setContentView(View view) {
        slidingMenu.setContent(view);
        if (slidingMenu.getParent() == null) {
            super.setContentView(slidingMenu);
        }
    }

    public void setBehindContentView(int layoutResId) {
        slidingMenu.setMenu(getLayoutInflater().inflate(layoutResId, null));
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    @Override
    public void showLoading() {
        showLoading(getString(R.string.txt_loading));
    }

    @Override
    public void showLoading(String text) {
        if (isFinishing()) {
            return;
        }
        dismissLoading();
        loadingDialog = LoadingDialog.newInstance(text);
        loadingDialog.show(this);
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public String getPageId() {
        return getClass().getSimpleName();
    }
}
